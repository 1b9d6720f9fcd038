/*
 * Runs an order search when the keyboard's search key is pressed.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

/**
 * 搜索订单页面 搜索订单输入框 搜索键事件监听器
 */
final class SearchOrderEditorActionListener implements TextView.OnEditorActionListener {
	final HotelSearchOrderActivity activity;
	private final EditText searchInput;

	/**
	 * 构造
	 *
	 * @param activity    搜索订单页面
	 * @param searchInput 搜索框
	 */
	SearchOrderEditorActionListener(HotelSearchOrderActivity activity,
			EditText searchInput) {
		this.activity = activity;
		this.searchInput = searchInput;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 按下搜索键
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// A blank keyword gets a toast, focus and a shake, and nothing is sent.
			if (CommonUtils.isBlank(searchInput.getText().toString())) {
				DialogHelper.showToast(activity.context, "请输入关键字！");
				searchInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(activity.context,
						R.anim.input_shake);
				searchInput.startAnimation(shake);
			} else {
				CommonUtils.hideKeyboard(activity.context, searchInput);
				activity.searchContent = searchInput.getText().toString();
				// Paging is reset and loading cleared before the reload. SearchOrderLoadCallback
				// sets loading back to true when the request ends.
				activity.resetPageIndex();
				activity.loading = false;
				activity.reloadOrders(activity.progressBar);
				activity.toggleSearchBar();
			}
		}
		// Returning false leaves the key event to the default handling in every case.
		return false;
	}

}
