/*
 * Reacts to the online-payment switch on the takeaway order screen by storing the choice in
 * canPayOnline and updating the recharge area and the submit button.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.CompoundButton;

import com.melberia.vcaidan.R;

final class TakeawayCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	TakeawayCheckedChangeListener(FriendSaveOrderForTakeawayActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.canPayOnline = isChecked;
		// When checked, rechangeWrap is shown and submit is enabled only if hasEnoughBalance is
		// true; when unchecked, rechangeWrap is hidden and submit is always enabled.
		if (isChecked) {
			activity.findViewById(R.id.rechangeWrap)
				.setVisibility(View.VISIBLE);
			if (!activity.hasEnoughBalance)
				activity.submitButton.setEnabled(false);
			else activity.submitButton.setEnabled(true);
		} else {
			activity.findViewById(R.id.rechangeWrap)
				.setVisibility(View.GONE);
			activity.submitButton.setEnabled(true);
		}
	}

	final FriendSaveOrderForTakeawayActivity activity;
}
