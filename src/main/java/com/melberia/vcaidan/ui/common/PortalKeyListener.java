/*
 * Dialog key listener that consumes the back key by returning true, so the dialog stays open. It
 * returns false for every other key, so those are handled normally.
 */
package com.melberia.vcaidan.ui.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PortalKeyListener implements DialogInterface.OnKeyListener {

    PortalKeyListener(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        boolean result = false;
        // 如果是返回键，拦截不处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
        }
        return result;
    }
}
