/*
 * Opens the URL fixed at construction in FriendGroupWebView, passed as the "URL" extra; a click
 * does nothing when CommonUtils.isEmpty reports the URL empty.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

import com.melberia.utils.CommonUtils;

final class OpenUrlClickListener implements View.OnClickListener {
    final FriendBrowseHotelViewActivity activity;
    private final String url;

    OpenUrlClickListener(FriendBrowseHotelViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // Each listener instance is tied to the one link it was built with.
        if(!CommonUtils.isEmpty(this.url)) {
            Intent intent;
            intent = new Intent(activity.context, FriendGroupWebView.class);
            intent.putExtra("URL", this.url);
            activity.startActivity(intent);
        }
    }
}
