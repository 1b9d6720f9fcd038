/*
 * Shows a single app-wide loading dialog with a text line and a frame animation, optionally
 * disabling a button while it is up. The dialog and its views live in static fields, so only one
 * can exist at a time. show first dismisses any current dialog, builds a new one and starts the
 * animation; dismissDialog stops it and re-enables the button.
 */
package com.melberia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.vcaidan.R;

public final class LoadingDialog extends Dialog {
	/**
	 * Points at the currently shown instance; the static view fields below belong to it and are
	 * replaced on each show.
	 */
	private static Dialog dialog;
	private boolean cancelable = false;
	private static ImageView loadImage;
	private static AnimationDrawable animation ;
	private static TextView infoText ;
	private static Button button;

	/**
	 * The cancelable flag is stored here and applied in onCreate, which runs when the dialog is
	 * first shown.
	 */
	private LoadingDialog(final Context context, final boolean cancelable) {
		super(context, R.style.MyDialog);
		this.cancelable = cancelable;
		setContentView(R.layout.customer_loading); // 我们自己定义的布局文件作为弹出框的Content
	}

	public static void dismissDialog(){
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			if (animation!=null) {
				animation.stop();
			}
			if (button!=null) {
				button.setEnabled(true);
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCancelable(cancelable);
	}


	/**
	 * 显示dialog的方法
	 *
	 * @param context
	 *            上下文
	 * @param info
	 *            要显示的文字
	 */
	public static void show(final Context context, final String info,
			final Button b,final boolean cancelable) {
		// Dismissing first stops the previous animation and re-enables the previous button before
		// the static fields are overwritten.
		dismissDialog();
		button = b;
		dialog = new LoadingDialog(context, cancelable);
		infoText = (TextView) dialog.findViewById(R.id.loadedInfo);
		loadImage = (ImageView) dialog.findViewById(R.id.imaload);
		// The layout's image must carry an AnimationDrawable, or this cast fails.
		animation = (AnimationDrawable) loadImage.getDrawable();
		if (infoText != null) {
			// A null info hides the text and clears its parent's background; an empty string keeps
			// the layout's default text.
			if(info==null){
				infoText.setVisibility(View.INVISIBLE);
				((View)infoText.getParent()).setBackgroundColor(Color.TRANSPARENT);
			}
			else if (info.length()>0) {
				infoText.setText(info);
			}
			
		}
		// The context must be an Activity; if it is finishing nothing is shown, but the dialog
		// stays stored so dismissDialog still clears it.
		if (!((Activity) context).isFinishing()) {
			if (dialog!=null && !dialog.isShowing()) {
				dialog.show();
				if (animation!=null) {
					animation.start();
				}
				if (button!=null) {
					// The button stays disabled until dismissDialog re-enables it.
					button.setEnabled(false);
				}
			}
		}
	}
	public static void show(final Context context, final String info, final boolean cancelable) {
		show(context, info, null, cancelable);
	}
}
