/*
 * Toggles the hotel filter panel from its two tab buttons. Tapping the tab whose content is
 * already showing closes the panel through resetFilterState. Otherwise the panel opens with that
 * tab's content visible and the other hidden, and the tabs are recoloured green or gray with up or
 * down arrows. Views with other ids are ignored.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.vcaidan.R;

final class HotelFilterTabClickListener implements View.OnClickListener {
	final FriendHomeHotelActivity activity;

	private HotelFilterTabClickListener(FriendHomeHotelActivity activity) {
		this.activity = activity;
	}

	HotelFilterTabClickListener(FriendHomeHotelActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.fiter_Distance:
			// 距离
			if (activity.filterLayout.getVisibility() == View.VISIBLE
					&& activity.distanceContainer.getVisibility() == View.VISIBLE) {
				activity.resetFilterState();
			} else {
				activity.filterLayout.setVisibility(View.VISIBLE);
				activity.distanceLayout.setVisibility(View.VISIBLE);
				activity.distanceContainer.setVisibility(View.VISIBLE);
				activity.cuisineGrid.setVisibility(View.INVISIBLE);

				activity.distanceButton.setTextColor(activity.context
						.getResources().getColor(R.color.defaultGreen));
				activity.cuisineButton.setTextColor(activity.context
						.getResources().getColor(R.color.gray));

				activity.distanceButton.setCompoundDrawables(null,
						null, activity.arrowUp, null);
				activity.cuisineButton.setCompoundDrawables(null,
						null, activity.arrowDown, null);
			}
			break;
		case R.id.fiter_Cuisine:
			// 菜式
			if (activity.filterLayout.getVisibility() == View.VISIBLE
					&& activity.cuisineGrid.getVisibility() == View.VISIBLE) {
				activity.resetFilterState();
			} else {
				activity.filterLayout.setVisibility(View.VISIBLE);
				activity.distanceLayout.setVisibility(View.VISIBLE);
				// distanceLayout is shown for both tabs; the tabs differ only in which of
				// distanceContainer and cuisineGrid is visible, and INVISIBLE keeps the hidden
				// one's space.
				activity.distanceContainer.setVisibility(View.INVISIBLE);
				activity.cuisineGrid.setVisibility(View.VISIBLE);

				activity.cuisineButton.setTextColor(activity.context.getResources()
						.getColor(R.color.defaultGreen));
				activity.distanceButton.setTextColor(activity.context
						.getResources().getColor(R.color.gray));

				activity.cuisineButton.setCompoundDrawables(null, null,
						activity.arrowUp, null);
				activity.distanceButton.setCompoundDrawables(null, null,
						activity.arrowDown, null);
			}
			break;
		default:
			break;
		}
	}

}
