/*
 * Callback for the category list response. It fills the activity's adapter with one group per
 * category, rebuilds the list of type names, and starts loading goods for the first category. If
 * no categories come back, it shows the no-goods image.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.model.ApiResponse;
import com.melberia.model.Category2;
import com.melberia.model.CategoryGroup;
import com.melberia.utils.ResultCallback;
import com.melberia.vcaidan.R;

import java.util.List;

/**
 * 类别加载结果。
 */
final class HotelAddGoodsLoadCallback implements ResultCallback {
    final HotelAddGoodsActivity activity;

    HotelAddGoodsLoadCallback(HotelAddGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String action, ApiResponse result) {
        activity.findViewById(R.id.img_nogoods).setVisibility(View.GONE);
        // The response's hint is parsed as the category JSON; an empty list takes the else branch.
        activity.typeList = Category2.listFromJson(result.hint);
        if (activity.typeList.size() != 0) {
            for (Category2 cat : (List<Category2>) activity.typeList) {
                CategoryGroup group = new CategoryGroup();
                group.category = cat;
                // New groups are added after any groups that are already in the adapter; the list
                // is not cleared first.
                activity.adapter.groups.add(group);
            }
            activity.typeNameList.clear();
            for (CategoryGroup group : (List<CategoryGroup>) activity.adapter.groups) {
                // The names are rebuilt from every adapter group, so typeNameList follows the
                // adapter's order and length.
                activity.typeNameList.add(group.category.name);
            }
            activity.currentGroupItem = 0;
            if (activity.typeList.size() > 0) {
                activity.currentGroup = (Category2) activity.typeList.get(0);
                // Starts paging the first category from offset 0; the page callback continues from
                // there.
                activity.loadGoods(0);
            }
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.findViewById(R.id.img_nogoods).setVisibility(View.VISIBLE);
        }
    }
}
