/*
 * Tracks an avatar upload for the bind-info screen: onStart shows a loading dialog, and onProgress
 * drives an optional progress bar together with its sibling delete view. A successful response
 * deletes the image files of the old face when one is set, stores response.message as the new
 * face, saves the profile through FriendDao and broadcasts MSG.didChangeFaceForHotel. A failed
 * response only shows the server message, and onError shows the error text as a toast.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.ProgressBar;

import com.melberia.dao.FriendDao;
import com.melberia.model.ApiResponse;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.R;

final class FriendBindInfoAvatarCallback implements ProgressRequestListener {
	final FriendBindInfoActivity activity;
	private final ProgressBar progressBar;

	FriendBindInfoAvatarCallback(FriendBindInfoActivity activity, ProgressBar progress) {
		this.activity = activity;
		this.progressBar = progress;
	}

	@Override
	public final void onStart() {
		LoadingDialog.show(activity.context, "\u6b63\u5728\u66f4\u65b0\u5934\u50cf...", false);
	}

	@Override
	public final void onProgress(int progress) {
		if (this.progressBar != null) {
			// Below the bar's max, the bar and the delete view are shown and advanced; reaching or
			// passing max hides both, so with a max of 100 a value of 100 ends the display.
			if (progress < this.progressBar.getMax()) {
				if (this.progressBar.getVisibility() != View.VISIBLE) {
					this.progressBar.setVisibility(View.VISIBLE);
					((View) this.progressBar.getParent()).findViewById(R.id.item_progress_delete).setVisibility(View.VISIBLE);
				}
				this.progressBar.setProgress(progress);
			} else {
				this.progressBar.setVisibility(View.GONE);
				((View) this.progressBar.getParent()).findViewById(R.id.item_progress_delete).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		if (!response.success) {
			response.showMessage(activity.context, 0);
			return;
		} else {
			if (!CommonUtils.isEmpty(AppUtil.cachedProfile.face))
				AppUtil.deleteImageFiles(AppUtil.cachedProfile.face);
			
			AppUtil.cachedProfile.face = response.message;
			FriendDao.updateFriend(activity.context, AppUtil.cachedProfile);
			CommonUtils.sendBroadcast(activity.context, "MSG.didChangeFaceForHotel");
		}
	}

	@Override
	public final void onError(String msg) {
		DialogHelper.showToast(activity.context, msg);
	}

	@Override
	public final void onFinish() {

	}
}
