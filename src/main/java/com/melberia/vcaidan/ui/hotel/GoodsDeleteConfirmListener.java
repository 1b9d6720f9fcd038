/*
 * Confirm button of the delete confirmation: closes the dialog stored on the activity, then starts
 * the deletion through removeGoods.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

// Android OS -> OnClick()
final class GoodsDeleteConfirmListener implements View.OnClickListener {
    final GoodsDeleteDialogClickListener parent;

    GoodsDeleteConfirmListener(GoodsDeleteDialogClickListener listener) {
        parent = listener;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes before removeGoods runs.
        parent.activity.dialog.dismiss();
        HotelEditGoodsDetailActivity.removeGoods(parent.activity);
    }
}
