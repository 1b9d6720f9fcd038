/*
 * Runnable that broadcasts a finish notice for the main activity. It then opens the hotel browsing
 * screen for the portal's hotel id, marked as coming from the portal, and finishes the portal
 * activity.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;

import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.ui.friend.FriendBrowseHotelViewActivity;

final class OpenHotelRunnable implements Runnable {

    OpenHotelRunnable(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final void run() {
        CommonUtils.sendBroadcast(portal.context, "MSG_didFinishMainActivity");

        Intent intent = new Intent(portal.context, FriendBrowseHotelViewActivity.class);
        intent.putExtra("hotelID", portal.hotelId);
        intent.putExtra("isComeFromPortal", true);
        portal.startActivity(intent);
        portal.finish();
    }
}
