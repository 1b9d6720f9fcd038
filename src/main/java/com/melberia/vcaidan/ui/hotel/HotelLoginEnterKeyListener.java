/*
 * Submits the login form when the attached field reports the keyboard's Done action, by calling
 * the activity's btnLogin with a null view.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class HotelLoginEnterKeyListener implements TextView.OnEditorActionListener {
    final HotelLoginActivity loginActivity;

    HotelLoginEnterKeyListener(HotelLoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginActivity.btnLogin(null);
        }
        // Returning false leaves the action unconsumed, so the system's default Done handling
        // still runs after the login attempt.
        return false;
    }
}
