package com.melberia.vcaidan.ui.common;

import com.melberia.utils.CommonUtils;

final class PortalFetchRunnable implements Runnable {

    PortalFetchRunnable(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final void run() {
        String portalUrl = CommonUtils.getUrlContent("http://v.menu.example/ac/BSwifi/auth?auth_success=1");
        // The body is the hotel id; anything else leaves hotelId at 0.
        try {
            portal.hotelId = Integer.parseInt(portalUrl.trim());
        } catch (RuntimeException e) {
        }
        // Releases the UI thread, which waits for this in WelcomeForPortal.handleIncomingIntent.
        portal.validKeyDone = true;
    }
}
