/*
 * Callbacks for a dish delete request. onStart may show a loading dialog and onError shows a
 * failure toast. onSuccess either shows the server message, or clears the dish's cached pictures,
 * drops the goods reference and may finish the activity with a result.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.Toast;

import com.melberia.utils.LoadingDialog;

final class GoodsDeleteCallback implements com.melberia.utils.RequestListener {
    final HotelEditGoodsDetailActivity activity;

    GoodsDeleteCallback(HotelEditGoodsDetailActivity act) {
        activity = act;
    }

    @Override
    public final void onError(String error) {
        Toast.makeText(activity.context, "删除菜品失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onStart() {
        // typeMatched gates both this loading dialog and the finishWithResult call after success.
        if (activity.typeMatched) {
            LoadingDialog.show(activity.context, "正在删除菜品...", false);
        }
    }

    @Override
    public final void onSuccess(com.melberia.model.ApiResponse r) {
        // 删除菜品失败
        if (!r.success) {
            r.showMessage(activity.context, 1);
        } else {
            // 清除本地图片缓存
            com.melberia.utils.FileUtils.clearImageCache(activity.context, activity.goods.pictures);
            com.melberia.utils.FileUtils.clearImageCache(activity.context, activity.goods.albumImages);
            // goods is cleared only after both cache calls, since they read its picture lists.
            activity.goods = null;
            if (activity.typeMatched) {
                HotelEditGoodsDetailActivity.finishWithResult(activity);
            }
        }
    }
}
