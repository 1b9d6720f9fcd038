/*
 * Copies the name at the clicked position of the editor's typeNames onto sortButton, then closes
 * typePopup. The popup's rows must follow typeNames order, or the label will not match the row.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

/**
 * 菜品分类选择菜单选择事件
 */
final class GoodsDetailPopupItemListener implements
		android.widget.AdapterView.OnItemClickListener {

	final HotelEditGoodsDetailActivity activity;

	GoodsDetailPopupItemListener(
			HotelEditGoodsDetailActivity paramHotelEditGoodsDetailActivity) {
		this.activity = paramHotelEditGoodsDetailActivity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		this.activity.sortButton.setText((CharSequence) this.activity.typeNames
				.get(paramInt));
		this.activity.typePopup.dismiss();
	}
}
