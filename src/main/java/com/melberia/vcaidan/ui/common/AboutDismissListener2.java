/*
 * Click handler that dismisses the AboutActivity's license dialog, which must be non-null when the
 * click arrives.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class AboutDismissListener2 implements View.OnClickListener {

    AboutDismissListener2(AboutActivity paramAboutActivity) {
        activity = paramAboutActivity;
    }

    final AboutActivity activity;

    @Override
    public final void onClick(View v) {
        activity.licenseDialog.dismiss();
    }
}
