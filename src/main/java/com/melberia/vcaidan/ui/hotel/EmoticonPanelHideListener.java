/*
 * Hides the toolsEmoticonWarp panel on every touch event and returns false, so the touched view
 * still receives the event.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

import com.melberia.vcaidan.R;

// Android OS -> OnTouch()
final class EmoticonPanelHideListener implements View.OnTouchListener {
    final HotelChatsActivity activity;

    EmoticonPanelHideListener(HotelChatsActivity act) {
        activity = act;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        activity.findViewById(R.id.toolsEmoticonWarp).setVisibility(View.GONE);
        return false;
    }
}
