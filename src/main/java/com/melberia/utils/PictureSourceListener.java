/*
 * Turns a picture-source label into an activity launch: "拍照" opens CameraActivity and "从相册选择"
 * opens Main. Both are asked to crop to dimens[0] by dimens[1] and are started for result with
 * request code 112, after which the shared dialog is dismissed. context must be an Activity for
 * the cast, and any other label returns without doing anything.
 */
package com.melberia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melberia.picturechooser.CameraActivity;
import com.melberia.picturechooser.Main;

final class PictureSourceListener implements ItemSelectListener {
	private final Context context;
	private final int[] dimens;
	
	PictureSourceListener(Context context, int[] dimens) {
		this.context = context;
		this.dimens = dimens;
	}

	@Override
	public final void onItemSelected(String data) {
		Intent intent;
		// 拍照
		if ("拍照".equals(data)) {
			intent = new Intent(context, CameraActivity.class);
		} else if ("从相册选择".equals(data)) {
			intent = new Intent(context, Main.class);
		} else {
			return;
		}
		intent.putExtra("crop", true);
		intent.putExtra("dimens_x", dimens[0]);
		intent.putExtra("dimens_y", dimens[1]);
		((Activity) context).startActivityForResult(intent, 112);
		ActionDialog.currentDialog.dismiss();
	}
}
