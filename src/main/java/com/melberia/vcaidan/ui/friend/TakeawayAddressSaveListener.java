/*
 * Leaves the takeaway order screen, first saving a non-empty address under the tempAddr key
 * through CommonUtils.putString.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.utils.CommonUtils;

final class TakeawayAddressSaveListener implements View.OnClickListener {
	TakeawayAddressSaveListener(FriendSaveOrderForTakeawayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// An empty field writes nothing, so any tempAddr value saved earlier stays unchanged.
		if (!CommonUtils.isEmpty(activity.addressEdit.getText().toString())) {
			CommonUtils.putString(activity.context, "tempAddr", activity.addressEdit
						.getText().toString());
		}
		activity.finish();
	}

	final FriendSaveOrderForTakeawayActivity activity;
}
