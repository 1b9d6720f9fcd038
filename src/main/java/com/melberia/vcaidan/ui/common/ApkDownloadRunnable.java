/*
 * Runs on ApkUpdater's background thread to download the update APK into CommonUtils.downloadDir,
 * reporting through the updater's Handler. If a file of the same name already exists with exactly
 * the server's content length, it skips the download. In that case it clears the updater's handler
 * and thread and opens the package installer directly. Otherwise it deletes the old file and
 * streams the body in 1 KB chunks. It posts message 1 for progress, 0 for completion and 3 for any
 * failure, which ApkUpdateHandlerCallback handles.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.net.Uri;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloadRunnable implements Runnable {
    final ApkUpdater updater;

    ApkDownloadRunnable(ApkUpdater apkUpdater) {
        updater = apkUpdater;
    }

    public final void run() {
        try {
            // A url that does not start with "http" is treated as a path and prefixed with a fixed
            // host.
            HttpURLConnection conn = (HttpURLConnection) (updater.url.startsWith("http") ? new URL(updater.url) : new URL("http://v.res.example" + updater.url)).openConnection();
            conn.connect();
            // HttpURLConnection reports -1 when the server sends no length; progress then stays at
            // 0.
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            File dir = new File(CommonUtils.downloadDir);
            // The download directory is created when absent so the FileOutputStream below can open
            // the file.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File apkFile = new File(CommonUtils.downloadDir, updater.fileName);
            new StringBuilder("下载的文件apkFile =").append(apkFile).toString();
            DialogHelper.doNothing();
            if (apkFile.exists()) {
                new StringBuilder("apkFile.length()=").append(apkFile.length()).toString();
                DialogHelper.doNothing();
                new StringBuilder(" conn.getContentLength()=").append(conn.getContentLength()).toString();
                DialogHelper.doNothing();
                // An existing file of, say, 5,242,880 bytes against a content length of 5,242,880
                // counts as complete. With a length of -1, an existing file never matches and is
                // deleted.
                if (apkFile.length() == ((long) conn.getContentLength())) {
                    DialogHelper.doNothing();
                    updater.notificationManager.cancel(0);
                    if (updater.handler != null) {
                        updater.handler = null;
                    }
                    if (updater.downloadThread != null) {
                        updater.downloadThread = null;
                    }
                    // This resets the same AppUtil.updateDownloading flag that
                    // ApkUpdateHandlerCallback clears on its completion, cancel and failure
                    // messages.
                    AppUtil.updateDownloading = false;
                    DialogHelper.doNothing();
                    File file = new File(CommonUtils.downloadDir, updater.fileName);
                    if (!file.exists()) {
                        DialogHelper.doNothing();
                    } else {
                        Intent install = new Intent("android.intent.action.VIEW");
                        install.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        updater.context.startActivity(install);
                        // As in handler case 0, this records the APK name and sets IsUpdateApp in
                        // preferences after launching the installer.
                        CommonUtils.putString(updater.context, "downLoadApkName", updater.fileName);
                        CommonUtils.putBoolean(updater.context, "IsUpdateApp", true);
                    }
                    is.close();
                    conn.disconnect();
                    return;
                }
                // A size mismatch means the existing file is discarded and the whole APK is
                // downloaded again.
                apkFile.delete();
                DialogHelper.doNothing();
            }
            FileOutputStream out = new FileOutputStream(apkFile);
            try {
                byte[] buf = new byte[1024];
                int s = 0;
                do {
                    // read returns -1 at the end of the stream, which the check below catches.
                    int num = is.read(buf);
                    int count = s + num;
                    // Progress counts the bytes including this read; for example, 51,200 of
                    // 204,800 gives 25. At the end of the stream num is -1, so the final value is
                    // (total-1)/total, which truncates to 99 for any total above 100 bytes.
                    updater.progress = length > 0 ? (int) ((((float) count) / ((float) length)) * 100.0f) : 0;
                    // Each 1 KB chunk posts message 1, so the notification is rebuilt once per
                    // chunk.
                    updater.handler.sendEmptyMessage(1);
                    if (num <= 0) {
                        // Queued progress messages are dropped so that none is handled after the
                        // completion message 0.
                        updater.handler.removeMessages(1);
                        updater.handler.sendEmptyMessage(0);
                        // The loop condition also checks downloading between chunks, and start()
                        // resets it to false before the thread runs.
                        updater.downloading = true;
                        break;
                    }
                    out.write(buf, 0, num);
                    s = count;
                } while (!updater.downloading);
            } finally {
                // The nested finally still closes the input stream and disconnects even if closing
                // the output stream throws.
                try {
                    out.close();
                } finally {
                    is.close();
                    conn.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            // Any failure, whether a bad URL, an I/O error or any other exception, becomes message
            // 3.
            updater.handler.sendEmptyMessage(3);
        } catch (IOException e2) {
            updater.handler.sendEmptyMessage(3);
        } catch (Exception e3) {
            updater.handler.sendEmptyMessage(3);
        }
    }
}
