/*
 * Treats the back key on the remark dialog like confirming it. It hides the keyboard, adds
 * unordered goods that received a remark, saves the remark, dismisses the dialog and refreshes the
 * list.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.melberia.model.GoodsItem;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
	SearchKeyListener(FriendSelectGoodsActivity activity, GoodsItem goods, int position) {
		this.activity = activity;
		this.goods = goods;
		this.position = position;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the back key is handled and consumed by returning true; every other key returns
		// false, so the dialog keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 先隐藏键盘
			CommonUtils.hideKeyboard(activity.context, activity.remark);
			// Goods whose orderNum is 0 but that have a non-empty remark are selected by passing
			// the add button, tagged with this position, to SelectGoods.
			if (!CommonUtils.isEmpty(activity.remark.getText().toString()) &&
					goods.orderNum == 0) {
				View btnGoods = activity.findViewById(R.id.btn_addGoods);
				btnGoods.setTag(R.id.position, position);
				activity.SelectGoods(btnGoods);
			}

			FriendSelectGoodsActivity.updateRemark(activity, activity.remark.getText().toString());
			dialog.dismiss();
			activity.upDateList();
			return true;
		}

		return false;
	}

	final FriendSelectGoodsActivity activity;
	private final GoodsItem goods;
	private final int position;
}
