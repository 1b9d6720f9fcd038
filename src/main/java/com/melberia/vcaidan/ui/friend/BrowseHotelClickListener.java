/*
 * Opens FriendBrowseHotelViewActivity for the current hotel and then closes the goods selection
 * screen.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

final class BrowseHotelClickListener implements View.OnClickListener {
	BrowseHotelClickListener(FriendSelectGoodsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity.context,
															 FriendBrowseHotelViewActivity.class);
		// Both the hotel object and its id are passed, along with two flags set to true for the
		// target screen.
		intent.putExtra("hotel", activity.hotel);
		intent.putExtra("hotelID", activity.hotel.id);
		intent.putExtra("isFromTakeAway", true);
		intent.putExtra("isComeFromCollectionOrSearch", true);
		activity.startActivity(intent);
		// finish runs after startActivity, so this screen is not left behind on the back stack.
		activity.finish();
	}

	final FriendSelectGoodsActivity activity;
}
