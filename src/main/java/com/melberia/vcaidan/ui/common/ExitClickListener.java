/*
 * Click handler wired by UpdateCheckListener to the cancel button of the forced-update dialog. It
 * finishes the Welcome activity.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

    ExitClickListener(UpdateCheckListener paramUpdateCheckListener) {
        updateListener = paramUpdateCheckListener;
    }

    final UpdateCheckListener updateListener;

    @Override
    public final void onClick(View v) {
        updateListener.welcome.finish();
    }
}
