/*
 * Opens the detail for a tapped takeaway restaurant, passing the restaurant, its id and the
 * isFromTakeAway flag. A restaurant with goods opens FriendSelectGoodsActivity; otherwise
 * FriendBrowseHotelViewActivity opens.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.Restaurant;

final class TakeawayHotelItemClickListener implements AdapterView.OnItemClickListener {
	final FriendHomeTakeawayActivity activity;

	private TakeawayHotelItemClickListener(FriendHomeTakeawayActivity activity) {
		this.activity = activity;
	}

	TakeawayHotelItemClickListener(FriendHomeTakeawayActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// A position equal to items.size() lies past the last restaurant and is ignored.
		if (arg2 == activity.takeawayAdapter.items.size()) {
			return;
		}

		// The tapped restaurant stays in takeawayList, where TakeawayRelationTypeReceiver later
		// updates its relationTypes.
		activity.takeawayList = (Restaurant) activity.takeawayAdapter.items.get(arg2);

		Intent i;
		if (activity.takeawayList.hasGoods) {
			// 弹出订餐
			i = new Intent(activity.context, FriendSelectGoodsActivity.class);
		} else {
			// 无订餐
			i = new Intent(activity.context, FriendBrowseHotelViewActivity.class);
		}
		i.putExtra("isFromTakeAway", true);
		i.putExtra("hotel", activity.takeawayList);
		i.putExtra("hotelID", activity.takeawayList.id);
		activity.startActivity(i);

	}
}
