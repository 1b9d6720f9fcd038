/*
 * Click listener that dismisses the dialog given at construction whenever its view is clicked. The
 * dialog reference must be non-null, since it is dismissed directly.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    final MainActivity activity;
    DialogDismissListener(MainActivity mainactivity, Dialog ialog1) {
        activity = mainactivity;
        dialog = ialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
