/*
 * Applies a custom date range chosen in the order home dialog. Both dates get a midnight time and
 * are parsed, and a start after the end keeps the dialog open with a toast. Otherwise the range
 * becomes the query range, and the current tab's buffer is reset before its list is reloaded and
 * rebound.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;

import java.util.Date;

/**
 * 订单日期确认事件
 */
final class OrderDateConfirmListener implements View.OnClickListener
{
	final HotelOrderHomeActivity activity;
	private final Dialog dialog;
	
	OrderDateConfirmListener(HotelOrderHomeActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		Date dateTimeStart = CommonUtils.parseDate(activity.customStartDate + " 00:00:00", null);
		Date dateTimeFinish = CommonUtils.parseDate(activity.customEndDate + " 00:00:00", null);
		// Equal dates pass, since after() is false for the same instant.
		if (dateTimeStart.after(dateTimeFinish))
		{
			DialogHelper.showToast(activity.context, "开始日期必须在结束日期之前！");
			return;
		}
		dialog.dismiss();		
		
		LoadingNavHelper.setBackButtonText(activity.context, "选定订单");
		
		activity.queryStartDate = activity.customStartDate;
		activity.queryEndDate = activity.customEndDate;
		
		//清空缓冲区
		activity.orderTabs.get(activity.currentTabIndex).adapter.items.clear();
		activity.orderTabs.get(activity.currentTabIndex).hasMore = true;
		activity.orderTabs.get(activity.currentTabIndex).total = 0;
				
		// The items were cleared just above, so this check holds and queryOrders(1) is called on
		// every accepted confirm.
		if (activity.orderTabs.get(activity.currentTabIndex).adapter.items.size() == 0)
		{
			activity.queryOrders(1);
		}
		//设置适配器
		activity.orderListView.setAdapter(activity.orderTabs.get(activity.currentTabIndex).adapter);
		// expandGroup(0) runs only if the adapter already holds items at this point.
		if (activity.orderTabs.get(activity.currentTabIndex).adapter.items.size() > 0)
		{
			activity.orderListView.expandGroup(0);
		}
		
		//处理加载数据显示问题
		activity.updateLoadingFooter(activity.orderTabs.get(activity.currentTabIndex).loading, 
				activity.orderTabs.get(activity.currentTabIndex).visible);
		
	}
	
}
