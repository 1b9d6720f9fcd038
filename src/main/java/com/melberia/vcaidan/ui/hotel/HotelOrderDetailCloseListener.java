/*
 * Finishes the order detail activity on click, closing the screen; no result is set here.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 详情页面关闭
 */
final class HotelOrderDetailCloseListener implements View.OnClickListener
{
	final HotelOrderDetailActivity activity;
	
	HotelOrderDetailCloseListener(HotelOrderDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
	
}
