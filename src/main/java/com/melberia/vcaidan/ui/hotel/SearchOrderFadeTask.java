/*
 * Fades out one view and slides another up and out when run. A fresh AnimationHelper is created on
 * each run, and the fade is given 300 and 0.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.AnimationHelper;

/**
 * 搜索订单页面 延时显示和隐藏按钮任务
 */
final class SearchOrderFadeTask implements Runnable {
	private final View fadeView;
	private final View showView;
	final HotelSearchOrderActivity activity;
	
	/**
	 * 构造
	 *
	 * @param activity   搜索订单页面
	 * @param fadeView   淡入淡出视图
	 * @param showView   滑动显示视图
	 */
	SearchOrderFadeTask(HotelSearchOrderActivity activity, View fadeView,
			View showView) {
		this.activity = activity;
		this.fadeView = fadeView;
		this.showView = showView;
	}

	@Override
	public void run() {
		AnimationHelper helper = new AnimationHelper();
		helper.fadeOut(fadeView, 300, 0);
		helper.slideUpOut(showView);
	}
}
