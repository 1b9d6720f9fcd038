/*
 * Click handler for the confirm button of the optional-update dialog. It acts like
 * ForceUpdateListener: it starts the update download on Welcome and dismisses the dialog if set.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class OptionalUpdateListener implements View.OnClickListener {

    OptionalUpdateListener(UpdateCheckListener paramUpdateCheckListener) {
        updateListener = paramUpdateCheckListener;
    }

    final UpdateCheckListener updateListener;

    @Override
    public final void onClick(View v) {
        updateListener.welcome.startUpdateDownload();

        if (updateListener.welcome.dialog != null) {
            updateListener.welcome.dialog.dismiss();
        }
    }
}
