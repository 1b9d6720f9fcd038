/*
 * Turns a selected phone number into a dial screen. The number gets a "tel:" prefix and goes out
 * with the DIAL action, which fills in the dialer without placing the call.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.net.Uri;

import com.melberia.utils.ItemSelectListener;

final class DialPhoneCallback2 implements ItemSelectListener {
    final FriendBrowseHotelViewActivity activity;

    DialPhoneCallback2(FriendBrowseHotelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(String phone) {
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
