/*
 * Forwards a click to HotelOrderDetailActivity.showPrintOptions, passing the activity, so the
 * print choices appear on the detail screen.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 详情信息操作事件
 */
final class OrderDetailActionListener implements View.OnClickListener
{
	final HotelOrderDetailActivity activity;
	
	OrderDetailActionListener(HotelOrderDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		HotelOrderDetailActivity.showPrintOptions(activity);	
	}
	
}
