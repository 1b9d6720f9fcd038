/*
 * Moves focus to unitEdit and shows its cursor, whatever view this listener is attached to.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

// Android OS -> OnClick()
final class GoodsNameFocusListener implements View.OnClickListener {
    final HotelEditGoodsDetailActivity activity;

    GoodsNameFocusListener(HotelEditGoodsDetailActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        activity.unitEdit.requestFocus();
        activity.unitEdit.setCursorVisible(true);
    }
}
