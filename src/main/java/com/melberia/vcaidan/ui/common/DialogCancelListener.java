/*
 * Click listener that dismisses the dialog passed to its constructor each time the bound view is
 * clicked. The dialog must be non-null, because dismiss is called without a check.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    final MainActivity activity;
    
    DialogCancelListener(MainActivity mainactivity, Dialog ialog) {
        activity = mainactivity;
        dialog = ialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
