/*
 * Hides the emoticon panel (toolsEmoticonWarp) whenever the attached view is touched.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.MotionEvent;
import android.view.View;

import com.melberia.vcaidan.R;

final class HideEmoticonTouchListener implements View.OnTouchListener {
    final FriendChatsActivity activity;

    HideEmoticonTouchListener(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.activity.findViewById(R.id.toolsEmoticonWarp).setVisibility(View.GONE);
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }
}
