/*
 * Opens a fixed web page in an outside viewer through ACTION_VIEW.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melberia.utils.DialogHelper;

/**
 * 活动页面 打开网页按钮点击事件监听器
 */
final class TaskOpenWebClickListener implements View.OnClickListener {
	final HotelTaskActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 活动页面
	 */
	TaskOpenWebClickListener(HotelTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("http://www.shop.example/Solution/Free"));// 定义网址
		// If no installed app can handle the intent, the exception is caught and a toast asks for
		// a browser.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			DialogHelper.showToast(activity.context, "很抱歉！请先安装浏览器应用。");
		}
	}

}
