/*
 * Closes the order search page when its back button is clicked.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 搜索订单页面 返回按钮点击事件监听器
 */
final class SearchOrderBackClickListener implements View.OnClickListener {
	final HotelSearchOrderActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 搜索订单页面
	 */
	SearchOrderBackClickListener(HotelSearchOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
