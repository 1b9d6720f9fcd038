/*
 * Updates the unread badge TextView msg_live from the Count extra. A positive count replaces the
 * shown number, while zero or a negative count is subtracted, as an absolute value, from the
 * number already shown.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class MessageCountReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	MessageCountReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int count = intent.getIntExtra("Count", 0);
		TextView tipText = (TextView) activity.findViewById(R.id.msg_live);
		// The badge text must hold an integer, or parseInt throws before anything is updated.
		int oldCount = Integer.parseInt(tipText.getText().toString());
		if (count > 0) {
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(String.valueOf(count));
		}
		else {
			// Example: badge 5 and Count -2 show 3; badge 1 and Count -3 give -2, so the badge is
			// hidden and reset to 0.
			int val = oldCount - Math.abs(count);
			if (val > 0) {
				tipText.setVisibility(View.VISIBLE);
				tipText.setText(String.valueOf(val));
			}
			else {
				tipText.setVisibility(View.INVISIBLE);
				tipText.setText("0");
			}
		}
	}
}
