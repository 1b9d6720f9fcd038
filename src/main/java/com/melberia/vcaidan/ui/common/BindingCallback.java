/*
 * Handles the response to a binding request. On failure with code -3, it toasts that the number is
 * bound elsewhere, logs the user out and finishes the activity. On success, it stores whether the
 * code is 1 under "isCustomerService".
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.model.ApiResponse;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

final class BindingCallback implements RequestListener {
    final MainActivity activity;
    
    BindingCallback(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onFinish() {}

    @Override
    public final void onStart() {}

    @Override
    public final void onSuccess(ApiResponse hintLoan) {
    	// A failure with any code other than -3 changes nothing, and onStart, onFinish and onError
    	// do nothing either.
    	if (!hintLoan.success) {
        	if (hintLoan.code == -3) {
            	DialogHelper.showToast(activity.context, "此号码已在别处绑定使用！\n您需要重新绑定后才能操作哦！");
            	CommonUtils.logout(activity.context);
        		activity.finish();
            }
        } else {
        	// Any success code other than 1, for example 0 or 2, stores false.
        	if (hintLoan.code == 1) {
        		CommonUtils.putBoolean(activity.context, "isCustomerService", true);
        	} else {
        		CommonUtils.putBoolean(activity.context, "isCustomerService", false);
        	}
        }
    }

    @Override
    public final void onError(String s) {}
}
