/*
 * Handles the friend-info query for the main screen. On success with a non-empty hint it parses a
 * UserInfo, saves it as a friend and redraws the menu head; on failure it shows the message.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.dao.FriendDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.UserInfo;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.RequestListener;

final class LoadResultCallback implements RequestListener {
    final MainActivity activity;

    LoadResultCallback(MainActivity activity) { this.activity = activity; }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ApiResponse result) {
        if(!result.success){
            //打印错误消息
            result.showMessage(activity.context, 0);
            // Code -3 also logs the user out and closes the main activity.
            if(result.code==-3){
                CommonUtils.logout(activity.context);
                activity.finish();
            }
        }else{
            if(!CommonUtils.isEmpty(result.hint)){
                //更新用户信息
                final UserInfo user = UserInfo.fromJson(result.hint);
                // A hint that does not parse to a user leaves both the store and the menu head as
                // they are; request errors are ignored.
                if(user!=null){
                    FriendDao.updateFriend(activity.context, user);
                    activity.refreshMenuHead();
                }
            }
        }
    }

    @Override
    public void onError(String e) {

    }

    @Override
    public void onFinish() {

    }
}
