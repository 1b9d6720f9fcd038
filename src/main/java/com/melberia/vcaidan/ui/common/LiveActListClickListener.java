/*
 * Opens the live activity list for a logged-in user, first closing the shared map location when
 * its slideState is 2.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.ui.friend.FriendLiveActListActivity;

final class LiveActListClickListener implements View.OnClickListener {
    final MainActivity activity;

    LiveActListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        //停止定位
        if(AppUtil.mapLocation!=null && AppUtil.mapLocation.slideState==2){
            AppUtil.mapLocation.close();
        }

        //检查登陆状态
        if(CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0)){
            Intent intent = new Intent(activity.context, FriendLiveActListActivity.class);
            activity.startActivity(intent);
        }
    }
}
