/*
 * Broadcast receiver that finishes the FriendSelectGoodsActivity it was built with on every
 * broadcast it gets, whatever the intent's action or extras.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishActivityReceiver extends BroadcastReceiver
{
    final FriendSelectGoodsActivity activity;

    FinishActivityReceiver(FriendSelectGoodsActivity friendSelectGoodsActivity)
    {
        activity = friendSelectGoodsActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.finish();
    }
}
