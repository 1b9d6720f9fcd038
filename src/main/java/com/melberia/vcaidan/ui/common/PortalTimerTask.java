/*
 * Timer task that acts as the portal's update-check timeout. It sets installReady and cancels the
 * timer and itself. If an update request exists, it cancels that request and sends message 0 so
 * PortalHandler moves to splash.
 */
package com.melberia.vcaidan.ui.common;

import java.util.TimerTask;

import com.melberia.utils.DialogHelper;

final class PortalTimerTask extends TimerTask {

    PortalTimerTask(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final void run() {
        portal.installReady = true;
        portal.timer.cancel();
        portal.timerTask.cancel();

        DialogHelper.placeholder();
        if (portal.updateTask != null) {
            portal.updateTask.cancel();

            portal.handler.sendEmptyMessage(0);
        }
    }
}
