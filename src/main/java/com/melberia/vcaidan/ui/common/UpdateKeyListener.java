/*
 * Back-key handler for the Welcome update dialog. For a forced update it consumes back so the
 * dialog stays open. For an optional update it dismisses the dialog and continues to main, while
 * still returning false. Other keys pass through unhandled.
 */
package com.melberia.vcaidan.ui.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UpdateKeyListener implements DialogInterface.OnKeyListener {

    UpdateKeyListener(UpdateCheckListener paramUpdateCheckListener) {
        updateListener = paramUpdateCheckListener;
    }

    final UpdateCheckListener updateListener;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        boolean result = false;
        // 如果是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (updateListener.welcome.settings.replace) {
                // 如果为强制更新，不允许退出
                result = true;
            } else {
                // 如果不是，直接切换并关闭对话框
                dialog.dismiss();
                updateListener.welcome.proceedToMain();
            }
        }
        return result;
    }
}
