/*
 * Reacts to the stages of an avatar upload started from FriendAccountActivity. A loading dialog is
 * shown when the upload starts. On a successful response, the face view is pointed at avatarUrl
 * and the old cached face files are deleted. The cached profile's face is then replaced by the
 * response message, saved through FriendDao, and a "MSG.didUpdateFace" broadcast is sent. A failed
 * response shows its message, and an error shows a toast.
 */
package com.melberia.vcaidan.ui.friend;

import android.net.Uri;

import com.melberia.dao.FriendDao;
import com.melberia.model.ApiResponse;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.ProgressRequestListener;

final class FriendAccountAvatarCallback implements ProgressRequestListener {
    FriendAccountAvatarCallback(FriendAccountActivity activity, String avatarUrl) {
        this.activity = activity;
        this.avatarUrl = avatarUrl;
    }

    final FriendAccountActivity activity;
    private final String avatarUrl;

    @Override
    public final void onStart() {
        LoadingDialog.show(activity.context, "\u6B63\u5728\u66F4\u65B0\u5934\u50CF...", false);
    }

    @Override
    public final void onProgress(int progress) { }

    @Override
    public final void onSuccess(ApiResponse response) {
        Uri uri = activity.imageUri;
        DialogHelper.dismiss();
        if (!response.success) {
            response.showMessage(activity.context, 0);
        } else {
            // Clearing the bitmap first also resets the view's stored URI, so setImageURI reloads
            // even when avatarUrl equals the URI already shown.
            activity.faceView.setImageBitmap(null);
            activity.faceView.setImageURI(Uri.parse(avatarUrl));
            // The old face files are deleted before the field is overwritten, since the old path
            // is lost afterwards; an empty face skips the deletion.
            if (!CommonUtils.isEmpty(AppUtil.cachedProfile.face)) {
                AppUtil.deleteImageFiles(AppUtil.cachedProfile.face);
            }

            AppUtil.cachedProfile.face = response.message;
            FriendDao.updateFriend(activity.context, AppUtil.cachedProfile);
            CommonUtils.sendBroadcast(activity.context, "MSG.didUpdateFace");
        }

    }

    @Override
    public final void onError(String error) {
        DialogHelper.showToast(activity.context, error);
    }

    @Override
    public final void onFinish() { }
}
