/*
 * Closes the confirmation dialog held in loadingDialog, then starts the deletion by calling
 * removeRoom on the editor.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 确认删除台房
 *
 */
final class RoomDeleteConfirmListener implements View.OnClickListener {
	final RoomDeleteClickListener activity;

	RoomDeleteConfirmListener(RoomDeleteClickListener paramHotelEditGoodsTypeActivity) {
		this.activity = paramHotelEditGoodsTypeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.activity.loadingDialog.dismiss();
		activity.activity.removeRoom();
	}
}
