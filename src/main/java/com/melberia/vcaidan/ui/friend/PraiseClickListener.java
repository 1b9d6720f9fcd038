/*
 * Handles the praise button. When its label starts with 赞, it calls
 * FriendSelectGoodsActivity.praise with the button, progress bar and floating praise view;
 * otherwise it only toasts that the user has already praised today.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.utils.DialogHelper;

final class PraiseClickListener implements View.OnClickListener {
	PraiseClickListener(FriendSelectGoodsActivity activity,
											Button button,
											ProgressBar progressBar,
											TextView praiseView) {
		this.activity = activity;
		this.button = button;
		this.progressBar = progressBar;
		this.praiseView = praiseView;
	}

	public final void onClick(View v) {
		String temp = button.getText().toString();
		// The label is the only state checked here; PraiseResultCallback sets it to 已赞(n) after a
		// successful praise, so later clicks only toast.
		if (temp.startsWith("赞")) {
			FriendSelectGoodsActivity.praise(activity, progressBar, button, praiseView);
		} else
			DialogHelper.showToast(activity.context, "今天您点过赞了，请明天再来点啦！");
	}


	final FriendSelectGoodsActivity activity;
	private final Button button;
	private final ProgressBar progressBar;
	private final TextView praiseView;
}
