/*
 * Click listener that finishes the given Context, which must be an Activity, since the click casts
 * it before calling finish.
 */
package com.melberia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class ContextFinishListener implements View.OnClickListener {
    private final Context context;

    ContextFinishListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ((Activity) context).finish();
    }
}
