/*
 * Applies a sub-area or distance row chosen in FriendHomeHotelActivity. It stores the choice,
 * labels the distance tab, closes the panel and remembers the row and its area for
 * HotelAreaClickListener. It then derives the distance in metres, saves it with UserSettingDao,
 * and restarts the search at page 1 with the method that matches methodTag.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.dao.UserSettingDao;
import com.melberia.model.Category;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;

final class HotelSubAreaClickListener implements AdapterView.OnItemClickListener {
	final FriendHomeHotelActivity activity;

	private HotelSubAreaClickListener(FriendHomeHotelActivity activity) {
		this.activity = activity;
	}

	HotelSubAreaClickListener(FriendHomeHotelActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onItemClick(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		// 子区域
		activity.distanceSort = (Category) activity.distanceAdapter.items
				.get(arg2);
		activity.distanceButton.setText(activity.distanceSort.sortName);
		activity.hotelButton.setTextColor(activity.context.getResources()
				.getColor(R.color.gray));
		activity.resetFilterState();

		activity.distanceAdapter.selectedPosition = arg2;
		activity.distanceListView.setAdapter(activity.distanceAdapter);

		// 记住上次点击的pos
		activity.lastSubAreaRow = arg2;
		// Records which area row lastSubAreaRow belongs to; HotelAreaClickListener compares this with
		// offset to restore the highlight.
		activity.lastAreaRow = activity.offset;
		// distance stays -1 unless a fixed distance row carries a metre value.
		activity.distance = -1;

		// Rows with id -1 are the fixed distance entries, labelled 全城 or a number followed by 米;
		// both branches set the area code to AppUtil.cachedSetting.limit, so they differ only in
		// distance.
		if (activity.distanceSort.id == -1) {
			// 选择的不是子区域
			activity.areaSort.code = AppUtil.cachedSetting.limit;
			activity.distanceSort.id = -1;

			if (activity.distanceSort.sortName
					.equalsIgnoreCase("全城")) {
				activity.distance = -1;
			} else {
				// The metres are read from the label, e.g. "500米" gives 500; a label that is not a
				// plain number plus 米 throws NumberFormatException here.
				activity.distance = Integer
						.parseInt(activity.distanceSort.sortName.replace(
								"米", ""));

			}
		} else {
			// 选择的是子区域
			activity.areaSort.code = AppUtil.cachedSetting.limit;
		}
		// Paging is reset before the search so the results replace the list from the first item.
		activity.pageNo = 1;
		activity.resetPaging();
		activity.selectedId = -1;
		// 每次选择区域的时候记住选择的东西
		UserSettingDao
				.updateDistance(activity.context, activity.distance);

		// load hotels
		if (activity.methodTag.equals("WineHotel")) {
			// 酒店
			activity.searchHotelByName(activity.progressBar,
					activity.distance, activity.areaSort.code,
					activity.distanceSort.id, activity.searchKeyword, 1,
					activity.selectedId);

		} else if (activity.methodTag.equals("BarAndKTV")) {
			// ktv,啤酒，洋酒
			activity.dishClassId = "-1";
			// BarAndKTV, CoffeeAndTea and BreadAndWestern each set dishClassId to -1, -2 or -3
			// before the same searchHotelByDishClass call; any other methodTag starts no search.
			activity.searchHotelByDishClass(
					activity.dishClassId, activity.distance, activity.areaSort.code,
					activity.distanceSort.id, 1, activity.selectedId);
		} else if (activity.methodTag.equals("CoffeeAndTea")) {
			// 咖啡
			activity.dishClassId = "-2";
			activity.searchHotelByDishClass(
					activity.dishClassId, activity.distance, activity.areaSort.code,
					activity.distanceSort.id, 1, activity.selectedId);
		} else if (activity.methodTag.equals("BreadAndWestern")) {
			// 西餐
			activity.dishClassId = "-3";
			activity.searchHotelByDishClass(
					activity.dishClassId, activity.distance, activity.areaSort.code,
					activity.distanceSort.id, 1, activity.selectedId);
		}
	}
}
