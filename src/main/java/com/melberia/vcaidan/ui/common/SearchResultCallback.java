/*
 * Turns a successful search response into the activity's recommend list. The hint payload is
 * parsed into restaurants, and each becomes a row map with its name under "Text" and its id as a
 * string under "ID". A SimpleAdapter shows the Text value in the row layout. A new item listener
 * gets the same list, so a tapped row's position finds its ID.
 */
package com.melberia.vcaidan.ui.common;

import android.widget.SimpleAdapter;

import com.melberia.model.ApiResponse;
import com.melberia.model.Restaurant;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SearchResultCallback implements RequestListener {
    final MainActivity activity;

    SearchResultCallback(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onSuccess(ApiResponse hintLoan) {
        // An unsuccessful response, like onError, onStart and onFinish, leaves the current list
        // and adapter as they were.
        if (hintLoan.success) {
            List<Restaurant> itemList = Restaurant.parseItemList(hintLoan.hint);
            List<Map<String, String>> data = new ArrayList<Map<String,String>>();
            for (Restaurant item : itemList) {
				 Map<String, String> map = new HashMap<String, String>();
				 map.put("Text", item.itemName);
				 // The id is stored as a string because the rows are String-to-String maps.
				 // SearchResultItemClickListener parses it back with Integer.parseInt.
				 map.put("ID", String.valueOf(item.id));
				 data.add(map);
			}
            
            SimpleAdapter recommends = new SimpleAdapter(activity.context, data, R.layout.item_for_mainsearch, new String[] { "Text" }, new int[] { R.id.time_people });   
            activity.recommendList.setAdapter(recommends);
            activity.recommendList.setOnItemClickListener(new SearchResultItemClickListener(this, data));
        }
    }
    
    @Override
    public final void onError(String s) {}
    @Override
    public final void onFinish() {}
    @Override
    public final void onStart() {}

}
