/*
 * Turns incoming bytes into messages for the activity's handler: text equal to ReceiveAnswer sends
 * an empty message with what 0, and any other text goes out as what 1 carrying the decoded string.
 */
package com.melberia.vcaidan.ui.friend;

import android.os.Message;

import com.melberia.udp.ByteCallback;

import java.io.UnsupportedEncodingException;

final class TakeOrScanOrderDetailMessageCallback implements ByteCallback {
	final FriendTakeOrScanOrderDetailActivity activity;
	TakeOrScanOrderDetailMessageCallback(FriendTakeOrScanOrderDetailActivity activity) {
		this.activity=activity;
	}
	
  	@Override
  	public final void onBytes(byte[] data) {
  		String text = null;
			try {
				// If decoding fails, text stays null, skips the ReceiveAnswer check and is sent as
				// what 1 with a null obj.
				text = new String(data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
			if(text != null && text.equals("ReceiveAnswer")) {
	  			activity.handler.sendEmptyMessage(0);
	  			return;
  		}
			
			Message message = new Message();
	        message.what = 1;
	        message.obj = text;
			activity.handler.sendMessage(message);
  		
  	}
}
