/*
 * Clears menuOpen before calling toggleMenu, so the toggle always runs with the flag set to
 * closed.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 活动页面 刷新按钮点击事件监听器
 */
final class TaskRefreshClickListener implements View.OnClickListener {
	final HotelTaskActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 活动页面
	 */
	TaskRefreshClickListener(HotelTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuOpen = false;
		activity.toggleMenu();
	}

}
