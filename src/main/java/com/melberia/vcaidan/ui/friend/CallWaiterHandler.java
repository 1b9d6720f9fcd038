/*
 * Reacts to messages posted to a Handler for FriendTakeOrScanOrderDetailActivity. What 0 shows a
 * fixed toast, and what 1 shows a loading dialog and then calls CommonUtils.initialize; any other
 * code does nothing.
 */
package com.melberia.vcaidan.ui.friend;

import android.os.Handler;
import android.os.Message;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

final class CallWaiterHandler
    implements Handler.Callback
{
    final FriendTakeOrScanOrderDetailActivity activity;

    CallWaiterHandler(FriendTakeOrScanOrderDetailActivity friendTakeOrScanOrderDetailActivity)
    {
        activity = friendTakeOrScanOrderDetailActivity;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        if (message.what == 0)
        {
            DialogHelper.showToast(activity.context, "\u547c\u53eb\u670d\u52a1\u5458\u6210\u529f\uff01");
        } else
        if (message.what == 1)
        {
            // message.obj must be non-null, because its toString() supplies the dialog text.
            DialogHelper.showLoadingDialog(activity.context, null, message.obj.toString(), true);
            CommonUtils.initialize(activity.context);
        }
        // Returning false marks the message as not consumed, so the Handler's own handleMessage
        // still runs afterwards.
        return false;
    }
}
