package com.melberia.vcaidan.ui.friend;

import com.melberia.adapter.OrderExpandableAdapter;

/**
 * Paging state for one order state's list. type is passed to its own adapter, so each state
 * keeps separate rows.
 */
final class LiveOrderState {
	final FriendLiveOrderActivity activity;
	int offset;
	int total;
	int lastPosition;
	boolean canLoadMore;
	boolean loading;
	boolean enabled;
	int type;
	OrderExpandableAdapter adapter;
	
	public LiveOrderState(FriendLiveOrderActivity activity, int type) {
		this.activity = activity;
		this.offset = 0;
		this.total = 0;
		this.lastPosition = 0;
		this.canLoadMore = true;
		this.loading = false;
		this.enabled = true;
		this.type = type;
		this.adapter = new OrderExpandableAdapter(this.activity.context, true, this.type);
	}
}
