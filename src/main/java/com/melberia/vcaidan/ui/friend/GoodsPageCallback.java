/*
 * Takes one page of goods for a category and feeds it into FriendSelectGoodsActivity's goods list.
 * It shares state with GoodsScrollListener and GroupItemClickListener. activity.first blocks new
 * page requests while one is in flight, and every outcome sets it back to true. activity.pageIndex
 * tells a first page, which replaces the list, from later pages, which are appended. The
 * category's itemCount decides whether the footer offers more, and each loaded page is also added
 * to the category's children so a later tap on that category can show it without a request.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.TextView;

import com.melberia.model.ApiResponse;
import com.melberia.model.Category2;
import com.melberia.model.GoodsItem;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

final class GoodsPageCallback
    implements RequestListener
{
    final FriendSelectGoodsActivity activity;
    /**
     * Index of the category in goodsTypeAdapter.items; groupId holds that category's id.
     */
    private final int groupPosition;
    private final int groupId;

    GoodsPageCallback(FriendSelectGoodsActivity friendSelectGoodsActivity, int position, int id)
    {
        activity = friendSelectGoodsActivity;
        groupPosition = position;
        groupId = id;
    }

    @Override
    public final void onError(String message)
    {
        DialogHelper.showToast(activity.context, CommonUtils.isEmpty(message) ? "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~" : message);
        activity.first = true;
        // A failed first page leaves an empty list instead of the goods of the category shown
        // before.
        if (activity.pageIndex == 1)
        {
            activity.allGoodsAdapter.items = new ArrayList();
            activity.allGoodsAdapter.notifyDataSetChanged();
        }
        // The footer tip is shown again so the user can retry by scrolling.
        TextView textView = (TextView)activity.footerView.findViewById(R.id.TextView_tip);
        textView.setVisibility(View.VISIBLE);
        textView.setText("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a...");
    }

    @Override
    public final void onFinish()
    {
        // Re-arms paging so GoodsScrollListener may ask for another page.
        activity.first = true;
        if (activity.pageIndex == 1)
        {
            activity.allGoodsAdapter.items = new ArrayList();
            activity.allGoodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onStart()
    {
        // No loading dialog is shown on an activity that is already finishing.
        if (!activity.isFinishing())
        {
            LoadingDialog.show(activity.context, "\u6b63\u5728\u62ff\u53d6\u83dc\u54c1\uff0c\u8bf7\u7a0d\u540e...", false);
        }
    }

    @Override
    public final void onSuccess(ApiResponse response)
    {
        // Set before any branch, so even a rejected response reopens paging.
        activity.first = true;
        if (!response.success)
        {
            DialogHelper.showToast(activity.context, "\u64cd\u4f5c\u5931\u8d25\uff0c\u7a0d\u540e\u518d\u8bd5\uff01");
            if (activity.pageIndex == 1)
            {
                activity.allGoodsAdapter.items = new ArrayList();
                activity.allGoodsAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (!CommonUtils.isEmpty(response.hint))
        {
            List goodsList = GoodsItem.listFromJson(response.hint);
            if (activity.pageIndex == 1)
            {
                // The list object currently shown may be a category's children list assigned in
                // GroupItemClickListener, so it is replaced rather than emptied.
                activity.allGoodsAdapter.items = goodsList;
            } else
            {
                activity.allGoodsAdapter.items.addAll(goodsList);
            }
            activity.allGoodsAdapter.notifyDataSetChanged();
            TextView tipView = (TextView)activity.footerView.findViewById(R.id.TextView_tip);
            // 0 is View.VISIBLE, so a tip left showing is hidden once goods arrive.
            if (tipView.getVisibility() == 0)
            {
                tipView.setVisibility(View.INVISIBLE);
            }
            ((Category2)activity.goodsTypeAdapter.items.get(groupPosition)).itemCount = goodsList.size();
            // When the shown list is the category's own children list, as after
            // GroupItemClickListener showed cached goods, the addAll above already put this page
            // into it. Appending again would list every item twice.
            if (((Category2)activity.goodsTypeAdapter.items.get(groupPosition)).children != activity.allGoodsAdapter.items)
            {
                ((Category2)activity.goodsTypeAdapter.items.get(groupPosition)).children.addAll(goodsList);
            }
            // Only a first page fixes which category index and id the later scroll pages are
            // fetched for.
            if (activity.pageIndex == 1)
            {
                activity.refreshCount = groupPosition;
                activity.itemCount = groupId;
            }
            if (activity.selectedGoods.size() > 0)
            {
                // carry the order state of already selected goods over to the loaded ones
                for (GoodsItem selectedItem : (ArrayList<GoodsItem>) activity.selectedGoods)
                {
                    // Each selected item is matched to at most one loaded item, the first with the
                    // same goodsId. Order count and remark flow from the selection to the loaded
                    // item, while promoted and recommended flow back into the selection.
                    for (GoodsItem goodsItem : (List<GoodsItem>) goodsList)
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
            }
            // itemCount holds only this page's size, so a full page of 20 suggests more may
            // follow. For example, 20 items show the load-more tip, while 7 show the all-loaded
            // tip and fade the footer out.
            if (((Category2)activity.goodsTypeAdapter.items.get(groupPosition)).itemCount >= 20)
            {
                TextView moreView = (TextView)activity.footerView.findViewById(R.id.TextView_tip);
                moreView.setVisibility(View.VISIBLE);
                moreView.setText("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a...");
                return;
            } else
            {
                ((TextView)activity.footerView.findViewById(R.id.TextView_tip)).setText("\u5df2\u52a0\u8f7d\u5168\u90e8");
                (new AnimationHelper()).fadeOut(activity.footerView, 400L, 500L);
                return;
            }
        }
        // The response carried no goods. A first page empties the list and shows a toast; a later
        // page sets the category's itemCount to 0, so GoodsScrollListener stops requesting more.
        if (activity.pageIndex == 1)
        {
            activity.allGoodsAdapter.items = new ArrayList();
            activity.allGoodsAdapter.notifyDataSetChanged();
            DialogHelper.showToast(activity.context, "\u6b64\u5206\u7c7b\u8fd8\u6ca1\u6709\u83dc\u54c1\u54e6\uff01");
            return;
        } else
        {
            TextView tipView = (TextView)activity.footerView.findViewById(R.id.TextView_tip);
            tipView.setVisibility(View.VISIBLE);
            ((Category2)activity.goodsTypeAdapter.items.get(groupPosition)).itemCount = 0;
            tipView.setText("\u5df2\u52a0\u8f7d\u5168\u90e8");
            (new AnimationHelper()).fadeOut(activity.footerView, 400L, 500L);
            return;
        }
    }
}
