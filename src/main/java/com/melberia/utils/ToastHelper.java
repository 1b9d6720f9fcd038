/*
 * Shows a custom-layout toast through one shared static Toast. Each show call builds a ToastHelper
 * whose constructor inflates a fresh view and sets the text. It then puts that view, the duration
 * and the position on the shared Toast, which show displays.
 */
package com.melberia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melberia.vcaidan.R;

public final class ToastHelper {
	/**
	 * Shared by all calls; a later call replaces the view and duration on the same Toast object.
	 */
	private static Toast toast = null;
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private TextView tipView;
	private ImageView iconView;
	private int duration = Toast.LENGTH_SHORT;

	private ToastHelper(Context context, String tip, int duration) {
		this.context = context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
		view = inflater.inflate(R.layout.layout_custom_toast, null);//获取自定义Toast的布局
		tipView = (TextView) view.findViewById(R.id.toastTip);
		iconView = (ImageView) view.findViewById(R.id.toastIma);
		this.duration = duration;
		this.tipView.setText(tip);
        if (toast ==  null) {
            // The shared Toast is built with the application context and kept in the static
            // field afterwards.
            toast = new Toast(this.context);
        }
		toast.setView(view);
		toast.setDuration(duration);
		// 水平居中，垂直距顶部50的位置
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,
                CommonUtils.dipToPx(this.context, 50.0F));
	}

	public static void show(Context context, String tip, int duration) {
        // The instance is discarded; building it is what configures the shared Toast.
        new ToastHelper(context, tip, duration);
        if(toast !=  null){
            toast.show();  
        }
	}
}
