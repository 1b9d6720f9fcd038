/*
 * Handles the confirm button of the exit dialog. It always dismisses the shared dialog first, then
 * either shows a toast when no network is connected or calls exitLogin on the activity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.DialogHelper;
import com.melberia.utils.NetworkUtils;

/**
 * 退出对话框确认事件
 */
final class ExitDialogConfirmListener implements View.OnClickListener
{
	final HotelMainMenuClickListener parent;
	
	ExitDialogConfirmListener(HotelMainMenuClickListener parent)
	{
		this.parent = parent;
	}

	@Override public final void onClick(View view) 
	{
		parent.activity.dialog.dismiss();
		
		if (!NetworkUtils.isAnyNetworkConnected(parent.activity.context))
		{
			DialogHelper.showToast(parent.activity.context, "请连接网络再试！");
			return;
		}
		// exitLogin runs only when some network is connected.
		parent.activity.exitLogin();
	}
	
}
