package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 搜索订单页面 加载订单按钮点击事件监听器
 */
final class SearchOrderLoadClickListener implements View.OnClickListener {
	final HotelSearchOrderActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 搜索订单页面
	 */
	SearchOrderLoadClickListener(HotelSearchOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// searchActive blocks repeated taps. The bar is toggled once until a reset clears the flag.
		if (!activity.searchActive) {
			activity.toggleSearchBar();
			activity.searchActive = true;
		}
	}

}
