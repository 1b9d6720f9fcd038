/*
 * Builds and shows a confirm-or-cancel dialog for deleting the current goods category and stores
 * it in the editor's dialog field. Its two buttons get listeners that read that field back to
 * dismiss it. Only the enter button goes on to removeGoodsType.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class GoodsTypeDeleteClickListener implements View.OnClickListener {

	final HotelEditGoodsTypeActivity activity;

	GoodsTypeDeleteClickListener(
			HotelEditGoodsTypeActivity paramHotelEditGoodsTypeActivity) {
		this.activity = paramHotelEditGoodsTypeActivity;
	}

	@Override
	public final void onClick(View paramView) {

		View myView = this.activity.inflater.inflate(
				R.layout.dialog_enter_or_cancel, null);

		// Each click creates a new Dialog and overwrites the field, so the buttons dismiss
		// whichever dialog was stored most recently.
		this.activity.dialog = new Dialog(activity.context,R.style.MyDialog);
		this.activity.dialog.setCanceledOnTouchOutside(true);
		this.activity.dialog.setContentView(myView);
		this.activity.dialog.show();

		TextView dialog_title = (TextView) myView.findViewById(R.id.dialog_title);
		Button dialog_enter = (Button) myView.findViewById(R.id.dialog_enter);
		Button dialog_cancel = (Button) myView.findViewById(R.id.dialog_cancel);
		dialog_title.setText("\u786e\u5b9a\u8981\u5220\u9664\u8be5\u5206\u7c7b\u5417\uff1f");
		dialog_enter.setOnClickListener(new GoodsTypeDeleteConfirmListener(this));
		dialog_cancel.setOnClickListener(new GoodsTypeDeleteCancelListener(this));
	}
}
