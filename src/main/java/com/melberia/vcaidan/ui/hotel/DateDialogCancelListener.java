/*
 * Dismisses the date dialog it was built with and writes nothing back, so customStartDate and
 * customEndDate keep the values the pickers last set.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;

/**
 * 日期对话框取消事件
 */
final class DateDialogCancelListener implements View.OnClickListener
{
	final HotelOrderHomeActivity activity;
	private final Dialog dialog;
	
	DateDialogCancelListener(HotelOrderHomeActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
	}
	
}
