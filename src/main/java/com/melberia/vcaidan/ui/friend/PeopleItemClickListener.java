/*
 * Applies a tapped people count. It marks the row orange, stores the name as selectedPeople,
 * writes it to the button and to the summary field, then hides the picker layout.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class PeopleItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final FriendPreActivity activity;
	private final String[] names;
	private final LinearLayout mLayout;

	PeopleItemClickListener(FriendPreActivity activity, String[] names,
			LinearLayout mLayout) {
		this.activity = activity;
		this.names = names;
		this.mLayout = mLayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		((TextView) view.findViewById(R.id.time_people)).setTextColor(activity.context
				.getResources().getColor(R.color.defaultorange));
		// Saved so that PeopleCountAdapter highlights this row when it redraws, which needs names
		// to line up with list positions.
		activity.selectedPeople = names[position];

		activity.activeTextView = (TextView) activity
				.findViewById(R.id.pre_bt_people);
		activity.activeTextView.setText(names[position]);

		activity.activeTextView = (TextView) activity
				.findViewById(R.id.pre_people);
		// For example, the name "4" shows "4" on the button and "4人" in the field.
		activity.activeTextView.setText(names[position] + "人");

		mLayout.setFocusable(false);
		mLayout.setVisibility(View.GONE);
	}
}
