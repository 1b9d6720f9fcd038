package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.dao.UserDao;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;

/**
 * 接收刷新数据广播
 */
final class RefreshReceiver extends BroadcastReceiver {
    final MainActivity activity;

    RefreshReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonUtils.initialize(activity);
        int count = UserDao.countVirtualFriends(activity.context);
        // With no virtual friends stored, the scan view is requested.
        if(count<=0){
            CommonUtils.sendBroadcast(activity.context, "MSG_ShowScanView");
        }
        // The menu head and the cuisines are loaded only for a cached user with a token. The
        // client token is updated in every case.
        if(AppUtil.cachedUser!=null && !CommonUtils.isEmpty(AppUtil.cachedUser.token)){
            activity.queryFriendInfo();
            activity.queryDishSort();
        }
        AppUtil.updateClientToken(activity.context);
    }
}
