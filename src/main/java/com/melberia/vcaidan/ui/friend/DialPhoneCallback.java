/*
 * Opens the dialer with the chosen number filled in: onItemSelected prefixes the string with
 * "tel:" and starts an ACTION_DIAL intent from the owning detail activity, which lets the user
 * place the call.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.net.Uri;

import com.melberia.utils.ItemSelectListener;

final class DialPhoneCallback implements ItemSelectListener {

    DialPhoneCallback(final FriendBrowseActDetailActivity act) {
        super();
        activity = act;
    }

    @Override
    public final void onItemSelected(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse((new StringBuilder("tel:")).append(tel).toString()));
        activity.startActivity(intent);
    }

    final FriendBrowseActDetailActivity activity;
}
