/*
 * Broadcast receiver that stores the "GroupItem" int extra as FriendSelectGoodsActivity's
 * currentSelectedGroupItem, writing -1 when the extra is absent.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SelectedGroupItemReceiver extends BroadcastReceiver
{
    final FriendSelectGoodsActivity activity;

    SelectedGroupItemReceiver(FriendSelectGoodsActivity friendSelectGoodsActivity)
    {
        activity = friendSelectGoodsActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.currentSelectedGroupItem = intent.getIntExtra("GroupItem", -1);
    }
}
