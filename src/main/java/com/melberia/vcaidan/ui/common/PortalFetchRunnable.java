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
        portal.hotelId = portalUrl;

        // 打开菜单详情页
        portal.openHotel();
    }
}
