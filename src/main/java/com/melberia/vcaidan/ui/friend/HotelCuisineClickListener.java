/*
 * Applies a cuisine chosen in the grid of FriendHomeHotelActivity. It highlights the cell, shows
 * the name on the cuisine tab and closes the filter panel. It then turns the name into cuisine ids
 * used as the search keyword and, in WineHotel mode only, starts a new hotel search at page 1.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.dao.CuisineDao;
import com.melberia.model.Dish;
import com.melberia.vcaidan.R;

final class HotelCuisineClickListener implements AdapterView.OnItemClickListener {
	final FriendHomeHotelActivity activity;

	private HotelCuisineClickListener(FriendHomeHotelActivity activity) {
		this.activity = activity;
	}

	HotelCuisineClickListener(FriendHomeHotelActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		activity.cuisineAdapter.selectedPosition = arg2;
		// Setting the adapter again redraws the grid so the new selectedPosition shows.
		activity.cuisineGrid.setAdapter(activity.cuisineAdapter);

		activity.dishSort = (Dish) activity.cuisineAdapter.items.get(arg2);

		activity.cuisineButton.setText(activity.dishSort.itemName);
		activity.hotelButton.setTextColor(activity.context.getResources().getColor(
				R.color.gray));

		activity.resetFilterState();

		activity.searchKeyword = CuisineDao.getCuisineIdsByNames(activity.context,
				activity.dishSort.itemName);

		// Paging restarts at page 1 and selectedId is set to -1 before the search, so results
		// begin a fresh list.
		activity.pageNo = 1;
		activity.selectedId = -1;
		if (activity.methodTag.equals("WineHotel")) {
			// 酒店
			activity.searchHotelByName(activity.progressBar, activity.distance, activity.areaSort.code,
					activity.distanceSort.id, activity.searchKeyword, 1, activity.selectedId);
		}
	}
}
