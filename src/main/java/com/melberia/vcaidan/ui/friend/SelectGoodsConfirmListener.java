/*
 * Closes the goods selection screen. When it was opened for a pre-order, it first returns the
 * total price, count and goods list as an OK result.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SelectGoodsConfirmListener implements View.OnClickListener {
	SelectGoodsConfirmListener(FriendSelectGoodsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.comeFromPre) {
			// An empty resultGoods falls back to the whole selectedGoods list, which unlike the
			// filtered list in SelectGoodsOrderListener is not stripped of orderNum 0 entries.
			if (activity.resultGoods.size() == 0)
				activity.resultGoods = activity.selectedGoods;
			Intent data = new Intent();
			data.putExtra("currentTotalPrice", activity.totalPrice);
			data.putExtra("currentTotalCount", activity.totalCount);
			data.putExtra("currentTotalGoodsList", activity.resultGoods);
			activity.setResult(Activity.RESULT_OK, data);
		}
		activity.finish();
	}

	final FriendSelectGoodsActivity activity;
}
