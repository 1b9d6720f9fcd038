/*
 * Validates the cancellation reason typed into a dialog's text field before the order is
 * cancelled. An empty reason keeps the dialog open, refocuses and shakes the field and shows a
 * toast. A non-empty reason is passed, with the activity, to
 * HotelOrderDetailActivity.cancelWithReason.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.utils.DialogHelper;

/**
 * 取消原因事件
 */
final class CancelReasonConfirmListener implements View.OnClickListener
{
	final HotelOrderDetailActivity activity;
	private final EditText text;
	private final Dialog dialog;
	
	CancelReasonConfirmListener(HotelOrderDetailActivity activity, EditText text, Dialog dialog)
	{
		this.activity = activity;
		this.text = text;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view)
	{
		// CommonUtils.isEmpty decides what counts as empty; no trimming is done here, so the raw
		// field text is both checked and sent.
		String text1 = text.getText().toString();
		if (CommonUtils.isEmpty(text1))
		{
			text.requestFocus();
			Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
			text.startAnimation(shake);
			DialogHelper.showToast(activity.context, "取消原因不能为空！");
			return;
		}
		// The dialog closes only after a non-empty reason has been handed to cancelWithReason.
		HotelOrderDetailActivity.cancelWithReason(activity, text1);
		dialog.dismiss();
	}

}
