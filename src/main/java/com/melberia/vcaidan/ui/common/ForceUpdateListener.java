/*
 * Click handler for the confirm button of the forced-update dialog. It starts the update download
 * on the Welcome activity, then dismisses that dialog if it is still set.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class ForceUpdateListener implements View.OnClickListener {

    ForceUpdateListener(UpdateCheckListener paramUpdateCheckListener) {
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
