/*
 * Click handler that starts the update download through the activity held by the given callback.
 * It then closes that activity's update dialog, if one exists.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {

    AboutCloseListener(UpdateCheckCallback paramUpdateCheckCallback) {
        holder = paramUpdateCheckCallback;
    }

    final UpdateCheckCallback holder;

    @Override
    public final void onClick(View v) {
        holder.activity.downloadUpdate();
        
        if (holder.activity.updateDialog != null) {
            holder.activity.updateDialog.dismiss();
        }
    }
}
