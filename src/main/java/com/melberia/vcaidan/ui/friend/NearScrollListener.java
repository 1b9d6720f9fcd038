/*
 * Drives paging of the nearby-friends list. When the user starts a touch scroll with the last row
 * visible and the previous page was full, it shows the footer's loading text, requests the next
 * page and turns hasMore off. Paging stays blocked until NearSearchCallback sets hasMore back to
 * true.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class NearScrollListener implements AbsListView.OnScrollListener {

	final FriendNearActivity activity;

	NearScrollListener(FriendNearActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when the user starts dragging at the end of the list
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && activity.hasMore) {

			activity.footerView.findViewById(R.id.progress);
			activity.footerView.findViewById(R.id.TextView_tip);

			// getCount() - 1 is the final row, so this passes only at the very end of the list.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				TextView textView = (TextView) activity.footerView
						.findViewById(R.id.TextView_tip);
				ProgressBar pb = (ProgressBar) activity.footerView
						.findViewById(R.id.progress);
				textView.setVisibility(View.INVISIBLE);
				textView.setText("拼命为您加载中，请稍后...");

				// A page of 20 or more may have a successor, while a shorter page stops paging.
				// For example, with 20 users loaded, the next load starts from index 21.
				if (activity.pageCount >= 20) {
					textView.setVisibility(View.VISIBLE);

					activity.loadNearFriends(pb, activity.adapter.items.size() + 1);
					textView.setVisibility(View.VISIBLE);
					activity.pageIndex++;
					// Blocks repeated drags from starting duplicate requests while this one runs.
					activity.hasMore = false;
				}

			}

		}
	}

}
