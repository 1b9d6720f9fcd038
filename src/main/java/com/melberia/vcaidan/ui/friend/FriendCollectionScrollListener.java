/*
 * Loads further pages of FriendCollectionActivity's hotel list when the user drags the list to its
 * last row. It also records in AppUtil.touchScrolling whether a touch scroll is under way.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;

final class FriendCollectionScrollListener implements AbsListView.OnScrollListener {
    private FriendCollectionScrollListener(FriendCollectionActivity activity) {
        this.activity = activity;
    }

    final FriendCollectionActivity activity;

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is tried only during a touch scroll with canLoadMore set; every other state
        // clears touchScrolling.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && activity.canLoadMore) {
            // load the next page once the footer is reached
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                TextView tipView = ((TextView)activity.footerView.findViewById(R.id.TextView_tip));
                activity.footerView.findViewById(R.id.progress);
                // The tip stays hidden unless a further load actually starts below.
                tipView.setVisibility(View.INVISIBLE);
                tipView.setText("\u62FC\u547D\u4E3A\u60A8\u52A0\u8F7D\u4E2D\uFF0C\u8BF7\u7A0D\u540E...");
                // Only a last load of 20 or more items triggers another request. That request
                // starts one past the current count (21 when 20 hotels are listed), and page is
                // advanced.
                if (activity.loadedCount >= 20) {
                    tipView.setVisibility(View.VISIBLE);
                    activity.searchHotels(activity.hotelAdapter.items.size() + 1);
                    ++activity.page;
                    FriendCollectionActivity.refreshList(activity);
                }
            }

            AppUtil.touchScrolling = true;
        } else {
            AppUtil.touchScrolling = false;
        }

    }

    /**
     * The byte argument is ignored; this constructor only exposes the private one to the package.
     */
    FriendCollectionScrollListener(FriendCollectionActivity activity, byte marker) {
        this(activity);
    }
}
