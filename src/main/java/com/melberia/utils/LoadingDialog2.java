package com.melberia.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melberia.vcaidan.R;

/**
 * Holds a single loading dialog in a static field, so dismissLoading can close the most recently
 * shown one without the caller keeping a reference.
 */
public final class LoadingDialog2 extends Dialog {
	private static Dialog currentDialog;
	private boolean cancelable = false;

	private LoadingDialog2(Context context, boolean cancelable) {
		super(context, R.style.MyDialog);
		this.cancelable = cancelable;
		setContentView(R.layout.dialog_loading);
	}
	
	/**
	 * 显示加载对话框
	 * @param context 上下文
	 * @param message 要显示的文字，传入null时会隐藏该文字
 	*/
	public static void showLoading(Context context, String message) {
		showLoading(context, message, false);
	}

	/**
	 * 显示加载对话框
	 * @param context 上下文
	 * @param message 要显示的文字，传入null时会隐藏该文字
	 * @param cancelable 是否可以被取消，按返回键或点击边框外部
	 */
	public static void showLoading(Context context, String message, boolean cancelable) {
		// Every call closes any dialog still showing, then builds a new one and stores it in
		// currentDialog.
		dismissLoading();
		currentDialog = new LoadingDialog2(context, cancelable);
		TextView dialogText = (TextView) currentDialog.findViewById(R.id.dialog_text);
		// A null message hides the text and clears its parent's background. An empty string keeps
		// the layout's default text.
		if (message == null) {
			dialogText.setVisibility(View.GONE);
			((View)dialogText.getParent()).setBackgroundColor(0x00000000);
		} else if (message.length() > 0) {
			dialogText.setText(message);
		}
		currentDialog.show();
	}
	
	public static void dismissLoading() {
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}

	@Override
	//控制是否可以按返回键或点击框外来让对话框取消
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on the first show, after the constructor has stored the flag, so the back key and
		// outside taps follow the caller's choice.
		super.setCancelable(cancelable);
	}
}
