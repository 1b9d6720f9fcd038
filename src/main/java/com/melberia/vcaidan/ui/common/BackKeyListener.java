/*
 * Key listener that consumes the back key on the view it is attached to by returning true. Every
 * other key returns false and goes on to normal handling.
 */
package com.melberia.vcaidan.ui.common;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final MainActivity activity;

    BackKeyListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final boolean onKey(View view, int keycode, KeyEvent keyevent) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
        	return false;
        }
    }
}
