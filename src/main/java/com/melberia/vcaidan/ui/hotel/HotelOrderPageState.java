/*
 * Holds the paging and adapter state of one order tab; HotelOrderStatusReceiver finds it in
 * orderTabs by currentTabIndex. A new state starts at page 0 with hasMore true and loading false.
 * It gets its own adapter for its roomType, so redrawing a row touches only that tab's list.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.adapter.OrderExpandableAdapter;

final class HotelOrderPageState {
    final HotelOrderHomeActivity activity;
    OrderExpandableAdapter adapter;
    int lastIndex;
    boolean loading;
    int pageIndex;
    int roomType;
    int total;
    boolean visible;
    boolean hasMore;

    public HotelOrderPageState(HotelOrderHomeActivity activity, int roomType) {
        this.activity = activity;
        this.pageIndex = 0;
        this.lastIndex = 0;
        this.total = 0;
        this.hasMore = true;
        this.loading = false;
        this.visible = true;
        this.roomType = roomType;
        this.adapter = new OrderExpandableAdapter(activity.context, false, this.roomType);
    }
}
