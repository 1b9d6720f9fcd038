/*
 * Opens the hotel view for a tapped search result, passing the row's "ID" parsed back to an int as
 * the "hotelID" extra. It then closes the search through toggleSearch.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.vcaidan.ui.friend.FriendBrowseHotelViewActivity;

import java.util.List;
import java.util.Map;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
private final List resultList;
    
    final SearchResultCallback parent;
    SearchResultItemClickListener(SearchResultCallback searchresultcallback, List list) {
    	parent = searchresultcallback;
        resultList = list;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view1, int i, long l) {
    	Intent intent = new Intent(parent.activity.context, FriendBrowseHotelViewActivity.class);
    	// Position i indexes the same list the adapter was built from, so rows and maps match one
    	// to one. For example, row 2 yields the ID string of the third restaurant.
    	intent.putExtra("hotelID", Integer.parseInt(((Map) resultList.get(i)).get("ID").toString()));
    	parent.activity.startActivity(intent);
    	parent.activity.toggleSearch();
    }

}
