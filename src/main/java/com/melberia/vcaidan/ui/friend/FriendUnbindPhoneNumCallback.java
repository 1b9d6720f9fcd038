/*
 * Handles the result of the phone-unbind request. On success it wipes the local contacts, friends,
 * type-0 tokens, cuisines and related hotels, drops the cached user and sets the stored current
 * user type to 1. It then shows a toast, schedules FriendUnbindPhoneNumSuccessRunnable two seconds
 * later and removes every system account of the type named by the accoynt_type resource. A failed
 * response only shows its message.
 */
package com.melberia.vcaidan.ui.friend;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Handler;

import com.melberia.dao.CuisineDao;
import com.melberia.dao.FriendDao;
import com.melberia.dao.HotelDao;
import com.melberia.dao.UserDao;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

final class FriendUnbindPhoneNumCallback implements RequestListener {
	final FriendUnbindPhoneNum activity;
	FriendUnbindPhoneNumCallback(FriendUnbindPhoneNum activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStart() {
		LoadingDialog.show(activity.context, "\u6b63\u5728\u89e3\u9664\u7ed1\u5b9a\uff0c\u8bf7\u7a0d\u540e\uff01", true);
	}
	
	@Override
	public final void onSuccess(ApiResponse response) {
		// The loading dialog opened in onStart is closed before either branch, since onFinish does
		// nothing.
		LoadingDialog.dismissDialog();
		if (!response.success) {
			response.showMessage(activity.context, 0);
		} else {
			UserDao.deleteContacts(activity.context);
			UserDao.deleteNonVirtualFriends(activity.context);
			UserTokenDao.deleteTokensByType(activity.context, 0);
			FriendDao.clearFriends(activity.context);
			CuisineDao.clearCuisines(activity.context);
			HotelDao.deleteRelatedHotels(activity.context);
			AppUtil.cachedUser = null;
			UserTokenDao.setCurrentUserType(activity.context, 1);
			DialogHelper.showToast(activity.context, "\u4f60\u5df2\u6210\u529f\u89e3\u9664\u672c\u53f7\u7801\u7684\u7ed1\u5b9a");
			
			Handler han = new Handler();
			han.postDelayed(new FriendUnbindPhoneNumSuccessRunnable(this), 2000L);
			/*移除系统级账号*/
			AccountManager am = AccountManager.get(activity.context);
	        Account[] accounts = am.getAccountsByType(activity.context.getString(R.string.accoynt_type));
	        // The isFirstSyncAccount flag is reset before the accounts are removed; removeAccount
	        // is called with no callback or handler, so each removal completes asynchronously and
	        // its result is not checked.
	        CommonUtils.putBoolean(activity.context,"isFirstSyncAccount", false);
	        for(Account item:accounts)
	        	am.removeAccount(item, null, null);
		}
	}
	
	@Override
	public final void onError(String msg) {
		DialogHelper.showToast(activity.context, msg);
	}
	
	@Override
	public final void onFinish() {
		
	}
}
