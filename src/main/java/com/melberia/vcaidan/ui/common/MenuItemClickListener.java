/*
 * Routes taps on the side menu list to screens according to the tapped item's value string. Only
 * "about" opens without a login check. Every other value first needs CommonUtils.checkLogin to
 * pass for the cached user, and then starts its matching activity. "blog" and any value without a
 * branch do nothing.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.NamedItem;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.ui.friend.FriendAccountActivity;
import com.melberia.vcaidan.ui.friend.FriendCollectionActivity;
import com.melberia.vcaidan.ui.friend.FriendFeedbackActivity;
import com.melberia.vcaidan.ui.friend.FriendLiveOrderActivity;
import com.melberia.vcaidan.ui.friend.FriendMyPhotoActivity;
import com.melberia.vcaidan.ui.friend.FriendNearActivity;
import com.melberia.vcaidan.ui.friend.FriendSettingActivity;
import com.melberia.vcaidan.ui.friend.FriendSmartHomeActivity;
import com.melberia.vcaidan.wxapi.PayAccountManageActivity;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	
	MenuItemClickListener(MainActivity mainactivity) {
		activity = mainactivity;
	}
	
	/**
	 * Delegates to the one-argument constructor. The byte argument has no effect.
	 */
	MenuItemClickListener(MainActivity mainactivity, byte byte0) {
		this(mainactivity);
	}
	
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int index, long l) {
			// The list position is shifted down by one to index the adapter's items, so position 3
			// reads items.get(2). The adapter list is therefore one row behind the list view, and
			// position 0 would ask for index -1.
			NamedItem menuItem = (NamedItem) activity.usersAdapter.items.get(index-1);
			
            if (menuItem.value.equals("about")) {
    			Intent intent = new Intent(activity.context, AboutActivity.class);
    			activity.startActivity(intent);
    		} else if (CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0)) {
    			// Matching is exact and case-sensitive, so a value such as "IntelligentWiFi" must
    			// match the item's value character for character.
    			if (menuItem.value.equals("collect")) {
    				Intent intent = new Intent(activity.context, FriendCollectionActivity.class);
    				activity.startActivity(intent);
    			} else if (menuItem.value.equals("order")) {
    				Intent intent = new Intent(activity.context, FriendLiveOrderActivity.class);
    				activity.startActivity(intent);
    			} else if (menuItem.value.equals("blog")) {
    				
    			} else if (menuItem.value.equals("album")) {
    				Intent intent = new Intent(activity.context, FriendMyPhotoActivity.class);
    				activity.startActivity(intent);
    			} else if (menuItem.value.equals("account")) {
    				Intent intent = new Intent(activity.context, FriendAccountActivity.class);
    				activity.startActivity(intent);
    			} else if (menuItem.value.equals("wallet")) {
    				// The wallet is the only target that gets an extra: "isFriendUser" set to
    				// true.
    				Intent intent = new Intent(activity.context, PayAccountManageActivity.class);
    				intent.putExtra("isFriendUser", true);
    				activity.startActivity(intent);
    			} else if (menuItem.value.equals("IntelligentWiFi")) {
    				Intent intent = new Intent(activity.context, FriendSmartHomeActivity.class);
    				activity.startActivity(intent);
    			} else if (menuItem.value.equals("near")) {
    				Intent intent = new Intent(activity.context, FriendNearActivity.class);
    				activity.startActivity(intent);
    			} else if (menuItem.value.equals("setting")) {
    				Intent intent = new Intent(activity.context, FriendSettingActivity.class);
    				activity.startActivity(intent);
    			} else if (menuItem.value.equals("feedback")) {
    				Intent intent = new Intent(activity.context, FriendFeedbackActivity.class);
    				activity.startActivity(intent);
    			}
    		}
	}
}
