/*
 * Toggles the search bar on click, storing true under "isNeedReloadFriend" first. A visible bar
 * hides the keyboard, and DelayedHideTask slides the bar up 300 ms later. A hidden bar slides down
 * in, RefreshTask shows the keyboard 300 ms later, and the adapter's current groups are kept in
 * friendGroups.
 */
package com.melberia.vcaidan.ui.common;

import android.os.Handler;
import android.view.View;

import com.melberia.utils.AnimationHelper;
import com.melberia.utils.CommonUtils;

final class SearchToggleListener implements View.OnClickListener {
final MainActivity activity;
    SearchToggleListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view) {
        CommonUtils.putBoolean(activity.context, "isNeedReloadFriend", true);

        if (activity.searchBarLayout.getVisibility() == View.VISIBLE) {
            CommonUtils.hideKeyboard(activity.context, activity.searchEditText);
            (new Handler()).postDelayed(new DelayedHideTask(this), 300L);
        } else {
            (new AnimationHelper()).slideDownIn(activity.searchBarLayout);
            (new Handler()).postDelayed(new RefreshTask(this), 300L);
            activity.friendGroups = activity.friendAdapter.groups;
        }
    }
}
