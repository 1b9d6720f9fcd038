/*
 * List adapter for the time picker. Each row shows the "Text" of its own data entry. The row is
 * orange when timeView's text equals the key at the offset-shifted index, and black otherwise.
 * TimeItemClickListener sets timeView, so the highlight follows the last tap.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melberia.vcaidan.R;

import java.util.List;
import java.util.Map;

final class TimeSlotAdapter extends SimpleAdapter {
	final FriendPreActivity activity;
	/**
	 * Indexed by the raw position, while keys are indexed with timeOffset added, so this list
	 * holds only the visible window.
	 */
	private final List<Map<String, Object>> data;
	private final String[] keys;

	TimeSlotAdapter(FriendPreActivity activity, Context context,
			List<? extends Map<String, ?>> data, String[] from, int[] to,
			List<Map<String, Object>> data2, String[] keys2) {
		super(context, data, R.layout.list_item_select_time_people, from, to);
		this.activity = activity;
		this.data = data2;
		this.keys = keys2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater mInflater2 = LayoutInflater
				.from(activity.context);
		convertView = mInflater2.inflate(
				R.layout.list_item_select_time_people, null);
		((TextView) convertView.findViewById(R.id.time_people))
				.setText((CharSequence) data.get(position).get("Text"));
		// For example, with timeOffset 3, position 0 is compared with keys[3], ignoring case.
		if (activity.timeView.getText().toString()
				.equalsIgnoreCase(keys[activity.timeOffset + position])) {
			((TextView) convertView.findViewById(R.id.time_people))
					.setTextColor(activity.context.getResources().getColor(
							R.color.defaultorange));

		} else
			((TextView) convertView.findViewById(R.id.time_people))
					.setTextColor(activity.context.getResources().getColor(
							R.color.black));

		return convertView;
	}
}
