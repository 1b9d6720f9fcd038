/*
 * Opens the picture chooser titled "上传图片" when mode is 0 and "更新图片" for any other mode, passing
 * the int pair 800 and 600.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.ActionDialog;

// Android OS -> Click()
final class GoodsImagePickClickListener implements View.OnClickListener {
    final HotelEditGoodsDetailActivity activity;

    GoodsImagePickClickListener(HotelEditGoodsDetailActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        ActionDialog.showPictureChooser(activity.context, activity.mode == 0 ? "上传图片" : "更新图片", new int[]{800, 600});
    }
}
