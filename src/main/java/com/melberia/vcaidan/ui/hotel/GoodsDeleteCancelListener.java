/*
 * Cancel button of the delete confirmation: only dismisses the dialog that
 * GoodsDeleteDialogClickListener stored on the activity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

// Android OS -> OnClick()
final class GoodsDeleteCancelListener implements View.OnClickListener {
    final GoodsDeleteDialogClickListener parent;

    GoodsDeleteCancelListener(GoodsDeleteDialogClickListener listener) {
        parent = listener;
    }

    @Override
    public final void onClick(View view) {
        parent.activity.dialog.dismiss();
    }
}
