/*
 * Builds the confirm-or-cancel dialog for deleting the current room type and keeps it in the
 * editor's loadingDialog field. The enter button goes to RoomsTypeDeleteConfirmListener and the
 * cancel button to RoomsTypeDeleteCancelListener. Both read that field back to close the dialog.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class RoomsTypeDeleteClickListener implements View.OnClickListener {

	final HotelEditRoomsTypeActivity activity;

	RoomsTypeDeleteClickListener(HotelEditRoomsTypeActivity paramHotelEditRoomsTypeActivity) {
		this.activity = paramHotelEditRoomsTypeActivity;
	}

	@Override
	public final void onClick(View paramView) {

		View myView = this.activity.inflater.inflate(
				R.layout.dialog_enter_or_cancel, null);

		this.activity.loadingDialog = new Dialog(activity.context,R.style.MyDialog);
		// Touching outside cancels the dialog without calling either button listener, so nothing
		// is deleted.
		this.activity.loadingDialog.setCanceledOnTouchOutside(true);
		this.activity.loadingDialog.setContentView(myView);
		this.activity.loadingDialog.show();
		
		TextView dialog_title = (TextView) myView.findViewById(R.id.dialog_title);
		Button dialog_enter = (Button) myView.findViewById(R.id.dialog_enter);
		Button dialog_cancel = (Button) myView.findViewById(R.id.dialog_cancel);
		dialog_title.setText("\u786e\u5b9a\u8981\u5220\u9664\u8be5\u5206\u7c7b\u5417\uff1f");
		dialog_enter.setOnClickListener(new RoomsTypeDeleteConfirmListener(this));
		dialog_cancel.setOnClickListener(new RoomsTypeDeleteCancelListener(this));
	}
}
