/*
 * Acts on the option picked from the order detail print menu. Print and reprint send an expired
 * unconfirmed order to the expired dialog and any other unconfirmed order to confirmOrder; they
 * start a PrintJob when a printer address is cached. Preview applies the same expiry check and
 * asks for an unconfirmed order to be confirmed first through a dialog. Otherwise it opens
 * HotelPrePrintViewActivity for a result. PrintConfirmListener and PrintCancelListener reach the
 * activity through this callback's field.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.widget.Toast;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.ItemSelectListener;
import com.melberia.utils.PrintJob;

/**
 * 订单打印回调
 */
final class OrderPrintCallback implements ItemSelectListener
{
	final HotelOrderDetailActivity activity;
	
	OrderPrintCallback(HotelOrderDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(String selected)
	{
		if ("打印".equals(selected) || "重新打印".equals(selected))
		{
			try
			{
				// An unconfirmed order (status 0) of orderFromType 0 whose addDate is over 6 h old goes
				// to showExpiredDialog instead of printing; the "T" is replaced with a space
				// before isExpired reads it.
				if (activity.order.orderFromType == 0 &&
						(activity.order.status == 0) && CommonUtils.isExpired(activity.order.addDate.replace("T", " ")))
				{
					activity.showExpiredDialog();
				}
				else if (activity.order.status == 0)
				{
					HotelOrderDetailActivity.confirmOrder(activity);
				}
				else if (!CommonUtils.isEmpty(AppUtil.cachedConfig.address))
				{
					// Only confirmed orders reach this point; with an empty cached address the
					// option does nothing and no toast is shown.
					new PrintJob(activity.context, activity.order, activity.goodsList, activity.othersList).startPrint();
				}
			}
			catch (Exception e)
			{
				// Failures are logged and the user is told that printing failed.
				e.printStackTrace();
				Toast.makeText(activity.context, "打印失败", Toast.LENGTH_SHORT).show();
			}
		}
		else if ("打印预览".equals(selected))
		{
			try
			{
				if (activity.order.orderFromType == 0 &&
						(activity.order.status == 0) && CommonUtils.isExpired(activity.order.addDate.replace("T", " ")))
				{
					activity.showExpiredDialog();
				}
				else if (activity.order.status == 0)
				{
					// This dialog replaces activity.dialog. Its confirm button runs confirmOrder
					// and its cancel button only dismisses it.
					activity.dialog = DialogHelper.createEnterOrCancelDialog(activity.context, "温馨提示", "您需要先确认后才能预览打印！", 
							"", "确认", "取消", true, new PrintConfirmListener(this), new PrintCancelListener(this));
				}
				else
				{
					Intent activityIntent = new Intent(activity.context, HotelPrePrintViewActivity.class);
					activityIntent.putExtra("order", activity.order);
					activityIntent.putExtra("listDetail", activity.goodsList);
					activityIntent.putExtra("listSundry", activity.othersList);
					// comeFrom is forwarded only for 100, 101 or 102; any other value leaves the
					// extra unset.
					if (activity.comeFrom == 100)
					{
						activityIntent.putExtra("comeFrom", 100);
					}
					else if (activity.comeFrom == 101)
					{
						activityIntent.putExtra("comeFrom", 101);
					}
					else if (activity.comeFrom == 102)
					{
						activityIntent.putExtra("comeFrom", 102);
					}
					activity.startActivityForResult(activityIntent, 200);
				}
			}
			catch (Exception e)
			{
				// Unlike the print branch, a preview failure is only logged, with no toast.
				e.printStackTrace();
			}					
		}
	}
	
}
