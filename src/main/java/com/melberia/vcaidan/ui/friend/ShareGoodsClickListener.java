/*
 * Opens the share dialog with a message naming the current goods and hotel, passing
 * activity.extraText, which GoodsImageLoadListener sets from the loaded image's uri tag.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.utils.ActionDialog;

final class ShareGoodsClickListener implements View.OnClickListener {
	ShareGoodsClickListener(FriendSelectGoodsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		String content =
				"终于找到你了，" + activity.goodsItem.itemName
				+ " 我的最爱，今天在 " + activity.hotel.itemName
				+ " 找到你了，现在分享给小伙伴们哦，我在这里：http://shop.example/App 等着你~";
		ActionDialog.showShareDialog(activity.context, activity.extraText, content, false);
	}

	final FriendSelectGoodsActivity activity;
}
