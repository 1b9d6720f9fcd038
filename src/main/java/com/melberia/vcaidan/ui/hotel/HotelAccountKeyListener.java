/*
 * Key handler for an account dialog that swallows the back key, so back cannot close the dialog.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.KeyEvent;

/**
 * 对话框按键监听 — 拦截返回键。
 */
final class HotelAccountKeyListener implements android.content.DialogInterface.OnKeyListener {
    final HotelAccountActivity activity;

    HotelAccountKeyListener(HotelAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
        // True for both the press and the release of back; any other key returns false and gets
        // normal handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
