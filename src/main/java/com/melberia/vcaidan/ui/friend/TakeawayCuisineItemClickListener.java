/*
 * Applies a cuisine chosen in the takeaway grid. It highlights the cell, labels the cuisine tab
 * and hides the filter panel. It then converts the name into cuisine ids used as the keyword and
 * reloads takeaways from page 1 with cuisineFilter -1.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.dao.CuisineDao;
import com.melberia.model.Dish;
import com.melberia.vcaidan.R;

final class TakeawayCuisineItemClickListener implements AdapterView.OnItemClickListener {
	final FriendHomeTakeawayActivity activity;

	private TakeawayCuisineItemClickListener(FriendHomeTakeawayActivity activity) {
		this.activity = activity;
	}

	TakeawayCuisineItemClickListener(FriendHomeTakeawayActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		activity.cuisineAdapter.selectedPosition = arg2;
		// Re-setting the adapter redraws the grid with the new selection.
		activity.cuisineGrid.setAdapter(activity.cuisineAdapter);

		activity.cuisine = (Dish) activity.cuisineAdapter.items.get(arg2);

		activity.cuisineButton.setText(activity.cuisine.itemName);
		activity.hotelButton.setTextColor(activity.context.getResources().getColor(R.color.gray));

		activity.hideFilterPanel();

		activity.keyword = CuisineDao.getCuisineIdsByNames(activity.context, activity.cuisine.itemName);
		// Paging is reset before loadTakeaways so the new results start from the first item.
		activity.resetTakeawayPaging();
		activity.pageNumber = 1;
		activity.cuisineFilter = -1;
		activity.loadTakeaways(activity.progressBar, activity.distanceLimit, 1, activity.keyword, activity.cuisineFilter);
	}

}
