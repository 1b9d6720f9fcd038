/*
 * Handles a tap on a goods category row in FriendSelectGoodsActivity. It moves the highlight from
 * the previously selected row to the tapped one. It then either shows the goods already cached in
 * the category's children, or starts a first-page request through queryGoodsOfType when none are
 * cached. Cached goods get the order count and remark of matching selected goods, and the category
 * index and id are stored for GoodsScrollListener's paging.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.model.Category2;
import com.melberia.model.GoodsItem;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.NetworkUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

final class GroupItemClickListener
    implements AdapterView.OnItemClickListener
{
    final FriendSelectGoodsActivity activity;

    private GroupItemClickListener(FriendSelectGoodsActivity friendSelectGoodsActivity)
    {
        activity = friendSelectGoodsActivity;
    }

    /**
     * The byte argument is ignored; this constructor forwards to the private one.
     */
    GroupItemClickListener(FriendSelectGoodsActivity friendSelectGoodsActivity, byte unused)
    {
        this(friendSelectGoodsActivity);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Without any connection the tap is dropped, and the selection and highlight stay
        // unchanged.
        if (!NetworkUtils.isAnyNetworkConnected(activity.context))
        {
            DialogHelper.showToast(activity.context, "\u5f53\u524d\u5c1a\u672a\u8054\u7f51\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\uff01");
            return;
        }
        // currentTab is saved before markAllTab runs, so the code below can tell whether
        // markAllTab changed the tab.
        activity.previousTab = activity.currentTab;
        FriendSelectGoodsActivity.markAllTab(activity);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.item_progressBar);
        activity.groupCountView = (TextView)view.findViewById(R.id.goodTypeAccount);
        activity.currentSelectedGroupItem = position;
        // sortMode holds the index of the highlighted row, so tapping that row again skips the
        // recolouring.
        if (activity.sortMode != position)
        {
            activity.lastSelectedIndex = activity.sortMode;
            activity.sortMode = position;
            view.setBackgroundResource(R.color.defaultGreen);
            ((TextView)view.findViewById(R.id.goodTypeName)).setTextColor(activity.context.getResources().getColor(R.color.white));
            if (activity.lastSelectedIndex != activity.sortMode)
            {
                // getChildAt counts only rows on screen, so the adapter index is offset by the
                // first visible position. For example, old index 5 with first visible 3 is child
                // 2. A row scrolled off screen yields null and is left as it is.
                View previousView = parent.getChildAt(activity.lastSelectedIndex - parent.getFirstVisiblePosition());
                if (previousView != null)
                {
                    previousView.setBackgroundResource(R.color.white);
                    ((TextView)previousView.findViewById(R.id.goodTypeName)).setTextColor(activity.context.getResources().getColor(R.color.black));
                }
            }
        }
        Category2 category = (Category2)activity.goodsTypeAdapter.items.get(position);
        // A non-empty children list means this category's goods were loaded before, so no request
        // is sent.
        if (((Category2)activity.goodsTypeAdapter.items.get(position)).children != null && ((Category2)activity.goodsTypeAdapter.items.get(position)).children.size() > 0)
        {
            activity.allGoodsAdapter.items = ((Category2)activity.goodsTypeAdapter.items.get(position)).children;
            activity.allGoodsAdapter.notifyDataSetChanged();
            activity.currentGroup = (Category2)activity.goodsTypeAdapter.items.get(position);
            activity.currentGroup.sequence = position;
            // refreshCount and itemCount tell GoodsScrollListener which category index and id to
            // page.
            activity.refreshCount = position;
            activity.itemCount = category.id;
            // Merging runs only when goods are selected and markAllTab left currentTab different
            // from the value saved above.
            if (activity.selectedGoods.size() > 0 && activity.currentTab != activity.previousTab)
            {
                for (GoodsItem selectedItem : (ArrayList<GoodsItem>) activity.selectedGoods)
                {
                    for (GoodsItem goodsItem : (List<GoodsItem>) ((Category2)activity.goodsTypeAdapter.items.get(position)).children)
                    {
                        if (selectedItem.goodsId == goodsItem.goodsId)
                        {
                            goodsItem.orderNum = selectedItem.orderNum;
                            goodsItem.orderRemark = selectedItem.orderRemark;
                            selectedItem.promoted = goodsItem.promoted;
                            selectedItem.recommended = goodsItem.recommended;
                            break;
                        }
                    }
                }
                activity.allGoodsAdapter.notifyDataSetChanged();
                return;
            }
        } else
        {
            // pageIndex 1 makes GoodsPageCallback replace the shown list. The row's own progress
            // bar shows the load, and the request starts at 0.
            activity.pageIndex = 1;
            FriendSelectGoodsActivity.queryGoodsOfType(activity, progressBar, position, category.id, 0);
        }
    }
}
