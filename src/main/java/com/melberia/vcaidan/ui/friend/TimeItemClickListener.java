/*
 * Applies a tapped time slot. It marks the row orange, writes the chosen text to the activity's
 * timeView and the time button, then hides the picker layout.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class TimeItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final FriendPreActivity activity;
	private final String[] mTimeTexts;
	private final LinearLayout mLayout;

	TimeItemClickListener(FriendPreActivity activity, String[] timeTexts,
			LinearLayout mLayout) {
		this.activity = activity;
		this.mTimeTexts = timeTexts;
		this.mLayout = mLayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		((TextView) view.findViewById(R.id.time_people)).setTextColor(activity.context
				.getResources().getColor(R.color.defaultorange));

		// The list shows a window of the full time array starting at timeOffset, so the position
		// is shifted. For example, timeOffset 3 and position 2 pick mTimeTexts[5].
		String selection = String.valueOf(mTimeTexts[activity.timeOffset + position]);
		activity.timeView.setText(selection);

		activity.activeTextView = (TextView) activity
				.findViewById(R.id.pre_bt_time);
		activity.activeTextView.setText(selection);

		mLayout.setFocusable(false);
		mLayout.setVisibility(View.GONE);
	}
}
