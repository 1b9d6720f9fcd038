/*
 * Handles group taps in the expandable list. For group 1, a passing login check opens a plain-text
 * share chooser titled with the activity's title. Returning true consumes the tap, so the list
 * does not expand or collapse the group. Only group 1 with a failed login returns false, leaving
 * the default toggle to run.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;

final class ShareGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MainActivity activity;

    
    ShareGroupClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int index, long id) {
        if (index != 0) {
            if (index == 1) {
            	if (CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0)) {
            		Intent intent = new Intent(Intent.ACTION_SEND);
            		intent.setType("text/plain");
            		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            		intent.putExtra(Intent.EXTRA_TEXT, "我正在使用微菜单应用，用它来叫外卖及酒店预订方便又快捷，一键下载地址 http://download.example/App");
            		activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
            	} else {
            		return false;
            	}
            }
        }
        return true;
    }

}
