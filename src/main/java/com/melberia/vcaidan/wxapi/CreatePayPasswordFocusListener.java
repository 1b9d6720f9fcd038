/*
 * Click handler that reopens the soft keyboard for the password field.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

import com.melberia.utils.CommonUtils;

	final class CreatePayPasswordFocusListener implements View.OnClickListener {

		final CreatePayPasswordActivity activity;

		CreatePayPasswordFocusListener(
				CreatePayPasswordActivity createPayPasswordActivity) {
			activity = createPayPasswordActivity;
		}

		@Override
		public final void onClick(View v) {
			CommonUtils.showSoftInput(activity.passwordInput);
			// The cursor moves to the end so new digits are appended, not inserted mid-text; for a
			// four-character entry it lands at 4.
			activity.passwordInput.setSelection(activity.passwordInput
					.getText().toString().length());
		}
	}
