/*
 * Click listener that finishes the given activity; setBackButtonFinish attaches it to the back
 * button.
 */
package com.melberia.utils;

import android.app.Activity;
import android.view.View;

final class BackFinishListener implements View.OnClickListener {
    private final Activity activity;

    BackFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
