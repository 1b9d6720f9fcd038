/*
 * Clears live-message state across the main screen when its broadcast arrives: it drops the extra
 * leading home entry, empties the live list and the first two friend sections, and hides both live
 * badges.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melberia.vcaidan.R;
import com.melberia.model.Section;

import java.util.ArrayList;

/**
 * 接收处理清理live消息广播
 */
final class ClearLiveMsgReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ClearLiveMsgReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Six items means the extra leading entry is present, so removing it ends the position
        // shift in CategoryItemClickListener.
        if(activity.homeAdapter.items.size()==6) {
            activity.homeAdapter.items.remove(0);
            activity.homeAdapter.notifyDataSetChanged();
        }
        // Fresh lists replace the old ones, and the first two friend groups below must exist and
        // be Sections for their casts to succeed.
        activity.liveAdapter.items = new ArrayList<>();
        activity.liveAdapter.notifyDataSetChanged();
        ((Section) activity.friendAdapter.groups.get(0)).items = new ArrayList<>();
        ((Section) activity.friendAdapter.groups.get(1)).items = new ArrayList<>();
        activity.friendAdapter.notifyDataSetChanged();
        activity.findViewById(R.id.msg_live).setVisibility(View.INVISIBLE);
        ((TextView)activity.liveHeadView.findViewById(R.id.item_numtip_redbg)).setVisibility(View.INVISIBLE);
    }
}
