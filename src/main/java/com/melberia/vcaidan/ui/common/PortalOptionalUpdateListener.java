/*
 * Click handler for the confirm button of the portal's optional-update dialog. Like
 * PortalForceUpdateListener, it clears the cancel flag, shows the download dialog, and dismisses
 * the alert if set.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class PortalOptionalUpdateListener implements View.OnClickListener {

    PortalOptionalUpdateListener(PortalUpdateListener paramUpdateCheckListener) {
        updateListener = paramUpdateCheckListener;
    }

    final PortalUpdateListener updateListener;

    @Override
    public final void onClick(View v) {
        updateListener.portal.downloadCancelled = false;
        updateListener.portal.showDownloadDialog();

        if (updateListener.portal.alertDialog != null) {
            updateListener.portal.alertDialog.dismiss();
        }
    }
}
