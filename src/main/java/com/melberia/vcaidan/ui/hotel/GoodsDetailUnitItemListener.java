/*
 * Puts the unit string at the clicked position of items into unitEdit, clears the field's focus
 * and hides its cursor, then closes unitPopup. items must list the units in the popup's row order,
 * because the click position indexes it directly.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

/**
 * 菜品单位菜单选择事件
 */
final class GoodsDetailUnitItemListener implements
		android.widget.AdapterView.OnItemClickListener {

	final HotelEditGoodsDetailActivity activity;
	private final String[] items;

	GoodsDetailUnitItemListener(
			HotelEditGoodsDetailActivity paramHotelEditGoodsDetailActivity,
			String[] paramArrayOfString) {
		this.activity = paramHotelEditGoodsDetailActivity;
		this.items = paramArrayOfString;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		this.activity.unitEdit.setText(items[paramInt]);
		this.activity.unitEdit.clearFocus();
		this.activity.unitEdit.setCursorVisible(false);
		this.activity.unitPopup.dismiss();
	}

}
