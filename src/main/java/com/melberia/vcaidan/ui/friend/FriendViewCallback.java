/*
 * Handles the profile-loading response of the friend view screen. A failed response shows its
 * message, and code -3 also logs out and finishes the activity. A success parses response.hint
 * into a UserInfo, rebuilds userBase from it, saves it, refills the screen and asks for the last
 * online date. Both onError and onFinish close the LoadingDialog2 indicator.
 */
package com.melberia.vcaidan.ui.friend;

import com.melberia.dao.UserDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.Contact;
import com.melberia.model.UserInfo;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.RequestListener;

final class FriendViewCallback implements RequestListener {
	final FriendViewActivity activity;
	FriendViewCallback(FriendViewActivity activity) {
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
			UserInfo temp = UserInfo.fromJson(response.hint);
			// When fromJson yields null, nothing is stored or redrawn.
			if (temp != null) {
				// The phone-book id is read before userBase is replaced; with no earlier userBase
				// it becomes 0.
				int contactId = activity.userBase == null ? 0 : activity.userBase.contactId;
				activity.userBase = Contact.fromRecord(temp);
				activity.userId = activity.userBase.userId;
				// The local shield state, a non-empty remark name and the phone-book entry's id
				// (which the server doesn't know) override the server values before the user is
				// saved and shown.
				activity.userBase.contactId = contactId;
				activity.userBase.ignored = activity.isShielded;
				if (!CommonUtils.isEmpty(activity.remarkName))
					activity.userBase.userName = activity.remarkName;
				
				UserDao.updateUser(activity.context, activity.userBase);
				activity.fillUserInfo();
				FriendViewActivity.queryLastOnlineDate(activity);
			}
		}
	}
	
	@Override
	public final void onError(String msg) {
		LoadingDialog2.dismissLoading();
		DialogHelper.showToast(activity.context, msg);
	}
	
	@Override
	public final void onFinish() {
		LoadingDialog2.dismissLoading();
	}
}
