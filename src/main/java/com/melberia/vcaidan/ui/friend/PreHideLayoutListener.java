/*
 * Click handler that hides the given picker layout by clearing its focusability and setting it
 * gone, leaving every activity selection unchanged.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.LinearLayout;

final class PreHideLayoutListener implements View.OnClickListener {
	final FriendPreActivity activity;
	private final LinearLayout mLayout;

	PreHideLayoutListener(FriendPreActivity activity, LinearLayout mLayout) {
		this.activity = activity;
		this.mLayout = mLayout;
	}

	@Override
	public void onClick(View v) {
		mLayout.setFocusable(false);
		mLayout.setVisibility(View.GONE);
	}
}
