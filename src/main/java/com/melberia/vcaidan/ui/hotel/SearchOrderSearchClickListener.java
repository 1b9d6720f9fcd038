/*
 * Runs an order search when the search button is clicked.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

/**
 * 搜索订单页面 加载搜索按钮点击事件监听器
 */
final class SearchOrderSearchClickListener implements View.OnClickListener {
	final HotelSearchOrderActivity activity;
	private final EditText searchInput;

	/**
	 * 构造
	 *
	 * @param activity    搜索订单页面
	 * @param searchInput 搜索框
	 */
	SearchOrderSearchClickListener(HotelSearchOrderActivity activity,
			EditText searchInput) {
		this.activity = activity;
		this.searchInput = searchInput;
	}

	@Override
	public void onClick(View v) {
		// A blank keyword is refused with a toast, focus and a shake animation, and no request is
		// made.
		if (CommonUtils.isBlank(searchInput.getText().toString())) {
			DialogHelper.showToast(activity.context, "请输入关键字！");
			searchInput.requestFocus();
			Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
			searchInput.startAnimation(shake);
		} else {
			CommonUtils.hideKeyboard(activity.context, searchInput);
			activity.searchContent = searchInput.getText().toString();
			// The page index is reset and loading is cleared before reloading, so the request
			// starts from page 1.
			activity.resetPageIndex();
			activity.loading = false;
			activity.reloadOrders(activity.progressBar);
			// The search bar is toggled only after the reload has been started.
			activity.toggleSearchBar();
		}
	}

}
