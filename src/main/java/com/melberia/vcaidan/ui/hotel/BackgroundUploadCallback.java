/*
 * Handles the server reply to a cover or background image change on the background settings page.
 * On success it branches twice: first on the page's isFrontCover flag, then on whether imageUri is
 * null. A front-cover request with no image is a switch toggle that flips frontCoverEnabled.
 * Otherwise the returned message is kept as the new picture address and the local image is shown.
 * The background branch also writes the change to AppUtil.cachedShop and saves it through
 * HotelDao. The start, progress, error and finish callbacks do nothing.
 */
package com.melberia.vcaidan.ui.hotel;

import android.net.Uri;
import android.view.View;

import com.melberia.model.ApiResponse;
import com.melberia.dao.HotelDao;
import com.melberia.utils.AppUtil;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.R;

/**
 * 餐厅设置页面 正面封面背面图片上传回调函数
 */
final class BackgroundUploadCallback implements ProgressRequestListener {
	final HotelSettingBackGroundActivity activity;
	/**
	 * Local URI of the picked image; null means the request carried no picture (a switch toggle or
	 * a background reset).
	 */
	private final String imageUri;

	/**
	 * 构造
	 *
	 * @param activity 餐厅设置正面封面背面图片页面
	 * @param imageUri 上传图片地址
	 */
	BackgroundUploadCallback(HotelSettingBackGroundActivity activity, String imageUri) {
		this.activity = activity;
		this.imageUri = imageUri;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onSuccess(ApiResponse result) {
		if (result.success) {
			DialogHelper.showToast(activity.context, "修改成功！");
			if (activity.isFrontCover) {// 修改前台封面
				// No image with the front cover means the request only flipped the switch, so the
				// icon and flag swap to the opposite state.
				if (imageUri == null) {// 切换前台封面开关
					if (activity.frontCoverEnabled) {
						activity.toggleImage.setImageResource(R.drawable.toggle_off);
						activity.frontCoverEnabled = false;
					} else {
						activity.toggleImage.setImageResource(R.drawable.toggle_on);
						activity.frontCoverEnabled = true;
					}
					// Enables the page's buttons only while the front cover is on.
					activity.setButtonsEnabled(activity.frontCoverEnabled);
				} else {
					// The cover now has a picture, so it may be switched off again.
					activity.coverInfo.frontCover = result.message;
					// 显示预览图片
					activity.previewImage.setVisibility(View.VISIBLE);
					// 清除原有图片
					activity.previewImage.setImageBitmap(null);
					// 设置图片的显示，耗时
					activity.previewImage.setImageURI(Uri.parse(imageUri));
				}
			} else {// 修改背面封面
				// Clearing the bitmap first also resets the view's remembered URI, so setImageURI
				// reloads even when the new URI equals the previous one.
				if (imageUri != null) {
					// 清除原有图片
					activity.previewImage.setImageBitmap(null);
					// 设置图片的显示，耗时
					activity.previewImage.setImageURI(Uri.parse(imageUri));
					// The response message is stored as the hotel background URL and then saved through
					// HotelDao.
					AppUtil.cachedShop.background = result.message;
					HotelDao.updateHotel(activity.context, AppUtil.cachedShop);
				} else {// 无指定背景图片
					// A null background is stored and saved before the view falls back to a
					// bundled default.
					AppUtil.cachedShop.background = null;
					HotelDao.updateHotel(activity.context, AppUtil.cachedShop);
					// 清除原有图片
					activity.previewImage.setImageBitmap(null);
					// 设置默认背景图片
					if (activity.shopInfo.hotelType != 1) {
						activity.previewImage.setImageResource(R.drawable.hotelview_takeawaybg);
					} else {
						activity.previewImage.setImageResource(R.drawable.hotelview_defaultbg);
					}
				}
			}
		} else {
			// On failure the response shows its own message and no page state changes.
			result.showMessage(activity.context, 0);
		}
	}

	@Override
	public void onError(String exception) {
	}

	@Override
	public void onFinish() {
	}
}
