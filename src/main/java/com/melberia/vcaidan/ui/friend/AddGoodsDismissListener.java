/*
 * Runs the same steps as AddGoodsConfirmListener for the other dialog button: it hides the
 * keyboard, auto-adds unordered goods that received a remark, stores the remark text, dismisses
 * the dialog and refreshes the goods list.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.View;

import com.melberia.model.GoodsItem;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

final class AddGoodsDismissListener implements View.OnClickListener {
	AddGoodsDismissListener(FriendSelectGoodsActivity activity,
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
		// Example: a remark typed on a row whose orderNum is 0 first passes the add button, tagged
		// with that row's position, to SelectGoods.
		if (!CommonUtils.isEmpty(activity.remark.getText().toString()) &&
				goods.orderNum == 0) {
			View btnGoods = activity.findViewById(R.id.btn_addGoods);
			btnGoods.setTag(R.id.position, position);
			activity.SelectGoods(btnGoods);
		}

		// The remark is stored even when it is empty or the goods were already ordered.
		FriendSelectGoodsActivity.updateRemark(activity, activity.remark.getText().toString());
		dialog.dismiss();
		activity.upDateList();
	}

	final FriendSelectGoodsActivity activity;
	private final GoodsItem goods;
	private final int position;
	private final Dialog dialog;
}
