/*
 * Clears hasPendingRequest and calls togglePopup, so CodeStartClickListener can act again on its
 * next tap.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

// Android OS -> OnClick()
final class CodeStopClickListener implements View.OnClickListener {
    final HotelCodeActivity activity;

    CodeStopClickListener(HotelCodeActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        activity.hasPendingRequest = false;
        activity.togglePopup();
    }
}
