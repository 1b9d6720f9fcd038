/*
 * Dismisses the detail activity's shared dialog on click, and does nothing when no dialog has been
 * assigned to that field.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 对话框关闭事件
 */
final class OrderDetailDialogCloseListener implements View.OnClickListener
{
	final HotelOrderDetailActivity activity;
	
	OrderDetailDialogCloseListener(HotelOrderDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (activity.dialog != null)
		{
			activity.dialog.dismiss();
		}
	}
	
}
