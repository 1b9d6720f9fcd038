/*
 * Broadcast receiver that adds or removes a leading collection row in MainActivity's home adapter,
 * based on the boolean extra hasCollection, and then refreshes the list.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.model.Choice;
import com.melberia.vcaidan.R;

final class CollectionReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	CollectionReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean isCollection = intent.getBooleanExtra("hasCollection", false);
		if (isCollection) {
			// A list size of 6 is treated as "collection row present", so repeated true broadcasts
			// insert the row at index 0 only once.
			if (activity.homeAdapter.items.size() != 6) {
				Choice row = new Choice();
				row.label = "收藏";
				row.value = "你收藏的饭店可以在这里查看";
				row.code = R.drawable.icon_friend_home_follow;
				row.hint = "Collection";
				activity.homeAdapter.items.add(0 , row);
				activity.homeAdapter.notifyDataSetChanged();
			}
		} 
		else {
			// Index 0 is removed only when the size is 6; with any other size a false broadcast
			// changes nothing.
			if (activity.homeAdapter.items.size() == 6) {
				activity.homeAdapter.items.remove(0);
				activity.homeAdapter.notifyDataSetChanged();
			}
		}
	}
}
