/*
 * Loads the next page of hotels when the user drags the list while its last row is visible. It
 * acts only when the activity's loading flag is set and loadedCount is at least 20. It then shows
 * the footer spinner, raises pageNo and calls the search that matches methodTag with the next
 * start index. It also maintains the shared AppUtil.touchScrolling flag.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;

final class HotelListScrollListener implements AbsListView.OnScrollListener {
	final FriendHomeHotelActivity activity;

	private HotelListScrollListener(FriendHomeHotelActivity activity) {
		this.activity = activity;
	}

	HotelListScrollListener(FriendHomeHotelActivity activity, byte ignored) {
		this(activity);
	}

	/**
	 * Not used; paging is decided only on scroll state changes.
	 */
	@Override
	public final void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& activity.loading) {
			// This holds only when the final row of the list is on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				TextView tip = (TextView) activity.footerView
						.findViewById(R.id.TextView_tip);
				ProgressBar progress = (ProgressBar) activity.footerView
						.findViewById(R.id.progress);
				tip.setVisibility(View.INVISIBLE);
				tip.setText("拼命为您加载中，请稍后...");

				// Below 20 no request is sent and the tip text stays invisible.
				if (activity.loadedCount >= 20) {
					// 网络取数据
					tip.setVisibility(View.VISIBLE);
					activity.showFooterLoading();

					activity.pageNo++;
					if (activity.methodTag.equals("WineHotel")) {
						// 酒店
						if (activity.areaSort == null || activity.distanceSort == null) {
							activity.searchHotelByName(progress, activity.distance,
									AppUtil.cachedSetting.limit, -1,
									activity.searchKeyword, activity.hotelAdapter.items
											.size() + 1, activity.selectedId);
						} else {
							// The start index is items.size() + 1; with 20 hotels shown the
							// request starts at 21.
							activity.searchHotelByName(progress, activity.distance, activity.areaSort.code,
									activity.distanceSort.id, activity.searchKeyword, activity.hotelAdapter.items
											.size() + 1, activity.selectedId);
						}

					} else {
						// 其它
						activity.searchHotelByDishClass(activity.dishClassId, activity.distance,
								activity.areaSort.code, activity.distanceSort.id,
								activity.hotelAdapter.items.size() + 1, activity.selectedId);
					}
				}
			}
			// touchScrolling is true only during a touch drag while loading is true.
			AppUtil.touchScrolling = true;
		} else {
			AppUtil.touchScrolling = false;
		}

	}
}
