/*
 * Builds each row of a time or people list from its own items list of maps instead of
 * SimpleAdapter's column bindings. The row text comes from the map's "Text" entry. A "State" of
 * "true", in any letter case, turns both the text and the separator line green.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melberia.vcaidan.R;

import java.util.List;
import java.util.Map;

final class TimePeopleAdapter extends SimpleAdapter {
	final HotelAccountActivity activity;
	/**
	 * This list is separate from the one given to super. Row count comes from super's list while
	 * getView reads this one, so both must match in size and order.
	 */
	private final List items;

	TimePeopleAdapter(
			HotelAccountActivity paramHotelAccountActivity,
			Context paramContext, List paramList,
			String[] paramArrayOfString, int[] paramArrayOfInt1,
			List paramList2) {
		super(paramContext, paramList, R.layout.list_item_select_time_people,
				paramArrayOfString, paramArrayOfInt1);
		this.activity = paramHotelAccountActivity;
		this.items = paramList2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup paramViewGroup) {
		LayoutInflater layoutInflater = LayoutInflater.from(activity.context);
		// Each call inflates a fresh row and ignores convertView, so no colour from an earlier row
		// carries over and the default colour needs no reset.
		View view = layoutInflater.inflate(R.layout.list_item_select_time_people, null);
		View time_people_line = view.findViewById(R.id.time_people_line);
		time_people_line.setVisibility(View.VISIBLE);
		TextView time_people = (TextView)view.findViewById(R.id.time_people);
		time_people.setText((CharSequence)((Map)this.items.get(position)).get("Text"));
		
		// Every item needs a String "State" entry. A missing one is null, and equalsIgnoreCase
		// then throws.
		if(((String)((Map)this.items.get(position)).get("State")).equalsIgnoreCase("true")){
	  		time_people.setTextColor(activity.context.getResources().getColor(R.color.defaultGreen));
	  		time_people_line.setBackgroundColor(activity.context.getResources().getColor(R.color.defaultGreen));
		}
		return view;
	}
}
