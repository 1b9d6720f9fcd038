/*
 * Lowers the live badge count by one on each broadcast, keeping the count only in the badge's
 * text.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melberia.vcaidan.R;

/**
 * 接收减少live红点广播
 */
final class DecreaseRedTipReceiver extends BroadcastReceiver {
    final MainActivity activity;

    DecreaseRedTipReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The badge text must parse as an integer, since it is the sole record of the count.
        int count = Integer.parseInt((((TextView) activity.liveHeadView.findViewById(R.id.item_numtip_redbg)).getText().toString()));
        // Example: text "3" becomes "2"; text "1" gives 0, which hides the badge and leaves its
        // text at "1".
        if((count-1)>0){
            ((TextView) activity.liveHeadView.findViewById(R.id.item_numtip_redbg)).setVisibility(View.VISIBLE);
            ((TextView) activity.liveHeadView.findViewById(R.id.item_numtip_redbg)).setText(String.valueOf(count - 1));
        }else{
            ((TextView) activity.liveHeadView.findViewById(R.id.item_numtip_redbg)).setVisibility(View.INVISIBLE);
        }
    }
}
