/*
 * Dismisses the confirmation dialog first, then calls HotelEditGoodsTypeActivity.removeGoodsType
 * with the editor held by the click listener passed in.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 确定删除分类
 *
 */
final class GoodsTypeDeleteConfirmListener implements View.OnClickListener {
	final GoodsTypeDeleteClickListener activity;

	GoodsTypeDeleteConfirmListener(GoodsTypeDeleteClickListener paramHotelEditGoodsTypeActivity) {
		this.activity = paramHotelEditGoodsTypeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.activity.dialog.dismiss();
		HotelEditGoodsTypeActivity.removeGoodsType(activity.activity);
	}
}
