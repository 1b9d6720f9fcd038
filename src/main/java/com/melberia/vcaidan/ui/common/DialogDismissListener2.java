/*
 * Click handler that dismisses the callback's activity update dialog without starting a download.
 * The dialog must exist when the click arrives.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class DialogDismissListener2 implements View.OnClickListener {

    DialogDismissListener2(UpdateCheckCallback paramUpdateCheckCallback) {
        holder = paramUpdateCheckCallback;
    }

    final UpdateCheckCallback holder;

    @Override
    public final void onClick(View v) {
        holder.activity.updateDialog.dismiss();
    }
}
