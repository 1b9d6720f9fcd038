/*
 * Shows a friend's last login time on the friend view screen. A success with a non-empty hint
 * replaces pendingText. pendingText is then shown in txt_latlogintime as a relative time in
 * parentheses, or the field is cleared when it is empty. Failures show the server message and, for
 * code -3, log out and finish the activity.
 */
package com.melberia.vcaidan.ui.friend;

import android.widget.TextView;

import com.melberia.model.ApiResponse;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

final class FriendViewLoginTimeCallback implements RequestListener {
	final FriendViewActivity activity;
	FriendViewLoginTimeCallback(FriendViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStart() {
		
	}
	
	@Override
	public final void onSuccess(ApiResponse response) {
		if (!response.success) {
			response.showMessage(activity.context, 0);
			if (response.code == -3) {
				CommonUtils.logout(activity.context);
				activity.finish();
			}
		} else {
			// An empty hint keeps the earlier pendingText, so a value stored before is still
			// shown.
			if (!CommonUtils.isEmpty(response.hint))
				activity.pendingText = response.hint;
			
			if (CommonUtils.isEmpty(activity.pendingText))
				 ((TextView) activity.findViewById(R.id.txt_latlogintime)).setText("");
	    	else {
	    		String tmToStr = CommonUtils.formatRelativeTime(CommonUtils.parseDate(activity.pendingText, null));
	    		((TextView) activity.findViewById(R.id.txt_latlogintime)).setText("(" + tmToStr + ")");
	    	}
		}
	}
	
	@Override
	public final void onError(String msg) {
		String text = CommonUtils.isEmpty(msg) ? "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~" : msg;
		DialogHelper.showToast(activity.context, text);
	}
	
	@Override
	public final void onFinish() {
		
	}
}
