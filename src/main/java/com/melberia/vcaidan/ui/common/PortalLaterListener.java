/*
 * Click handler for the later button of the portal's optional-update dialog. It dismisses the
 * alert if set, then continues to the main flow without downloading.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class PortalLaterListener implements View.OnClickListener {

    PortalLaterListener(PortalUpdateListener paramUpdateCheckListener) {
        updateListener = paramUpdateCheckListener;
    }

    final PortalUpdateListener updateListener;

    @Override
    public final void onClick(View v) {
        if (updateListener.portal.alertDialog != null) {
            updateListener.portal.alertDialog.dismiss();
        }

        updateListener.portal.proceedToMain();
    }
}
