/*
 * Marks the search panel as hidden on HotelOrderHomeActivity, then passes the activity to
 * AppUtil.toggleOptionPopup. The flag is cleared before the toggle call runs.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.AppUtil;

/**
 * 列表隐藏事件
 */
final class OrderHomeCloseListener implements View.OnClickListener
{
	final HotelOrderHomeActivity activity;
	
	OrderHomeCloseListener(HotelOrderHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.searchShown = false;
		AppUtil.toggleOptionPopup(activity);
	}

}
