/*
 * Reloads takeaways from page 1 with cuisineFilter 1 after closing the filter panel and turning
 * the sort button green; the cuisine and distance listeners set the filter back to -1.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.vcaidan.R;

final class TakeawaySortClickListener implements View.OnClickListener {
	final FriendHomeTakeawayActivity activity;

	TakeawaySortClickListener(FriendHomeTakeawayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideFilterPanel();
		activity.hotelButton.setTextColor(activity.context.getResources().getColor(
				R.color.defaultGreen));

		activity.resetTakeawayPaging();
		activity.pageNumber = 1;
		activity.cuisineFilter = 1;
		activity.loadTakeaways(activity.progressBar, activity.distanceLimit, 1, activity.keyword,
				activity.cuisineFilter);
	}
}
