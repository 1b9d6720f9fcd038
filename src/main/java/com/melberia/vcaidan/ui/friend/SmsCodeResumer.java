/*
 * Posted by SmsCodePoller once a matching code is found; it sends an empty message with what 2 to
 * the waiting activity's handler.
 */
package com.melberia.vcaidan.ui.friend;

/**
 * 延时向页面的 handler 发送消息
 */
final class SmsCodeResumer implements Runnable {
    final SmsCodePoller poller;

    SmsCodeResumer(SmsCodePoller smsCodePoller) {
        super();
        poller = smsCodePoller;
    }

    @Override
    public final void run() {
        poller.activity.handler.sendEmptyMessage(2);
    }

}
