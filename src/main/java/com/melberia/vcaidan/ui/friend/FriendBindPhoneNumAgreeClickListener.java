/*
 * Toggles the activity's agreedToClause flag on each click and swaps the agree button's left
 * compound drawable between the selected and not-selected icons to match the new state.
 */
package com.melberia.vcaidan.ui.friend;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.melberia.vcaidan.R;

final class FriendBindPhoneNumAgreeClickListener implements View.OnClickListener {
	final FriendBindPhoneNumActivity activity;	
	FriendBindPhoneNumAgreeClickListener(FriendBindPhoneNumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_agreev);
		Drawable notSelected = activity.getResources().getDrawable(R.drawable.icon_agreev_notselected);
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon's bounds
		// are set to its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		notSelected.setBounds(0, 0, notSelected.getMinimumWidth(), notSelected.getMinimumHeight());
		
		if (activity.agreedToClause) {
			activity.agreedToClause = false;
			activity.agreeClauseButton.setCompoundDrawables(notSelected, null, null, null);
		} else {
			activity.agreedToClause = true;
			activity.agreeClauseButton.setCompoundDrawables(drawable, null, null, null);
		}
	}
}
