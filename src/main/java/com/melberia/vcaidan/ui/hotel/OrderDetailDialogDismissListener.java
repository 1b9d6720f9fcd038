/*
 * Dismisses the detail activity's shared dialog on click. The field is read without a null check,
 * so the dialog must be assigned before this runs.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 对话框隐藏事件
 */
final class OrderDetailDialogDismissListener implements View.OnClickListener
{
	final HotelOrderDetailActivity activity;
	
	OrderDetailDialogDismissListener(HotelOrderDetailActivity activity)
	{
		this.activity = activity;
	}	
	
	@Override
	public final void onClick(View v) 
	{
		activity.dialog.dismiss();
	}
	
}
