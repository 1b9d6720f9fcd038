/*
 * Applies the distance chosen in the seek bar popup. It converts the stored progress to metres,
 * labels the distance tab, saves the setting, reloads takeaways from page 1 and dismisses the
 * popup. Taps while the popup is hidden do nothing.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.dao.UserSettingDao;
import com.melberia.vcaidan.R;

final class TakeawayDistanceConfirmListener implements View.OnClickListener {
	final FriendHomeTakeawayActivity activity;

	TakeawayDistanceConfirmListener(FriendHomeTakeawayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.distancePopup.isShowing()) {
			activity.distanceLimit = FriendHomeTakeawayActivity.progressToDistance(activity.pageCounter);

			// Any value above 2000 metres means no limit and is stored as -1; a value of 1500
			// labels the tab "1500米".
			if (activity.distanceLimit > 2000) {
				activity.distanceButton.setText("不限距离");
				activity.distanceLimit = -1;
			} else {
				activity.distanceButton
						.setText(new StringBuilder(String
								.valueOf(activity.distanceLimit)).append(
								"米").toString());
			}
			activity.hotelButton.setTextColor(activity.context.getResources().getColor(
					R.color.gray));
			activity.distanceButton.setTextColor(activity.context.getResources().getColor(
					R.color.gray));

			activity.distanceButton.setCompoundDrawables(null, null, activity.downArrow,
					null);
			activity.resetTakeawayPaging();
			activity.pageNumber = 1;
			activity.cuisineFilter = -1;

			UserSettingDao.updateDistance(activity.context, activity.distanceLimit);

			activity.loadTakeaways(activity.progressBar, activity.distanceLimit, 1,
					activity.keyword, activity.cuisineFilter);
			activity.distancePopup.dismiss();
		}

	}
}
