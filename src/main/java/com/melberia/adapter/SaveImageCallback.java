/*
 * Runs after an image load to copy the loaded file and share it. When an ImageView is delivered,
 * the file that FileUtils resolves from fileKey is copied to targetPath, and the copy goes to the
 * WeChatShare callback for a timeline share; if the copy fails, a toast asks the user to check the
 * SD card. The loading dialog is then dismissed.
 */
package com.melberia.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.ImageLoadCallback;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.WeChatShare;

import java.io.File;

/**
 * 保存图片.
 */
final class SaveImageCallback implements ImageLoadCallback {

    final ChatAdapter adapter;
    private final String fileKey;
    private final String targetPath;
    private final WeChatShare callback;

    SaveImageCallback(ChatAdapter adapter, String fileKey, String targetPath, WeChatShare callback) {
        this.adapter = adapter;
        this.fileKey = fileKey;
        this.targetPath = targetPath;
        this.callback = callback;
    }

    @Override
    public void onImageDrawn(ImageView imageView, Drawable drawable) {

    }

    @Override
    public void onImageLoaded(ImageView imageView) {

        // A null imageView skips the copy and the share, and the loading dialog is not dismissed.
        if (imageView != null) {
            //分享图片文件.
            File src = FileUtils.resolveFile(adapter.activity, fileKey);
            File dst = new File(targetPath);
            boolean res = FileUtils.copyFile(src, dst, true);
            if (res) {
                callback.shareToTimeline(dst);
            } else {
                DialogHelper.showToast(adapter.activity, "发送失败！请确认SD卡是否可用。");
            }

            LoadingDialog2.dismissLoading();
        }
    }
}
