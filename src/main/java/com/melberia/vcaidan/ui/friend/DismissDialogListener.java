/*
 * Cancel-button handler for the phone confirmation dialog; it only dismisses that dialog, leaving
 * the entered number and the binding screen as they are.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final BindPhoneSubmitListener owner;
    private final Dialog dialog;

    DismissDialogListener(BindPhoneSubmitListener submitListener, Dialog dialog1) {
        super();
        owner = submitListener;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
