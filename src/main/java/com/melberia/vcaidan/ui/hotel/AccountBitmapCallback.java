/*
 * Stores the loaded account image in the account page's avatarBitmap as soon as the image is
 * ready, so the page can use it afterwards.
 */
package com.melberia.vcaidan.ui.hotel;

import android.graphics.Bitmap;

import com.melberia.utils.BitmapReadyCallback;

/**
 * 获取账户信息图像 回调监听器
 */
final class AccountBitmapCallback implements BitmapReadyCallback {
	final HotelAccountActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 餐厅账户管理页面
	 */
	AccountBitmapCallback(HotelAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapReady(Bitmap result) {
		activity.avatarBitmap = result;
	}

}
