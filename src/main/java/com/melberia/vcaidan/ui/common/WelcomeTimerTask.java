/*
 * Timer task that acts as Welcome's update-check timeout. It sets ready and cancels the timer and
 * itself. If an update request exists, it cancels that request and sends message 0 so
 * WelcomeHandler moves to splash.
 */
package com.melberia.vcaidan.ui.common;

import java.util.TimerTask;

import com.melberia.utils.DialogHelper;

final class WelcomeTimerTask extends TimerTask {

    WelcomeTimerTask(Welcome paramWelcome) {
        welcome = paramWelcome;
    }

    final Welcome welcome;

    @Override
    public final void run() {
        welcome.ready = true;
        welcome.timer.cancel();
        welcome.timerTask.cancel();

        DialogHelper.placeholder();
        if (welcome.updateTask != null) {
            welcome.updateTask.cancel();

            welcome.handler.sendEmptyMessage(0);
        }
    }
}
