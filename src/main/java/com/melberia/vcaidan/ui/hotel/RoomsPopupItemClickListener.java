/*
 * Shows the room type name at the clicked position of typeNames on sortButton, then dismisses
 * typePopup. The popup rows must follow typeNames order for the label to match the row.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

final class RoomsPopupItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final HotelEditRoomsDetailActivity activity;

	RoomsPopupItemClickListener(
			HotelEditRoomsDetailActivity paramHotelEditRoomsDetailActivity) {
		this.activity = paramHotelEditRoomsDetailActivity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		this.activity.sortButton.setText((CharSequence) this.activity.typeNames
				.get(paramInt));
		this.activity.typePopup.dismiss();
	}
}
