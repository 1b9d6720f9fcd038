/*
 * Toggles the new-price editor. When checked, the new-price row appears, takes focus and brings up
 * the keyboard, and popupWidth becomes promoWidth. When unchecked, the row hides, loses focus, the
 * keyboard closes and popupWidth returns to normalWidth.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.CompoundButton;

import com.melberia.utils.CommonUtils;

// Android OS -> OnCheckedChange()
final class GoodsEditCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final HotelEditGoodsDetailActivity activity;

    GoodsEditCheckListener(HotelEditGoodsDetailActivity act) {
        activity = act;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            activity.newPriceLayout.setVisibility(View.VISIBLE);
            activity.newPriceEdit.setVisibility(View.VISIBLE);
            activity.newPriceEdit.requestFocus();
            activity.newPriceEdit.setCursorVisible(true);
            CommonUtils.showKeyboard(activity.context, activity.newPriceEdit);
            // Each branch reverses what the other sets, so repeated toggles leave no stray focus,
            // cursor or keyboard.
            activity.popupWidth = activity.promoWidth;
        } else {
            activity.newPriceLayout.setVisibility(View.GONE);
            activity.newPriceEdit.setVisibility(View.GONE);
            activity.newPriceEdit.clearFocus();
            activity.newPriceEdit.setCursorVisible(false);
            CommonUtils.hideKeyboard(activity.context, activity.newPriceEdit);
            activity.popupWidth = activity.normalWidth;
        }
    }
}
