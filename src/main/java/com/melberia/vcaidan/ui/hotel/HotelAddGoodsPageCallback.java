/*
 * Callback for one page of goods in the current category. It appends the page to that group's
 * goods list. While a page comes back full (20 items), it requests the next one. After the last
 * page, it adds a placeholder item and expands and selects the group.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.model.ApiResponse;
import com.melberia.model.CategoryGroup;
import com.melberia.model.GoodsItem;
import com.melberia.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分页加载结果。
 */
final class HotelAddGoodsPageCallback implements ResultCallback {
    final HotelAddGoodsActivity activity;

    HotelAddGoodsPageCallback(HotelAddGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String action, ApiResponse result) {
        List<GoodsItem> itemList = GoodsItem.listFromJson(result.hint);
        if (itemList.size() == 0) {
            // An empty page is replaced by a new ArrayList, so the list stored on the group, which
            // later receives addAll and the placeholder, is an ArrayList.
            itemList = new ArrayList<>();
        }
        if (((CategoryGroup) activity.adapter.groups.get(activity.currentGroupItem)).goodsList == null) {
            ((CategoryGroup) activity.adapter.groups.get(activity.currentGroupItem)).goodsList = itemList;
        } else {
            ((CategoryGroup) activity.adapter.groups.get(activity.currentGroupItem)).goodsList
                    .addAll(itemList);
        }
        // 满一页（20条）时继续加载下一页
        if (itemList.size() == 20) {
            // The next offset is the count so far plus one. For example, pages of 20, 20 and 5
            // items call loadGoods(21), then loadGoods(41), then stop at 45 items.
            activity.loadGoods(((CategoryGroup) activity.adapter.groups.get(activity.currentGroupItem)).goodsList.size() + 1);
        } else {
            ((CategoryGroup) activity.adapter.groups.get(activity.currentGroupItem)).goodsList
                    .add(HotelAddGoodsActivity.newGoodsModel());
            // Records this category's id as expanded once its pages have finished loading.
            activity.expandedStates.put(activity.currentGroup.id, true);
            activity.adapter.notifyDataSetChanged();
            activity.goodsList.expandGroup(activity.currentGroupItem);
            activity.goodsList.setSelectedGroup(activity.currentGroupItem);
            // The trailing placeholder from newGoodsModel makes the final list one longer than the
            // number of loaded goods, for example 46 after 45 goods.
            activity.currentChildItem = 0;
        }
    }
}
