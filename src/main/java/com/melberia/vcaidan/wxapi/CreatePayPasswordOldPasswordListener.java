/*
 * Click handler that steps the password screen back to entering the old password, restoring the
 * prompt, the earlier entry and the button label.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

	final class CreatePayPasswordOldPasswordListener implements
			View.OnClickListener {

		final CreatePayPasswordActivity activity;

		CreatePayPasswordOldPasswordListener(
				CreatePayPasswordActivity createPayPasswordActivity) {
			activity = createPayPasswordActivity;
		}

		@Override
		public final void onClick(View v) {
			// Back to the old-password step of a change, before the old text is restored.
			CreatePayPasswordActivity.setUpdateMode(activity);
			// Both mode calls run before the text is restored, so the field contents match the
			// mode now in place.
			CreatePayPasswordActivity.clearForgetMode(activity);
			// 显示输入旧密码
			((TextView) activity.findViewById(R.id.infoti)).setText("输入旧的支付密码：");
			// The earlier old-password entry is put back with the cursor after it, at 6 for a
			// six-digit entry; oldPassword must be non-null.
			activity.passwordInput.setText(activity.oldPassword);
			activity.passwordInput.setSelection(activity.oldPassword.length());
			((Button) activity.findViewById(R.id.submit)).setText("下一步");
			// Hiding the right button matches the old-password handler's last step.
			LoadingNavHelper.hideRightButton(activity.context);
		}
	}
