/*
 * Click handler that abandons the download. It dismisses the update dialog and sets the cancel
 * flag, which stops a running download loop after its current chunk, then goes to splash.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class PortalRetryListener implements View.OnClickListener {

    PortalRetryListener(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final void onClick(View v) {
        portal.updateDialog.dismiss();
        portal.downloadCancelled = true;
        portal.proceedToSplash();
    }
}
