/*
 * Calls the activity's btnLogin, with a null view, when the password field reports the keyboard
 * Done action.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class HotelLoginPasswordEnterListener implements TextView.OnEditorActionListener {
    final HotelLoginActivity loginActivity;

    HotelLoginPasswordEnterListener(HotelLoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginActivity.btnLogin(null);
        }
        // Other action ids are ignored, and false is returned in every case so the editor's
        // default handling is not suppressed.
        return false;
    }
}
