/*
 * On broadcast, removes the last tapped hotel from FriendCollectionActivity's adapter and
 * refreshes the list. When the list becomes empty, it shows the no-result layout with a message.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class FriendCollectionRemoveReceiver extends BroadcastReceiver {
    FriendCollectionRemoveReceiver(FriendCollectionActivity activity) {
        this.activity = activity;
    }

    final FriendCollectionActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Removal is by object, so if hotelData is no longer in the list, nothing is removed but
        // the adapter is still notified.
        if (activity.hotelData != null && activity.hotelAdapter != null && activity.hotelAdapter.items.size() > 0) {
            activity.hotelAdapter.items.remove(activity.hotelData);
            activity.hotelAdapter.notifyDataSetChanged();
            // Emptiness is checked after removal, so removing the only hotel (size 1 to 0) reveals
            // the placeholder.
            if (activity.hotelAdapter.items.size() == 0) {
                ((LinearLayout)activity.findViewById(R.id.img_noresult)).setVisibility(View.VISIBLE);
                ((TextView)activity.findViewById(R.id.txt_nogoods)).setText("\u5F88\u62B1\u6B49\uFF0C\u60A8\u6682\u65E0\u5173\u6CE8\u7684\u5546\u5BB6\uFF01");
            }
        }

    }
}
