/*
 * Runnable that calls enterMain on the portal activity, unless the activity is already finishing,
 * so a late post does nothing.
 */
package com.melberia.vcaidan.ui.common;

final class PortalCheckRunnable implements Runnable {

    PortalCheckRunnable(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final void run() {
        if (!this.portal.isFinishing()) {
            this.portal.enterMain();
        }
    }
}
