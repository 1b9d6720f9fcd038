/*
 * Opens the activity's drawer layout from the left edge when its view is clicked; it does not
 * check whether the drawer is already open.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.Gravity;
import android.view.View;

/**
 * 打开抽屉事件
 */
final class HotelMainDrawerOpenListener implements View.OnClickListener
{
	final HotelMainActivity activity;
	
	HotelMainDrawerOpenListener(HotelMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) 
	{		
		activity.drawerLayout.openDrawer(Gravity.LEFT);
	}
	
}
