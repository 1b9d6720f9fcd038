/*
 * Processes the server's message list for the merchant. On success it totals unread counts by
 * type, broadcasts the general and order counts separately, and stores the messages of types 7 and
 * 8 for the session's user. A failed reply only cancels any toast, and a transport error is shown
 * as a toast.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.melberia.dao.LiveMsgDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.model.LoginSession;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

final class HotelMainMsgCountCallback implements RequestListener {
    final HotelMainActivity mainActivity;
    private final LoginSession userInfo;

    HotelMainMsgCountCallback(HotelMainActivity activity, LoginSession session) {
        mainActivity = activity;
        userInfo = session;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        if (response.success) {
            List<ChatMessage> messages = ChatMessage.parseMessages(response.hint);
            List<ChatMessage> filteredMessages = new ArrayList<ChatMessage>();
            int count = 0;
            int orderMsgCount = 0;
            Iterator msgIt = messages.iterator();

            // Type 4 counts toward orders; types 7 and 8 are counted and saved
            while (msgIt.hasNext()) {
                ChatMessage message = (ChatMessage) msgIt.next();
                // Messages with status 1 are skipped entirely. For example, type 4 count 2, type 7
                // count 3, type 8 count 1 with status 1, and type 9 count 5 give an order count of
                // 2, a general count of 3 and one saved message.
                if (message.status != 1) {
                    int msgType = message.msgType;
                    if (message.msgType == 4) {
                        orderMsgCount = message.msgCount + orderMsgCount;
                    } else if (message.msgType == 7 || message.msgType == 8) {
                        count = message.msgCount + count;
                        filteredMessages.add(message);
                    }
                }
            }

            Intent intent = new Intent();
            // Both broadcasts carry their total under "Count", the key that
            // HotelMainOrderCountReceiver reads, and a total of 0 is still sent.
            intent.putExtra("Count", count);
            CommonUtils.sendBroadcast(mainActivity.context, intent, "MSG.didChangeHotelMsgCount");
            Intent orderMsgIntent = new Intent();
            orderMsgIntent.putExtra("Count", orderMsgCount);
            CommonUtils.sendBroadcast(mainActivity.context, orderMsgIntent, "MSG.didChangeHotelOrderMsgCount");
            // Only the filtered messages are saved, keyed by the userId of the LoginSession given
            // at construction.
            LiveMsgDao.saveMessages(mainActivity.context, filteredMessages, userInfo.userId);
            // The face-list broadcast is sent only when the stored "updateFaceList" flag is true.
            if (CommonUtils.getBoolean(mainActivity.context, "updateFaceList")) {
                CommonUtils.sendBroadcast(mainActivity.context, "MSG.didUpdateFaceListMsg");
            }
        } else {
            String errorMessage = response.message;
            DialogHelper.cancelToast();
        }
    }

    @Override
    public final void onError(String error) {
        DialogHelper.showToast(mainActivity.context, error);
    }

    @Override
    public final void onFinish() {
    }
}
