/*
 * Click handler that opens a fixed web address with an ACTION_VIEW intent and then closes the
 * activity's dialog.
 */
package com.melberia.vcaidan.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melberia.utils.DialogHelper;

	final class OnlineRechargeBrowserListener implements View.OnClickListener {

		final OnlineRechargeActivity activity;

		OnlineRechargeBrowserListener(
				OnlineRechargeActivity onlineRechargeActivity) {
			activity = onlineRechargeActivity;
		}

		@Override
		public final void onClick(View v) {
			// 跳转到浏览器。
			Uri uri = Uri.parse("http://weixin.qq.com/");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			// If no app can handle the intent, the exception is caught and a toast asks for a
			// browser; the dialog closes either way.
			try {
				activity.startActivity(i);
			} catch (Exception e) {
				DialogHelper.showToast(activity.context,
						"很抱歉！请先安装浏览器应用。");
			}
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
		}
	}
