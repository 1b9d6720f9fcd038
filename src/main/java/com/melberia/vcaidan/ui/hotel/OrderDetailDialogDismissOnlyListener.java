/*
 * Dismisses the dialog handed to its constructor rather than the activity's shared dialog field,
 * so it still closes the right dialog if that field is reassigned later.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框取消事件
 */
final class OrderDetailDialogDismissOnlyListener implements View.OnClickListener
{	
	final HotelOrderDetailActivity activity;
	private final Dialog dialog;
	
	OrderDetailDialogDismissOnlyListener(HotelOrderDetailActivity activity, Dialog dialog) 
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}

}
