/*
 * Cancel button of the print prompt shown after confirmation. It only dismisses the shared dialog
 * when one is set, so the order stays confirmed but unprinted.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 打印提示取消事件
 */
final class PrintPromptCancelListener implements View.OnClickListener
{
	final OrderStatusCallback parent;
	
	PrintPromptCancelListener(OrderStatusCallback parent)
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
	}
	
}
