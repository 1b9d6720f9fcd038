/*
 * Handles the server reply to an order status change made from the detail screen; it holds the
 * target status and reason. On start it shows a loading dialog. On success it stores the new
 * status on the order, broadcasts the ID, status and reason, hides the suspension tip, and updates
 * the screen for void, cancel or confirm. A failed response shows its message, and a transport
 * error shows a toast.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melberia.model.ApiResponse;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

/**
 * 订单状态变更回调事件
 */
final class OrderStatusCallback implements RequestListener
{
	private final int status;
	private final String reason;
	final HotelOrderDetailActivity activity;
	
	OrderStatusCallback(HotelOrderDetailActivity activity, int status, String reason)
	{
		this.activity = activity;
		this.status = status;
		this.reason = reason;
	}
	
	@Override
	public final void onStart()
	{
		LoadingDialog.show(activity.context, "请稍后...", false);
	}
	
	@Override
	public final void onSuccess(ApiResponse response)
	{
		if (response.success)
		{
			activity.order.status = status;
			Intent intent = new Intent();
			intent.putExtra("ID", activity.order.id);
			intent.putExtra("Status", status);
			intent.putExtra("CancelReason", reason);
			HotelOrderDetailActivity.broadcastStatusChange(activity, intent);
			// A status other than -2, -1 or 1 stops after this step, with only the order, the
			// broadcast and the tip updated.
			activity.suspensionTip.setVisibility(View.GONE);
			
			//作废
			if (status == -2)
			{
				// Void (-2) turns the state and number silver and hides the operation area, the
				// reason and the invalid button, then finishes the activity.
				activity.stateView.setText("已作废");
				activity.stateView.setTextColor(activity.colorSilver);
				activity.orderNumView.setTextColor(activity.colorSilver);
				activity.operationLayout.setVisibility(View.GONE);
				activity.cancelReasonView.setVisibility(View.GONE);
				activity.invalidButton.setVisibility(View.GONE);
				activity.finish();
			}
			//取消
			if (status == -1)
			{
				// Cancel (-1) turns the state and number gray and shows the reason in parentheses
				// on a second line, then finishes the activity.
				activity.stateView.setText("已退单");
				activity.stateView.setTextColor(activity.colorGray);
				activity.orderNumView.setTextColor(activity.colorGray);
				activity.operationLayout.setVisibility(View.GONE);
				activity.cancelReasonView.setVisibility(View.VISIBLE);
				activity.cancelReasonView.setText("状态：已取消\n(" + reason + ")");
				activity.invalidButton.setVisibility(View.VISIBLE);
				activity.finish();
			}
			//确认
			if (status == 1)
			{
				// Confirm (1) keeps the activity open and hides the submit view. It then replaces
				// activity.dialog with a print prompt handled by PrintPromptConfirmListener and
				// PrintPromptCancelListener.
				activity.findViewById(R.id.sumitOrder).setVisibility(View.GONE);
				
				activity.stateView.setText("已确定");
				activity.stateView.setTextColor(activity.colorSubmitText);
				activity.nameView.setTextColor(activity.colorSubmitText);
			
				activity.dialog = DialogHelper.createEnterOrCancelDialog(activity.context, "温馨提示", "是否要进行打印？", 
						"", "确认", "取消", true, new PrintPromptConfirmListener(this), new PrintPromptCancelListener(this));
			}
		}
		else
		{
			response.showMessage(activity.context, 0);
		}
	}
	
	@Override
	public final void onError(String description)
	{
		String message = "失败原因：" + description;
		DialogHelper.placeholder();
		Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onFinish()
	{
	}
	
}
