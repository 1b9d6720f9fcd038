/*
 * Checks the typed verification code when the user submits it. Empty input focuses the box, shakes
 * it and asks for a code. A code equal to verifyMessage moves the flow on. Anything else shows an
 * invalid-code toast.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

final class VerifyCodeClickListener implements View.OnClickListener {

    VerifyCodeClickListener(final FriendBindWaitingMsgActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public final void onClick(View view) {
		// The match uses equals on the raw text, so "1234 " does not match "1234", and an empty
		// verifyMessage never matches.
		if (CommonUtils.isEmpty(activity.codeInput.getText().toString())) {
			activity.codeInput.requestFocus();
			Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
			activity.codeInput.startAnimation(shake);
			DialogHelper.showToast(activity.context, "请输入验证码！");
		} else if (!CommonUtils.isEmpty(activity.verifyMessage) && (activity.verifyMessage.equals(activity.codeInput.getText().toString()))) {
			// The change-mobile flow hands off to replaceMobile. Otherwise timers stop and
			// FriendBindInfoActivity receives the code and phone number.
			if (activity.isFromChangeMobile) {
				activity.replaceMobile();
			} else {
				if (activity.countdownTask != null) {
					activity.countdownTask.cancel();
				}
				if (activity.countdownTimer != null) {
					activity.countdownTimer.cancel();
				}

				// The code is read again from ET_valueCode for the next screen, along with the
				// phone number.
				Intent intent = new Intent(activity.context,
						FriendBindInfoActivity.class);
				intent.putExtra("isValid", true);
				intent.putExtra("validCode",
						((EditText) activity.findViewById(R.id.ET_valueCode))
								.getText().toString());
				intent.putExtra("PhoneNum", activity.phoneNum);
				activity.startActivity(intent);
				activity.finish();
				// The keyboard is hidden for codeInput after the new screen starts and this one
				// finishes.
				CommonUtils.hideKeyboard(activity.context, activity.codeInput);
			}
		} else {
			// Also reached while verifyMessage is empty.
			DialogHelper.showToast(activity.context, "验证码无效，请确认后重新输入！");
		}
    }

    final FriendBindWaitingMsgActivity activity;
}
