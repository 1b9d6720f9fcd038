/*
 * Downloads an update APK on a background thread and installs it while showing a progress
 * notification. The constructor binds a Handler to the calling thread's Looper and names the file
 * "<newVersion>.apk". start() records the context and launches ApkDownloadRunnable. This class,
 * the runnable and ApkUpdateHandlerCallback share the package-private fields for url, file name,
 * progress, thread, handler and notification. Because Handler(Callback) needs a Looper, the
 * constructor must run on a thread that has one.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.melberia.vcaidan.R;

public final class ApkUpdater {
    Context context;
    String fileName;
    Handler handler;
    private final int statusIdle = 0;
    private final int statusPending = 2;
    private final int statusRunning = 1;
    private final int statusFailed = 3;
    Thread downloadThread;
    boolean downloading;
    private Notification notification;
    NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    int progress;
    String url;

    /**
     * Call start once per thread. While downloadThread is still set, a second call would start the
     * same Thread again, which Thread.start rejects.
     */
    public final void start(Context context) {
        this.context = context;
        this.downloading = false;
        if (this.downloadThread == null) {
            this.downloadThread = new Thread(new ApkDownloadRunnable(this));
        }
        this.downloadThread.start();
        // The first notification, at 0%, is posted after the thread starts; updateNotification
        // also assigns notificationManager, which the other classes use to cancel ID 0.
        updateNotification(context, 0);
    }

    /**
     * The builder is made once, with an indeterminate progress bar; later calls only change the
     * text, so i=42 reads "已完成 42%". It uses this.context, so start must run first.
     */
    final void updateNotification(Context context, int i) {
        if (this.notificationBuilder == null) {
            this.notificationBuilder = new NotificationCompat.Builder(this.context);
            this.notificationBuilder.setTicker("微菜单更新中...");
            this.notificationBuilder.setSmallIcon(R.drawable.icon_notify);
            this.notificationBuilder.setContentTitle("微菜单" + this.fileName + " 下载中...");
            this.notificationBuilder.setWhen(System.currentTimeMillis());
            this.notificationBuilder.setAutoCancel(true);
            this.notificationBuilder.setProgress(0, 0, true);
        }
        this.notificationBuilder.setContentText("已完成 " + i + "%");
        this.notification = this.notificationBuilder.build();
        this.notification.icon = R.drawable.icon_notify;
        Notification notification2 = this.notification;
        // 32 is Notification.FLAG_NO_CLEAR, which keeps the notification from being swiped away
        // while the download runs.
        notification2.flags = 32 | notification2.flags;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
        // Every update reuses notification ID 0, the same ID that the completion and failure paths
        // cancel.
        this.notificationManager.notify(0, this.notification);
    }

    public ApkUpdater(String url, String newVersion) {
        this.handler = new Handler(new ApkUpdateHandlerCallback(this));
        this.url = url;
        this.fileName = newVersion + ".apk";
    }
}
