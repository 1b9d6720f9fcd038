/*
 * Click handler that returns the password screen to the new-password step. It resets the prompt
 * and the button label, restores the first password entered and hides the right navigation button.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

	final class CreatePayPasswordNewPasswordListener implements
			View.OnClickListener {

		final CreatePayPasswordActivity activity;

		CreatePayPasswordNewPasswordListener(
				CreatePayPasswordActivity createPayPasswordActivity) {
			activity = createPayPasswordActivity;
		}

		@Override
		public final void onClick(View v) {
			// 显示新密码。
			((TextView) activity.findViewById(R.id.infoti))
					.setText("输入新支付密码：");
			// firstPassword must be non-null, since its length also sets the cursor; for "123456"
			// the cursor lands at 6.
			activity.passwordInput.setText(activity.firstPassword);
			activity.passwordInput.setSelection(activity.firstPassword
					.length());
			((Button) activity.findViewById(R.id.submit)).setText("下一步");
			LoadingNavHelper.hideRightButton(activity.context);
		}
	}
