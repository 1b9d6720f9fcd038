/*
 * Click handler that dismisses the update dialog of the activity held by the given callback. The
 * dialog must be non-null when the click arrives.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {

    DialogCloseListener(UpdateCheckCallback paramUpdateCheckCallback) {
        this.holder = paramUpdateCheckCallback;
    }

    final UpdateCheckCallback holder;

    @Override
    public final void onClick(View v) {
        this.holder.activity.updateDialog.dismiss();
    }
}
