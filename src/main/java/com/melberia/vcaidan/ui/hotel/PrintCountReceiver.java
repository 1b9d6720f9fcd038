/*
 * Updates the detail activity's order with a print count carried by a broadcast. The -1 default
 * marks a missing extra, so an absent count, or an explicit -1, leaves printCount unchanged.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 打印次数接收器
 */
final class PrintCountReceiver extends BroadcastReceiver
{
	final HotelOrderDetailActivity activity;
	
	PrintCountReceiver(HotelOrderDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) 
	{  
		int printCount = intent.getIntExtra("printCount", -1);
		if (printCount != -1)
		{
			activity.order.printCount = printCount;
		}	
	}  
	   
}
