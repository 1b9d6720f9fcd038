/*
 * Receives the results of an order search request and updates the list, the footer and the loading
 * state.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melberia.model.ApiResponse;
import com.melberia.model.OrderInfo;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

import java.util.List;

/**
 * 搜索订单页面 加载用户订单回调监听器
 */
final class SearchOrderLoadCallback implements RequestListener {
	final HotelSearchOrderActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 搜索订单页面
	 */
	SearchOrderLoadCallback(HotelSearchOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// 加载首页，显示等待窗口
		if (activity.pageIndex == 1)
			LoadingDialog.show(activity.context,
					CommonUtils.format(activity.searchingTip, new Object[]{activity.searchContent}), false);
	}

	@Override
	public void onSuccess(ApiResponse result) {
		// loading is set back to true in every callback, which ends the false state set before the
		// request.
		activity.loading = true;
		if (result.success) {// 请求成功
			if (!CommonUtils.isBlank(result.hint)) {// 获得订单列表
				activity.emptyTipLayout.setVisibility(View.GONE);
				activity.orderListView.setVisibility(View.VISIBLE);
				List<OrderInfo> orderList = OrderInfo.parseOrderList(result.hint);
				// nextPage accumulates the number of orders received, while loadedCount keeps only
				// this page's count.
				activity.nextPage += orderList.size();
				activity.loadedCount = orderList.size();
				List orders = activity.groupOrdersByDate(orderList);
				// 判断是否为第一页进行加载，若不为第一页，则在原列表中添加项
				if (activity.pageIndex == 1) { // 若为第一页
					// Page 1 clears the old list and then replaces it with the grouped results;
					// later pages append.
					activity.orderAdapter.items.clear();
					activity.orderAdapter.items = orders;
				} else {
					activity.orderAdapter.items.addAll(orders);
				}
				activity.orderAdapter.notifyDataSetChanged();
				// The first date group is expanded only when at least one group exists.
				if (activity.orderAdapter.items.size() > 0)
					activity.orderListView.expandGroup(0);
				TextView textTip = activity.footerView.findViewById(R.id.TextView_tip);
				textTip.setVisibility(View.VISIBLE);
				
				//判断当前加载是否为最后一页
				if(activity.loadedCount >= 20){
					textTip.setText("上拉加载更多...");
					activity.helper.fadeIn(activity.footerView, 400, 0);
				} else {
					textTip.setText("已加载全部");
					activity.helper.fadeOut(activity.footerView, 400, 500);
				}
				
				// When the running total equals exactly 100, the end message is shown even after a
				// full page.
				if (activity.nextPage == 100){
					textTip.setText("已加载全部");
					activity.helper.fadeOut(activity.footerView, 400, 500);			
				}
			} else {
				// An empty reply on a later page just marks the end and keeps the current list.
				if (activity.pageIndex != 1) {// 为最后一页但无订单明细
					activity.loadedCount = 0;
					TextView textTip = activity.footerView.findViewById(R.id.TextView_tip);
					textTip.setVisibility(View.VISIBLE);
					textTip.setText("已加载全部");
					activity.helper.fadeOut(activity.footerView, 400, 500);
				} else {
					// An empty first page swaps the list for the empty tip, naming the keyword
					// that found nothing.
					activity.loadedCount = 0;
					activity.emptyTipLayout.setVisibility(View.VISIBLE);
					activity.orderListView.setVisibility(View.GONE);
					TextView txtEmpty = activity.findViewById(R.id.txt_nogoods);
					txtEmpty.setText("暂无”" + activity.searchContent + "“相关的结果，请尝试其他关键字搜索");
				}
			}
		} else {
			// On a failed reply, the response shows its own message and the list is left as it
			// was.
			result.showMessage(activity.context, 0);
		}

	}

	@Override
	public void onError(String exception) {
		activity.loading = true;
		Toast.makeText(activity.context, exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFinish() {
		activity.loading = true;
	}
}
