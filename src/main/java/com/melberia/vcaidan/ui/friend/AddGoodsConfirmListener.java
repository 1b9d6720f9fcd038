/*
 * Confirms the remark dialog for one goods row. It hides the keyboard, adds the goods when a
 * remark was typed but nothing is ordered yet, saves the remark, closes the dialog and refreshes
 * the list, all through the owning FriendSelectGoodsActivity.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.View;

import com.melberia.model.GoodsItem;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

final class AddGoodsConfirmListener implements View.OnClickListener {
	AddGoodsConfirmListener(FriendSelectGoodsActivity activity,
													GoodsItem goods,
													int position,
													Dialog dialog) {
		this.activity = activity;
		this.goods = goods;
		this.position = position;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		// 先隐藏键盘
		CommonUtils.hideKeyboard(activity.context, activity.remark);
		// A non-empty remark on goods with orderNum 0 counts as a selection: the add button is
		// tagged with this row's position and handed to SelectGoods before updateRemark runs.
		if (!CommonUtils.isEmpty(activity.remark.getText().toString()) &&
				goods.orderNum == 0) {
			View btnGoods = activity.findViewById(R.id.btn_addGoods);
			btnGoods.setTag(R.id.position, position);
			activity.SelectGoods(btnGoods);
		}

		FriendSelectGoodsActivity.updateRemark(activity, activity.remark.getText().toString());
		// The dialog is dismissed only after the remark is saved, and upDateList then redraws the
		// rows.
		dialog.dismiss();
		activity.upDateList();
	}

	final FriendSelectGoodsActivity activity;
	private final GoodsItem goods;
	private final int position;
	private final Dialog dialog;
}
