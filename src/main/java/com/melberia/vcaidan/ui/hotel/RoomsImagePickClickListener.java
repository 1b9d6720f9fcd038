/*
 * Opens the picture-source dialog for the room editor. It first hides the keyboard of the field
 * tagged "edit" inside editWarp, if there is one. It then shows a dialog stored in the editor's
 * loadingDialog field and titles it by mode. Its two buttons go to CameraCaptureClickListener and
 * RoomsGalleryPickClickListener, which reach the editor through this object.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

final class RoomsImagePickClickListener implements
		android.view.View.OnClickListener {
	final HotelEditRoomsDetailActivity activity;

	RoomsImagePickClickListener(
			HotelEditRoomsDetailActivity paramHotelEditRoomsDetailActivity) {
		this.activity = paramHotelEditRoomsDetailActivity;
	}

	@Override
	public final void onClick(View paramView) {
		// findViewWithTag returns null when no view carries the tag, and then the keyboard step is
		// skipped.
		EditText localEditText = (EditText) this.activity.editWarp
				.findViewWithTag("edit");
		if (localEditText != null) {
			CommonUtils.hideKeyboard(this.activity.context,
					localEditText);
		}
		View myView = this.activity.inflater.inflate(
				R.layout.dialog_select_pic, null);
		
		this.activity.loadingDialog = new Dialog(activity.context,R.style.MyDialog);
		this.activity.loadingDialog.setCanceledOnTouchOutside(true);
		this.activity.loadingDialog.setContentView(myView);
		this.activity.loadingDialog.show();
		
		TextView dialog_title = (TextView) myView.findViewById(R.id.dialog_title);
		Button dialog_item1 = (Button) myView.findViewById(R.id.dialog_item1);
		Button dialog_item2 = (Button) myView.findViewById(R.id.dialog_item2);
		// Mode 0 uses the first title, and every other mode uses the second.
		if(this.activity.mode==0)
			dialog_title.setText("\u4e0a\u4f20\u56fe\u7247");
		else
			dialog_title.setText("\u66f4\u65b0\u56fe\u7247");
		dialog_item1.setOnClickListener(new CameraCaptureClickListener(this));
		dialog_item2.setOnClickListener(new RoomsGalleryPickClickListener(this));
	}
}
