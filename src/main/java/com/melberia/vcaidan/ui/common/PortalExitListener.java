/*
 * Click handler for the cancel button of the portal's forced-update dialog. It finishes the portal
 * activity.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class PortalExitListener implements View.OnClickListener {

    PortalExitListener(PortalUpdateListener paramUpdateCheckListener) {
        updateListener = paramUpdateCheckListener;
    }

    final PortalUpdateListener updateListener;

    @Override
    public final void onClick(View v) {
        updateListener.portal.finish();
    }
}
