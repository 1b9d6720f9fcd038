/*
 * Receives the category list for FriendSelectGoodsActivity and installs it in goodsTypeAdapter and
 * goodsTypeData. It resets paging to the first page of the first category and requests that
 * category's goods. When goods are already selected and the tab changed, each category's level is
 * recomputed as the sum of the ordered amounts of its selected goods.
 */
package com.melberia.vcaidan.ui.friend;

import com.melberia.model.ApiResponse;
import com.melberia.model.Category2;
import com.melberia.model.GoodsItem;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

import java.util.ArrayList;
import java.util.List;

final class GroupListCallback
    implements RequestListener
{
    final FriendSelectGoodsActivity activity;

    GroupListCallback(FriendSelectGoodsActivity friendSelectGoodsActivity)
    {
        activity = friendSelectGoodsActivity;
    }

    @Override
    public final void onError(String message)
    {
        DialogHelper.showToast(activity.context, CommonUtils.isEmpty(message) ? "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~" : message);
    }

    @Override
    public final void onFinish()
    {
    }

    @Override
    public final void onStart()
    {
        if (!activity.isFinishing())
        {
            LoadingDialog.show(activity.context, "\u6b63\u5728\u641c\u7d22\u4e2d\uff0c\u8bf7\u7a0d\u540e...", false);
        }
    }

    @Override
    public final void onSuccess(ApiResponse response)
    {
        if (!response.success)
        {
            DialogHelper.showToast(activity.context, "\u64cd\u4f5c\u5931\u8d25\uff0c\u7a0d\u540e\u518d\u8bd5\uff01");
            return;
        }
        if (!CommonUtils.isEmpty(response.hint))
        {
            List categories = Category2.listFromJson(response.hint);
            // An empty list leaves the previous categories and goods on screen and sends no goods
            // request.
            if (categories.size() == 0)
            {
                return;
            }
            activity.goodsTypeAdapter.items = categories;
            activity.goodsTypeAdapter.notifyDataSetChanged();
            // The adapter's items and goodsTypeData are the same list, so the level updates below
            // show through the adapter.
            activity.goodsTypeData = categories;
            activity.pageIndex = 1;
            activity.currentSelectedGroupItem = 0;
            if (activity.selectedGoods.size() > 0 && activity.currentTab != activity.previousTab)
            {
                int size = activity.goodsTypeData.size();
                // For example, selected goods of goodsType 7 with orderNum 2 and 1 give the
                // category with id 7 a level of 3. Categories with no selected goods end at 0.
                for (int i = 0; i < size; i++)
                {
                    ((Category2)activity.goodsTypeData.get(i)).level = 0;
                    // sum up the ordered quantity of the selected goods in this category
                    for (GoodsItem goodsItem : (ArrayList<GoodsItem>) activity.selectedGoods)
                    {
                        if (((Category2)activity.goodsTypeData.get(i)).id == goodsItem.goodsType)
                        {
                            Category2 category = (Category2)activity.goodsTypeData.get(i);
                            category.level = (int)(category.level + goodsItem.orderNum);
                        }
                    }
                }

                activity.goodsTypeAdapter.notifyDataSetChanged();
            }
            // Requests from start 0 with no progress bar, for the id of the first category, which
            // the index set above also points to.
            FriendSelectGoodsActivity.queryGoodsOfType(activity, null, activity.currentSelectedGroupItem, ((Category2)activity.goodsTypeAdapter.items.get(0)).id, 0);
        }
    }
}
