/*
 * Handles the reply to an update request from the pre-order screen. Errors show a toast. A failed
 * response shows its message and dismisses the LoadingDialog2 loader, and a success broadcasts
 * "MSG.didMSG_ChangeFriendInfo" so that receivers can refresh friend info.
 */
package com.melberia.vcaidan.ui.friend;

import android.widget.Toast;

import com.melberia.model.ApiResponse;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.RequestListener;

final class PreUpdateCallback implements RequestListener {
	final FriendPreActivity activity;

	PreUpdateCallback(FriendPreActivity currentPreActivity) {
		activity = currentPreActivity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onError(String errMsg) {
		// errMsg is shown as is, with no fallback text for an empty message.
		Toast.makeText(activity.context, errMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ApiResponse result) {
		if (!result.success) {
			result.showMessage(activity.context,
					Toast.LENGTH_SHORT);
			LoadingDialog2.dismissLoading();
			return;
		} else {
			// post message
			CommonUtils.sendBroadcast(activity.context,
					"MSG.didMSG_ChangeFriendInfo");

		}
	}
}
