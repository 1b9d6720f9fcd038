/*
 * Handles the unbind click in two ways. With no network connected it only shows a toast. Otherwise
 * it shows a tip dialog that a touch outside cannot cancel, clears AppUtil.startDate, schedules
 * FriendAccountLoginRunnable half a second later and closes the switch dialog. The delayed
 * runnable then opens the hotel login screen and finishes the activity.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.melberia.utils.AppUtil;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.NetworkUtils;
import com.melberia.vcaidan.R;

final class FriendAccountUnbindClickListener implements View.OnClickListener {
	final FriendAccountActivity activity;
	FriendAccountUnbindClickListener(FriendAccountActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		if(!NetworkUtils.isAnyNetworkConnected(activity.context)){
			DialogHelper.showToast(activity.context, "\u8bf7\u8fde\u63a5\u7f51\u7edc\u518d\u8bd5\uff01");
    	} else {
			AppUtil.getSecondUser(activity.context);		
			View viewMyDialog = activity.inflater.inflate(R.layout.mydialog_tip,null);
			activity.editDialog = new Dialog(activity.context, R.style.MyDialog);		
			activity.editDialog.setCanceledOnTouchOutside(false);	
			activity.editDialog.setContentView(viewMyDialog);	
			activity.editDialog.show();
			AppUtil.startDate = null;
			Handler handler=new Handler();
			// The Handler binds to the thread handling the click, so the runnable later runs on
			// that same UI thread.
			handler.postDelayed(new FriendAccountLoginRunnable(this), 500);
			if (activity.switchDialog != null) 
				activity.dismissDialog(activity.switchDialog);
    	}	
	}
}
