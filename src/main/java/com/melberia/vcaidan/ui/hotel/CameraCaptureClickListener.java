/*
 * Handles the camera option of the picture-source dialog. It closes that dialog and checks storage
 * space with AppUtil. It then makes sure the temp directory exists and points the room editor's
 * tempFile at a newly named file inside it. Finally it starts the image-capture activity with
 * request code 100, so the result comes back to that editor with the photo written to tempFile.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;

import java.io.File;

final class CameraCaptureClickListener implements
		android.view.View.OnClickListener {

	/**
	 * The picker listener that built this one. Its activity field gives the room editor whose
	 * dialog, context and tempFile are used here.
	 */
	final RoomsImagePickClickListener activity;

	CameraCaptureClickListener(
			RoomsImagePickClickListener roomsImagePickClickListener) {
		this.activity = roomsImagePickClickListener;
	}

	@Override
	public final void onClick(View paramView) {
		activity.activity.loadingDialog.dismiss();
		// Stops without starting the camera when AppUtil.checkSdCardSpace returns false for the
		// context.
		if (!AppUtil.checkSdCardSpace(activity.activity.context))
			return;
		try {
			Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");

			String strTempPictureFxName = CommonUtils.tempDir;
			String strTempPictureName = AppUtil.createImageFileName();
			// Stores the generated file name in the app's internal file named temp_pic.
			FileUtils.writeInternalFile(this.activity.activity.context,
					"temp_pic", strTempPictureName);

			// mkdirs runs before the file itself is named, so the parent directory exists when the
			// camera writes the output. tempFile is then reassigned to the file inside that
			// directory.
			activity.activity.tempFile = new File(strTempPictureFxName);
			if (!activity.activity.tempFile.exists()) {
				activity.activity.tempFile.mkdirs();
			}
			activity.activity.tempFile = new File(strTempPictureFxName,
					strTempPictureName);
			String str = strTempPictureFxName + strTempPictureName;
			DialogHelper.placeholder();

			// "output" is the key of MediaStore.EXTRA_OUTPUT, which asks the camera app to save
			// the full photo at tempFile's file URI.
			localIntent.putExtra("output",
					Uri.fromFile(activity.activity.tempFile));

			activity.activity
					.startActivityForResult(localIntent, 100);
			activity.activity.loadingDialog.dismiss();
		} catch (Exception localException) {
			localException.printStackTrace();
			DialogHelper.showToast(activity.activity.context, "摄像头打开失败");
		}
	}
}
