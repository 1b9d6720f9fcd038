/*
 * Dismisses the confirmation dialog, which RoomDeleteClickListener keeps in the editor's
 * loadingDialog field, without deleting anything.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 取消删除台房
 *
 */
final class RoomDeleteCancelListener implements View.OnClickListener {
	final RoomDeleteClickListener activity;

	RoomDeleteCancelListener(RoomDeleteClickListener paramHotelEditGoodsTypeActivity) {
		this.activity = paramHotelEditGoodsTypeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.activity.loadingDialog.dismiss();
	}
}
