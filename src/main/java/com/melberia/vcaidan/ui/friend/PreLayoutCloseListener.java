/*
 * Click handler that closes the given picker layout by clearing its focusability and setting it
 * gone, without touching the activity's selections.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.LinearLayout;

final class PreLayoutCloseListener implements View.OnClickListener {
	final FriendPreActivity activity;
	private final LinearLayout mLayout;

	PreLayoutCloseListener(FriendPreActivity activity, LinearLayout mLayout) {
		this.activity = activity;
		this.mLayout = mLayout;
	}

	@Override
	public void onClick(View v) {
		mLayout.setFocusable(false);
		mLayout.setVisibility(View.GONE);
	}
}
