/*
 * Toggles the order remark area: any state other than VISIBLE becomes VISIBLE, and VISIBLE becomes
 * INVISIBLE, so the area keeps its layout space while hidden.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class ToggleViewListener implements View.OnClickListener {
	ToggleViewListener(FriendSelectGoodsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.orderRemarkWarp.getVisibility() != View.VISIBLE)
			activity.orderRemarkWarp.setVisibility(View.VISIBLE);
		else activity.orderRemarkWarp.setVisibility(View.INVISIBLE);
	}

	final FriendSelectGoodsActivity activity;
}
