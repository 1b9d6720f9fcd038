/*
 * Confirm button of the confirm-before-preview dialog. It dismisses the shared dialog if one is
 * set, then confirms the order through HotelOrderDetailActivity.confirmOrder.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 预览打印确认事件
 */
final class PrintConfirmListener implements View.OnClickListener
{
	final OrderPrintCallback parent;
	
	PrintConfirmListener(OrderPrintCallback parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (parent.activity.dialog != null)
		{
			parent.activity.dialog.dismiss();
		}
		
		HotelOrderDetailActivity.confirmOrder(parent.activity);

	}
	
}
