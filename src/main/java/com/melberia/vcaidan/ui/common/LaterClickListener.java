/*
 * Click handler for the later button of the optional-update dialog. It dismisses the dialog if
 * set, then continues to the main flow on Welcome without updating.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class LaterClickListener implements View.OnClickListener {

    LaterClickListener(UpdateCheckListener paramUpdateCheckListener) {
        updateListener = paramUpdateCheckListener;
    }

    final UpdateCheckListener updateListener;

    @Override
    public final void onClick(View v) {
        if (updateListener.welcome.dialog != null) {
            updateListener.welcome.dialog.dismiss();
        }

        updateListener.welcome.proceedToMain();
    }
}
