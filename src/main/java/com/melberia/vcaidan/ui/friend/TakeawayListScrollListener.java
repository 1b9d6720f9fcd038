/*
 * Requests the next takeaway page when the user drags the list with its last row visible,
 * requestDone is true and loadedCount is at least 20. The next start index is items.size() + 1, so
 * 40 shown gives 41. AppUtil.touchScrolling becomes true only for a touch drag while requestDone
 * is set.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;

final class TakeawayListScrollListener implements AbsListView.OnScrollListener {
	final FriendHomeTakeawayActivity activity;

	private TakeawayListScrollListener(FriendHomeTakeawayActivity activity) {
		this.activity = activity;
	}

	TakeawayListScrollListener(FriendHomeTakeawayActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& activity.requestDone) {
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
					activity.pageNumber++;
					activity.showFooterLoading();
					tip.setVisibility(View.VISIBLE);
					activity.loadTakeaways(progress, activity.distanceLimit,
							activity.takeawayAdapter.items.size() + 1, activity.keyword, activity.cuisineFilter);
				}
			}
			AppUtil.touchScrolling = true;
		} else {
			AppUtil.touchScrolling = false;
		}

	}
}
