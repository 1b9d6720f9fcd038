/*
 * Closes the confirmation dialog that GoodsTypeDeleteClickListener stored in the editor's dialog
 * field, and leaves the category untouched.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 取消删除分类
 *
 */
final class GoodsTypeDeleteCancelListener implements View.OnClickListener {
	final GoodsTypeDeleteClickListener activity;

	GoodsTypeDeleteCancelListener(GoodsTypeDeleteClickListener paramHotelEditGoodsTypeActivity) {
		this.activity = paramHotelEditGoodsTypeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.activity.dialog.dismiss();
	}
}
