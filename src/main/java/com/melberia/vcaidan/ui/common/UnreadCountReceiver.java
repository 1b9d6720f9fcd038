/*
 * Updates the red count badge in the live header view from a broadcast's "Count" int extra. A
 * positive count shows the badge with the number, so 3 displays "3". Zero, a negative value or a
 * missing extra (which defaults to 0) makes the badge INVISIBLE, so it still keeps its space.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class UnreadCountReceiver extends BroadcastReceiver {

	final MainActivity activity;

	UnreadCountReceiver(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			int count = intent.getIntExtra("Count", 0);
			if (count > 0) { 
				((TextView) activity.liveHeadView.findViewById(R.id.item_numtip_redbg)).setVisibility(View.VISIBLE);
				((TextView) activity.liveHeadView.findViewById(R.id.item_numtip_redbg)).setText(String.valueOf(count));
			} else {
				((TextView) activity.liveHeadView.findViewById(R.id.item_numtip_redbg)).setVisibility(View.INVISIBLE);
			}
		}
	}
}
