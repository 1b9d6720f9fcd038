/*
 * Handles the result of uploading a new face image for the hotel account screen. A loading dialog
 * appears on start. On success the new image is shown, the cached shop record takes the server's
 * face value and is saved, and a broadcast announces the change. Progress and finish events are
 * ignored, and failures show either the response's own message or an error toast.
 */
package com.melberia.vcaidan.ui.hotel;

import android.net.Uri;

import com.melberia.dao.HotelDao;
import com.melberia.model.ApiResponse;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.ProgressRequestListener;

final class HotelAccountFaceUploadCallback implements ProgressRequestListener {
    final HotelAccountActivity activity;
    private final String imagePath;

    HotelAccountFaceUploadCallback(HotelAccountActivity activity, String str) {
        this.activity = activity;
        this.imagePath = str;
    }

    @Override
    public final void onStart() {
        LoadingDialog.show(this.activity.context, "正在更新头像...", false);
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onSuccess(ApiResponse resp) {
        if (resp.success) {
            // Clearing the bitmap first resets the view, so the following setImageURI reloads the
            // file even when the path equals the one already shown.
            this.activity.hotelFace.setImageBitmap(null);
            this.activity.hotelFace.setImageURI(Uri.parse(this.imagePath));
            this.activity.avatarBitmap = BitmapUtil.loadBitmapFromString(this.imagePath);
            // The previous face file is deleted before face takes the server's value from
            // resp.message.
            if (!CommonUtils.isEmpty(AppUtil.cachedShop.face)) {
                AppUtil.deleteImageFiles(AppUtil.cachedShop.face);
            }
            AppUtil.cachedShop.face = resp.message;
            // Saved only after face is replaced, so the stored hotel row carries the server's
            // value.
            HotelDao.updateHotel(this.activity.context, AppUtil.cachedShop);
            CommonUtils.sendBroadcast(this.activity.context, "MSG.didUpdateFace");
            return;
        }
        resp.showMessage(this.activity.context, 0);
    }

    @Override
    public final void onError(String msg) {
        DialogHelper.showToast(this.activity.context, msg);
    }

    @Override
    public final void onFinish() {
    }
}
