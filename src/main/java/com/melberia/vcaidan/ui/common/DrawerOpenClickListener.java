/*
 * Opens the main screen's drawer, first closing the shared AppUtil.mapLocation panel when it
 * exists and its slideState is 2.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

import com.melberia.utils.AppUtil;

final class DrawerOpenClickListener
  implements android.view.View.OnClickListener
{
	final MainActivity activity;
	
  DrawerOpenClickListener(MainActivity mainactivity)
  {
    this.activity = mainactivity;
    
  }

  public final void onClick(View view)
  {
	  // mapLocation is static and is checked for null before its state is read.
	  if((AppUtil.mapLocation!=null)&&(AppUtil.mapLocation.slideState == 2)){
		  AppUtil.mapLocation.close();
	  }
	  activity.drawerLayout.openDrawer(3);
  }
}
