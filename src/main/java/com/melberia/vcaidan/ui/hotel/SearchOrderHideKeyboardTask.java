/*
 * Hides the soft keyboard for the search input when run, using the search page's context.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.EditText;

import com.melberia.utils.CommonUtils;

/**
 * 搜索订单页面 延迟处理软键盘任务
 */
final class SearchOrderHideKeyboardTask implements Runnable {
	final HotelSearchOrderActivity activity;
	private final EditText searchInput;

	/**
	 * 构造
	 *
	 * @param activity    搜索订单页面
	 * @param searchInput 搜索框
	 */
	SearchOrderHideKeyboardTask(HotelSearchOrderActivity activity, EditText searchInput) {
		this.activity = activity;
		this.searchInput = searchInput;
	}

	@Override
	public void run() {
		CommonUtils.hideKeyboard(activity.context, searchInput);
	}
}
