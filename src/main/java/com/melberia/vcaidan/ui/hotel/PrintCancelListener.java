/*
 * Cancel button of the confirm-before-preview dialog; it dismisses that dialog through the
 * activity held by its OrderPrintCallback.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 预览打印取消事件
 */
final class PrintCancelListener implements View.OnClickListener
{
	final OrderPrintCallback parent;
	
	PrintCancelListener(OrderPrintCallback parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(View v)
	{
		parent.activity.dialog.dismiss();
	}
	
}
