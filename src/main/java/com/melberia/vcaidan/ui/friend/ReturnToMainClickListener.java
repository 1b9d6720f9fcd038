/*
 * Handles leaving the hotel page, optionally returning to the main screen first.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.MainActivity;

final class ReturnToMainClickListener implements View.OnClickListener {
    final FriendBrowseHotelViewActivity activity;

    ReturnToMainClickListener(FriendBrowseHotelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // When fromPortal is set, MainActivity is brought forward: CLEAR_TOP removes the
        // activities above it, SINGLE_TOP reuses the existing instance, and the transition slides
        // left to right.
        if(this.activity.fromPortal) {
            Intent intent;
            (intent = new Intent(this.activity.context, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

        // The hotel page is finished whether or not MainActivity was started.
        this.activity.finish();
    }
}
