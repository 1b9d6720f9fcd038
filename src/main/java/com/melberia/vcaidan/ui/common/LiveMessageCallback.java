/*
 * Handles the live-message query result: it sorts the returned messages, stores some of them,
 * sends three count broadcasts and refreshes the main screen's live list. The session supplies the
 * user id under which older messages are stored.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;

import com.melberia.dao.LiveMsgDao;
import com.melberia.dao.PushMessageDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.model.LoginSession;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

import java.util.ArrayList;
import java.util.List;

final class LiveMessageCallback implements RequestListener {
    final MainActivity activity;
    private final LoginSession session;

    LiveMessageCallback(MainActivity context, LoginSession loginSession) {
        this.activity = context;
        this.session = loginSession;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ApiResponse result) {
        if(result.success){
            final List<ChatMessage> liveList = ChatMessage.parseMessages(result.hint);
            List<ChatMessage> oldList = new ArrayList<>();
            List<ChatMessage> curList = new ArrayList<>();
            int msgCount = 0;
            boolean actState = false;
            int orderCount = 0;
            // Messages with status 1 are skipped. Types 2 and 3 go to oldList and set actState,
            // type 9 adds to orderCount, and every other type adds to msgCount, with type 1 also
            // saved as a push message and types 5 and 6 stamped and added to curList.
            for(ChatMessage message:liveList){
                if(message.status!=1){
                    if(message.msgType==3 || message.msgType==2){
                        oldList.add(message);
                        if(!actState){
                            actState = true;
                        }
                    }else{
                        if(message.msgType==1){
                            PushMessageDao.insertMessage(activity.context, message);
                        }
                        if (message.msgType==9){
                            orderCount += message.msgCount;
                        }else {
                            if (message.msgType == 6 || message.msgType == 5) {
                                message.sendTime = CommonUtils.currentDateTime();
                                curList.add(message);
                            }
                            // Example: type 1 with count 2, type 9 with count 3, type 6 with count
                            // 1 and one type 3 give msgCount 3, orderCount 3, actState true, one
                            // message in curList and one in oldList.
                            msgCount += message.msgCount;
                        }
                    }
                }
            }
            // The broadcasts go out before the list update and the storage step, and each carries
            // its value even when that value is zero or false.
            Intent intent = new Intent();
            intent.putExtra("Count", msgCount);
            CommonUtils.sendBroadcast(activity.context, intent, "MSG.didChangeLiveMsgCount");
            Intent intent2 = new Intent();
            intent2.putExtra("Count", orderCount);
            CommonUtils.sendBroadcast(activity.context, intent2, "MSG.didChangeLiveOrderMsgCount");
            Intent intent3 = new Intent();
            intent3.putExtra("state", actState);
            CommonUtils.sendBroadcast(activity.context, intent3, "MSG.didChangeLiveActivityStatus");
            activity.updateLiveList(curList);
            LiveMsgDao.insertMessages(activity.context, oldList, session.userId);
        }else{
            //打印错误消息
            result.showMessage(activity.context, 0);
            // Code -3 logs the user out and closes the main screen after the message is shown.
            if(result.code==-3){
                CommonUtils.logout(activity.context);
                activity.finish();
            }
        }
    }

    @Override
    public void onError(String e) {
        DialogHelper.showToast(activity.context, e);
    }

    @Override
    public void onFinish() {

    }
}
