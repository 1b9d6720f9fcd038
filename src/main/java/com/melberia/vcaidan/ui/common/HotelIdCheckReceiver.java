package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.model.ChatMessage;

/**
 * 接收酒店ID广播，查找live列表中与该酒店相关的消息
 */
final class HotelIdCheckReceiver extends BroadcastReceiver {
    final MainActivity activity;

    HotelIdCheckReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or non-positive hotelID skips the scan. Every live item must be a ChatMessage.
        // The first conversation from or to the hotel leaves the live list.
        int hotelId = intent.getIntExtra("hotelID", 0);
        if(activity.liveAdapter.items!=null && activity.liveAdapter.items.size()>0 && hotelId>0){
            for(Object item:activity.liveAdapter.items){
                ChatMessage message = (ChatMessage) item;
                if(message.fromId==hotelId || message.toId==hotelId){
                    activity.liveAdapter.items.remove(message);
                    activity.liveAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
