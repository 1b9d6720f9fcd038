/*
 * Confirm button of the print prompt shown after confirmation. It starts a PrintJob for the order
 * and its goods and other lists when a printer address is cached, then dismisses the shared
 * dialog. With no address the dialog simply closes, with no printing and no message.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.PrintJob;

/**
 * 打印提示确认事件
 */
final class PrintPromptConfirmListener implements View.OnClickListener
{
	final OrderStatusCallback parent;
	
	PrintPromptConfirmListener(OrderStatusCallback parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void onClick(View v) 
	{
		if (!CommonUtils.isEmpty(AppUtil.cachedConfig.address)) 
		{
			new PrintJob(parent.activity.context, 
					parent.activity.order, 
					parent.activity.goodsList,
					parent.activity.othersList).startPrint();
		}
		if (parent.activity.dialog != null)
		{
			parent.activity.dialog.dismiss();
		}
	}
	
}
