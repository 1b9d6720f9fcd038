/*
 * Runnable that opens the Splash activity and finishes the portal. It skips both if the portal is
 * already finishing, so a late post cannot relaunch splash.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;

final class PortalSplashRunnable implements Runnable {

    PortalSplashRunnable(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final void run() {
        if (!portal.isFinishing()) {
            Intent splashIntent = new Intent(portal, Splash.class);
            portal.startActivity(splashIntent);
            portal.finish();
        }
    }
}
