package com.melberia.vcaidan.ui.friend;

import com.melberia.adapter.OrderExpandableAdapter;

/**
 * Paging state for one order state's list. keyState is passed to its own adapter, so each state
 * keeps separate rows.
 */
final class LiveOrderState {
	final FriendLiveOrderActivity activity;
	int itemCount;
	int total;
	int lastItem;
	boolean hasMore;
	boolean isWaiting;
	boolean hasState;
	int keyState;
	OrderExpandableAdapter adapter;
	
	public LiveOrderState(FriendLiveOrderActivity activity, int keyState) {
		this.activity = activity;
		this.itemCount = 0;
		this.total = 0;
		this.lastItem = 0;
		this.hasMore = true;
		this.isWaiting = false;
		this.hasState = true;
		this.keyState = keyState;
		this.adapter = new OrderExpandableAdapter(this.activity.context, true, this.keyState);
	}
}
