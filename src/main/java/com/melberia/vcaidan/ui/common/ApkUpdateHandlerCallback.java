/*
 * Reacts on the Handler's Looper to the messages ApkDownloadRunnable posts. Message 0 ends a
 * download: it cancels notification 0, clears the updater's handler, thread and the shared
 * updateDownloading flag, then opens the installer for the saved APK. Message 1 refreshes the
 * progress notification. Message 2 cancels quietly, and message 3 shows a failure toast and
 * cancels.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

import java.io.File;

final class ApkUpdateHandlerCallback implements Handler.Callback {
    final ApkUpdater updater;

    ApkUpdateHandlerCallback(ApkUpdater apkUpdater) {
       this.updater = apkUpdater;
    }

    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                DialogHelper.doNothing();
                updater.notificationManager.cancel(0);
                AppUtil.updateDownloading = false;
                // With downloadThread cleared, a later ApkUpdater.start builds a new Thread
                // instead of restarting a finished one.
                if (updater.handler != null) {
                    updater.handler = null;
                }
                if (updater.downloadThread != null) {
                    updater.downloadThread = null;
                }
                AppUtil.updateDownloading = false;
                DialogHelper.doNothing();
                File file = new File(CommonUtils.downloadDir, updater.fileName);
                // If the file is missing at this point, no installer is launched and no
                // preferences are written.
                if (!file.exists()) {
                    DialogHelper.doNothing();
                    break;
                } else {
                    Intent install = new Intent("android.intent.action.VIEW");
                    install.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    updater.context.startActivity(install);
                    CommonUtils.putString(updater.context, "downLoadApkName", updater.fileName);
                    CommonUtils.putBoolean(updater.context, "IsUpdateApp", true);
                    break;
                }
            case 1:
                // The progress shown comes from the shared field the download thread last wrote,
                // not from the message itself.
                updater.updateNotification(updater.context, updater.progress);
                break;
            case 2:
                AppUtil.updateDownloading = false;
                updater.notificationManager.cancel(0);
                break;
            case 3:
                DialogHelper.showToast(updater.context, "更新失败，请稍后再试！");
                updater.notificationManager.cancel(0);
                AppUtil.updateDownloading = false;
                break;
        }
        // Returning false means the Handler's own handleMessage also runs after this callback.
        return false;
    }
}
