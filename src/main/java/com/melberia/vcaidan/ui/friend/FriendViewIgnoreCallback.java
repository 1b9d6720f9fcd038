/*
 * Applies the result of a shield-toggle request on the friend view screen. On success it flips
 * userBase.ignored, refreshes the shield display, saves the user and broadcasts
 * MSG.HasChangeIgnored with the new value in the isIgnore extra. A failure shows the server
 * message, and code -3 also logs out and finishes the activity.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Context;
import android.content.Intent;

import com.melberia.dao.UserDao;
import com.melberia.model.ApiResponse;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

final class FriendViewIgnoreCallback implements RequestListener {
	final FriendViewActivity activity;
	FriendViewIgnoreCallback(FriendViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStart() {
		LoadingDialog.show(activity.context, "\u8bf7\u7a0d\u540e....", false);
	}
	
	@Override
	public final void onSuccess(ApiResponse response) {
		LoadingDialog.dismissDialog();
		if (!response.success) {
			response.showMessage(activity.context, 0);
			if (response.code == -3) {
				CommonUtils.logout(activity.context);
				activity.finish();
			}
		} else {
			// The new state is the inverse of the local one, not read from the response, so
			// userBase must still hold the state the request changed.
			if (activity.userBase.ignored)
				activity.userBase.ignored = false;
			else
				activity.userBase.ignored = true;

			activity.updateShieldState();
			UserDao.updateUser(activity.context, activity.userBase);
			// 发送广播
			Intent intent = new Intent();
			intent.putExtra("isIgnore", activity.userBase.ignored);
			CommonUtils.sendBroadcast((Context) activity.context, intent,
					"MSG.HasChangeIgnored");
		}
	}
	
	@Override
	public final void onError(String msg) {
		// An empty error message falls back to a fixed toast text.
		String text = CommonUtils.isEmpty(msg) ? "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~" : msg;
		DialogHelper.showToast(activity.context, text);
	}
	
	@Override
	public final void onFinish() {
		
	}
}
