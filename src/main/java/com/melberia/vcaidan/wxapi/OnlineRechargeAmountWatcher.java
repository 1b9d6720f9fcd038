/*
 * Text watcher on the custom recharge amount field that caps a single recharge at 10000. Each
 * change parses the text with spaces removed. Above the cap it drops the last character, moves the
 * cursor to the end and shows a toast; otherwise it hands the parsed amount to the activity as a
 * string.
 */
package com.melberia.vcaidan.wxapi;

import android.text.Editable;
import android.text.TextWatcher;

import com.melberia.utils.DialogHelper;

	final class OnlineRechargeAmountWatcher implements TextWatcher {

		final OnlineRechargeActivity activity;

		OnlineRechargeAmountWatcher(OnlineRechargeActivity onlineRechargeActivity) {
			activity = onlineRechargeActivity;
		}

		/**
		 * Unparseable text such as "12a" or an empty field counts as 0.
		 */
		private static double parseAmount(String text) {
			try {
				return Double.parseDouble(text);
			} catch (NumberFormatException e) {
				return 0d;
			}
		}

		@Override
		public final void afterTextChanged(Editable s) {

		}

		@Override
		public final void beforeTextChanged(final CharSequence s, int start,
				int count, int after) {

		}

		// 单笔最高支持一万元
		@Override
		public final void onTextChanged(final CharSequence s, int start,
				int before, int count) {
			// setText re-enters this method, so trimming repeats until the value fits: pasting
			// 200000 becomes 20000, then 2000, which passes.
			if (activity.otherAmountInput.getText().toString().length() > 0
					&& parseAmount(activity.otherAmountInput.getText()
							.toString().replace(" ", "")) > 10000d) {
				activity.otherAmountInput.setText(activity.otherAmountInput
						.getText()
						.toString()
						.subSequence(
								0,
								activity.otherAmountInput.getText().toString()
										.length() - 1));
				activity.otherAmountInput.setSelection(activity.otherAmountInput
						.getText().toString().length());
				DialogHelper
						.showToast(activity.context, "单笔最高支持一万元！", 1);
			} else {
				// String.valueOf on a double gives forms like "50.0", and "0.0" for an empty
				// field.
				OnlineRechargeActivity.clearAmountSelection(activity, String.valueOf(parseAmount(activity.otherAmountInput
						.getText().toString().replace(" ", ""))));
			}
		}
	}
