package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;

import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;

/**
 * 点击事件监听器。
 */
final class HotelAddGoodsClickListener implements View.OnClickListener {
    final HotelAddGoodsActivity activity;

    HotelAddGoodsClickListener(HotelAddGoodsActivity activity) {
        this.activity = activity;
    }

    /**
     * When the shop is bound to the external menu system, goods cannot be added here and only a notice is
     * shown. Otherwise the type editor opens with request code 200.
     */
    @Override
    public final void onClick(View v) {
        if (AppUtil.cachedShop != null && AppUtil.cachedShop.icaidanAccount > 0) {
            ActionDialog.showConfirm(activity.context, "温馨提示", "您绑定了爱菜单，请在爱菜单中添加菜品", null);
        } else {
            Intent intent = new Intent(activity.context, HotelEditGoodsTypeActivity.class);
            activity.startActivityForResult(intent, 200);
        }
    }
}
