package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 对话框详情信息操作事件
 */
final class OrderDetailDialogActionListener implements View.OnClickListener
{
	final HotelOrderDetailActivity activity;
	
	OrderDetailDialogActionListener(HotelOrderDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The dialog closes before showCancelDialog runs, whether or not one is set.
		if (activity.dialog != null)
		{
			activity.dialog.dismiss();
		}
		
		activity.showCancelDialog();
	}
	
}
