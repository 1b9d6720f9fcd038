/*
 * Polls on the activity's handler: each run reads the latest code through CommonUtils.readSmsCode
 * and compares it with activity.verifyMessage.
 */
package com.melberia.vcaidan.ui.friend;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

/**
 * 轮询是否收到验证码短信
 */
final class SmsCodePoller implements Runnable {
    final FriendBindWaitingMsgActivity activity;

    SmsCodePoller(FriendBindWaitingMsgActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public final void run() {
        String msgText = CommonUtils.readSmsCode(activity.context);
        // A null or different read does not match, so the poller posts itself again one second
        // later. A match dismisses the dialog, cancels resendTask and posts SmsCodeResumer after
        // 500 ms.
        if (activity.verifyMessage.equals(msgText)) {
            // 找到有效验证码
            String info = "找到有效的验证码: " + activity.verifyMessage + "，自动读取的短信验证码 ：" + msgText;
            DialogHelper.dismiss();
            activity.handler.removeCallbacks(activity.resendTask);
            activity.handler.postDelayed(new SmsCodeResumer(this), 500L);
        } else {
            activity.handler.postDelayed(this, 1000L);
        }
    }

}
