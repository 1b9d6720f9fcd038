package com.melberia.vcaidan.ui.hotel;

import android.widget.CompoundButton;

/**
 * 餐厅扫码点餐 滑动开关
 */
final class TakeAwaySwitchListener implements CompoundButton.OnCheckedChangeListener {
	final HotelTakeAwaySetActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 无带餐位扫码点餐页面
	 */
	TakeAwaySwitchListener(HotelTakeAwaySetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the pending flag changes here; a successful save applies it. This listener sends
		// and stores nothing.
		activity.pendingTakeaway = isChecked;
	}

}
