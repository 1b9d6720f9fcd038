/*
 * Click handler that opens the WeChat website in a browser, then dismisses the payment activity's
 * dialog if one is shown.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melberia.utils.DialogHelper;

final class WeChatLinkClickListener implements View.OnClickListener {
	final FriendPayForHotel activity;

	WeChatLinkClickListener(FriendPayForHotel activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("http://weixin.qq.com/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// startActivity throws when no app can handle the view intent, and that case shows a toast
		// asking the user to install a browser.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			DialogHelper.showToast(activity.context, "很抱歉！请先安装浏览器应用。");
		}

		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}
}
