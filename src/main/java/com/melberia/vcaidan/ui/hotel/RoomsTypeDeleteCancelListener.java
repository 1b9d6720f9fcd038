/*
 * Only dismisses the confirmation dialog that RoomsTypeDeleteClickListener put in the editor's
 * loadingDialog field. No delete request is sent.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 取消删除分类
 *
 */
final class RoomsTypeDeleteCancelListener implements View.OnClickListener {
	final RoomsTypeDeleteClickListener activity;

	RoomsTypeDeleteCancelListener(
			RoomsTypeDeleteClickListener paramHotelEditRoomsTypeActivity) {
		this.activity = paramHotelEditRoomsTypeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.activity.loadingDialog.dismiss();
	}
}
