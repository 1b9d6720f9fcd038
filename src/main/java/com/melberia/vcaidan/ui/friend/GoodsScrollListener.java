/*
 * Scroll listener that asks for the next page of the current category's goods when the user starts
 * dragging while the last list row is visible. It reads activity.refreshCount as the category
 * index and activity.itemCount as the category id, both set by GoodsPageCallback or
 * GroupItemClickListener. It clears activity.first, so no second request starts until the page
 * callback sets it back.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.model.Category2;
import com.melberia.utils.AnimationHelper;
import com.melberia.vcaidan.R;

final class GoodsScrollListener
    implements AbsListView.OnScrollListener
{
    final FriendSelectGoodsActivity activity;

    private GoodsScrollListener(FriendSelectGoodsActivity friendSelectGoodsActivity)
    {
        activity = friendSelectGoodsActivity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    GoodsScrollListener(FriendSelectGoodsActivity friendSelectGoodsActivity, byte unused)
    {
        this(friendSelectGoodsActivity);
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        // Fires only on the switch into touch scrolling, not on every scroll step, and only while
        // first is true, that is, while no page request is pending.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && activity.first && listView.getLastVisiblePosition() == listView.getCount() - 1)
        {
            TextView textView = (TextView)activity.footerView.findViewById(R.id.TextView_tip);
            ProgressBar progressBar = (ProgressBar)activity.footerView.findViewById(R.id.progress);
            boolean hasMore;
            // A category whose last page had at least 20 goods may have more. An empty category
            // list or a shorter last page counts as no more.
            if (activity.goodsTypeAdapter.items != null && activity.goodsTypeAdapter.items.size() > 0 && ((Category2)activity.goodsTypeAdapter.items.get(activity.refreshCount)).itemCount >= 20)
            {
                hasMore = true;
            } else
            {
                hasMore = false;
            }
            if (hasMore)
            {
                textView.setVisibility(View.VISIBLE);
                textView.setText("\u62fc\u547d\u4e3a\u60a8\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
                // The request starts one past the goods already shown, so 20 loaded goods request
                // from 21. pageIndex is raised so the callback appends instead of replacing.
                FriendSelectGoodsActivity.queryGoodsOfType(activity, progressBar, activity.refreshCount, activity.itemCount, activity.allGoodsAdapter.items.size() + 1);
                activity.pageIndex = activity.pageIndex + 1;
                activity.first = false;
                return;
            } else
            {
                ((TextView)activity.footerView.findViewById(R.id.TextView_tip)).setText("\u5df2\u52a0\u8f7d\u5168\u90e8");
                (new AnimationHelper()).fadeOut(activity.footerView, 400L, 500L);
                return;
            }
        } else
        {
            return;
        }
    }
}
