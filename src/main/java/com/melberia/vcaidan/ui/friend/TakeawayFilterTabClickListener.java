/*
 * Handles the two filter tabs of FriendHomeTakeawayActivity. The distance tab opens the distance
 * editor through btnEditDistance and closes the cuisine grid if it was open. The cuisine tab
 * toggles the grid within the filter panel and recolours both tabs. Other ids are ignored.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.vcaidan.R;

final class TakeawayFilterTabClickListener implements View.OnClickListener {
	final FriendHomeTakeawayActivity activity;

	private TakeawayFilterTabClickListener(FriendHomeTakeawayActivity activity) {
		this.activity = activity;
	}

	TakeawayFilterTabClickListener(FriendHomeTakeawayActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.fiter_Distance:
			// 距离
			activity.btnEditDistance(v);

			if (activity.filterLayout.getVisibility() == View.VISIBLE
					&& activity.cuisineGrid.getVisibility() == View.VISIBLE) {
				activity.hideFilterPanel();
			}
			break;
		case R.id.fiter_Cuisine:
			// 菜式
			if (activity.filterLayout.getVisibility() == View.VISIBLE
					&& activity.cuisineGrid.getVisibility() == View.VISIBLE) {
				activity.hideFilterPanel();
			} else {
				activity.filterLayout.setVisibility(View.VISIBLE);
				// The distance area becomes INVISIBLE rather than GONE, so it keeps its space
				// while the grid shows.
				activity.distanceWrapLayout.setVisibility(View.INVISIBLE);
				activity.cuisineGrid.setVisibility(View.VISIBLE);

				activity.distanceButton.setTextColor(activity.context.getResources().getColor(
						R.color.gray));
				activity.cuisineButton.setTextColor(activity.context.getResources().getColor(
						R.color.defaultGreen));

				activity.cuisineButton.setCompoundDrawables(null, null, activity.upArrow, null);
				activity.distanceButton
						.setCompoundDrawables(null, null, activity.downArrow, null);
			}
			break;
		default:
			break;
		}
	}
}
