/*
 * Handles the takeaway submit button. An empty address shakes the field and toasts; online payment
 * without a stored password opens a password dialog; every other case calls submitOrder.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.PasswordInputDialog;
import com.melberia.vcaidan.R;

final class TakeawaySubmitListener implements View.OnClickListener {
	private TakeawaySubmitListener(FriendSaveOrderForTakeawayActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored, and this constructor only forwards to the private one.
	 */
	TakeawaySubmitListener(FriendSaveOrderForTakeawayActivity activity, byte unused) {
		this(activity);
	}

	public final void onClick(View v) {
		if (CommonUtils.isEmpty(activity.addressEdit.getText().toString())) {
			activity.addressEdit.requestFocus();
			// 加载动画
			Animation shakeAnim = AnimationUtils.loadAnimation(activity.context,
																												 R.anim.input_shake);
			// 开始动画
			activity.addressEdit.startAnimation(shakeAnim);
			DialogHelper.showToast(activity.context, "请输入送餐地址！");
			// The submit button is enabled again after the rejected attempt.
			activity.submitButton.setEnabled(true);
		} else if (activity.canPayOnline) {
			if (!CommonUtils.isEmpty(activity.payPassword)) {
				activity.submitOrder();
			} else {
				// The dialog gets a TakeawayPasswordListener wrapping this listener, which stores
				// payPassword so the next click goes straight to submitOrder.
				new PasswordInputDialog(new DialogHelper(), activity.context,
																new TakeawayPasswordListener(this));
			}
		} else activity.submitOrder();
	}

	final FriendSaveOrderForTakeawayActivity activity;
}
