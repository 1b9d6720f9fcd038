/*
 * On each non-null broadcast, recomputes the second main-menu entry's count and refreshes the
 * adapter. The count is the sum of msgCount over the service messages stored for the second user.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

import com.melberia.dao.LiveMsgDao;
import com.melberia.model.ChatMessage;
import com.melberia.model.Choice;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;

final class HotelMainMsgCountReceiver extends BroadcastReceiver {
    final HotelMainActivity mainActivity;

    HotelMainMsgCountReceiver(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            LoginSession secondUser = AppUtil.getSecondUser(mainActivity.context);
            List messages = LiveMsgDao.loadServiceMessages(mainActivity.context, secondUser.userId);
            int count = 0;

            ChatMessage message;
            // The loop's update step adds each message's msgCount after the body fetches it.
            // Counts of 2 and 3 give 5, and an empty list sets the entry's state to 0.
            for (Iterator<ChatMessage> it = messages.iterator(); it.hasNext(); count += message.msgCount) {
                message = it.next();
            }

            ((Choice) mainActivity.mainAdapter.items.get(1)).state = count;
            mainActivity.mainAdapter.notifyDataSetChanged();
        }
    }
}
