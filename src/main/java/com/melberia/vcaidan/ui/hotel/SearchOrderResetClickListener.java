package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 搜索订单页面 重置搜索按钮点击事件监听器
 */
final class SearchOrderResetClickListener implements View.OnClickListener {
	final HotelSearchOrderActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 搜索订单页面
	 */
	SearchOrderResetClickListener(HotelSearchOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// searchActive is cleared first, so the load button can open the search bar again.
		activity.searchActive = false;
		activity.showSearchBar();
	}
}
