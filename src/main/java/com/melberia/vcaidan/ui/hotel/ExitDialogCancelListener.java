/*
 * Closes the exit confirmation dialog that HotelMainMenuClickListener stores in the activity's
 * shared dialog field, leaving the user logged in.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 退出对话框取消事件
 */
final class ExitDialogCancelListener implements View.OnClickListener 
{
	final HotelMainMenuClickListener parent;
	
	ExitDialogCancelListener(HotelMainMenuClickListener parent)
	{
		this.parent = parent;
	}

	@Override public final void onClick(View view) 
	{
		parent.activity.dialog.dismiss();
	}
	
}
