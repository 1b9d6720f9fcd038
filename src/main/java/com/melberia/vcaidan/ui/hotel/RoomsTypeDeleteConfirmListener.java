/*
 * Dismisses the confirmation dialog held in loadingDialog, then passes the editor to
 * HotelEditRoomsTypeActivity.removeRoomsType to start the deletion.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 确定删除分类
 *
 */
final class RoomsTypeDeleteConfirmListener implements View.OnClickListener {
	final RoomsTypeDeleteClickListener activity;

	RoomsTypeDeleteConfirmListener(
			RoomsTypeDeleteClickListener paramHotelEditRoomsTypeActivity) {
		this.activity = paramHotelEditRoomsTypeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.activity.loadingDialog.dismiss();
		HotelEditRoomsTypeActivity.removeRoomsType(activity.activity);
	}
}
