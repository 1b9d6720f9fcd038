/*
 * Click handler for leaving the add-payment-method screen: it finishes the activity, and first
 * opens the main screen when the activity was entered from NFC.
 */
package com.melberia.vcaidan.wxapi;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.ui.common.MainActivity;

	final class AddPayMethodFinishListener implements View.OnClickListener {

		final AddPayMethodActivity activity;

		AddPayMethodFinishListener(AddPayMethodActivity addPayMethodActivity) {
			activity = addPayMethodActivity;
		}

		@Override
		public final void onClick(View v) {
			// 返回上一页,如果是从NFC来的就要回主页了。
			if (activity.isFromNfc) {
				Intent goOnintent = new Intent(activity.context,
						MainActivity.class);
				activity.startActivity(goOnintent);
			}
			// Finish runs in both cases, so on the NFC path the main screen replaces this one.
			activity.finish();
		}
	}
