/*
 * Handles taps on a friend row in the expandable list. The tapped contact is looked up by group
 * and child position and stored, along with the clicked view, on the activity. The contact's name
 * is stripped of its mobile number, the keyboard is hidden, and its ignored flag is re-read from
 * UserDao. In groups 0 and 1, a logged-in user is then sent to FriendViewActivity with the contact
 * as the "UserBaseModel" extra.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.melberia.dao.UserDao;
import com.melberia.model.Contact;
import com.melberia.model.Section;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.ui.friend.FriendViewActivity;

final class FriendChildClickListener implements ExpandableListView.OnChildClickListener {

    final MainActivity activity;
    
    FriendChildClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandablelistview, View expandablelistview1, int i, int flag, long l1) {
        // i is the group position and flag is the child position. Both index the adapter's lists
        // directly, so they must be in range.
        Contact contactModel = (Contact) ((Section) (activity.friendAdapter.groups.get(i))).items.get(flag);
        activity.selectedFriend = contactModel;
        activity.placeholderView = expandablelistview1;
        if (activity.selectedFriend.userName.contains(activity.selectedFriend.mobile)) {
            // Every occurrence is removed, for example the name "Ann123" with mobile "123" becomes
            // "Ann". The edit changes the shared contact object itself.
            activity.selectedFriend.userName = activity.selectedFriend.userName.replace(activity.selectedFriend.mobile, "");
        }
        CommonUtils.hideKeyboard(activity.context, activity.searchEditText);
        activity.selectedFriend.ignored = UserDao.isIgnored(activity.context, activity.selectedFriend.mobile);

        // Groups 0 and 1 follow the same path. Other groups only get the updates above.
        if (i == 0) {
            if (CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0)) {
            	Intent intent = new Intent(activity.context, FriendViewActivity.class);
            	intent.putExtra("UserBaseModel", activity.selectedFriend);
            	activity.startActivity(intent);
            }
        } else if (i == 1) {
            if (CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0)) {
            	Intent intent = new Intent(activity.context, FriendViewActivity.class);
            	intent.putExtra("UserBaseModel", activity.selectedFriend);
            	activity.startActivity(intent);
            }
        }
        // Returning false leaves the click unconsumed, so the list's default handling still runs.
        return false;
    }
}
