/*
 * Tries to join the Wi-Fi network named by the activity's ssid and pwid and reports each stage as
 * an empty message to the activity's handler. It sends 102 before starting and 100 when a network
 * is up after connecting. It sends 101 when no configuration is built, the connect call fails or
 * nothing connects in time, and 103 when any exception escapes. PublishRoomsCallback handles these
 * same four codes.
 */
package com.melberia.vcaidan.ui.common;

import android.net.wifi.WifiConfiguration;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.NetworkUtils;
import com.melberia.utils.WifiHelper;

final class ActivityUtils implements Runnable
{
  final ScanActivity activity;
  
  ActivityUtils(ScanActivity scanactivity)
  {
    activity = scanactivity;
    
  }

  public final void run()
  {
	  activity.handler.sendEmptyMessage(102);
	  WifiHelper wifi=new WifiHelper(activity.context);
      try{
    	  wifi.enableWifi();
          WifiConfiguration config= wifi.buildConfiguration(activity.ssid, activity.pwid);
          if(config!= null){
          	if(wifi.connect(config)){
          		// Start time for the timeout; the loop below keeps polling until a network
          		// connects or more than 3000 ms have passed.
          		long connectwifiStart = CommonUtils.currentTime();
          		// wait up to 3 seconds for a network connection
          		while((!NetworkUtils.isAnyNetworkConnected(activity.context)) && !((CommonUtils.currentTime() - connectwifiStart)>3*1000));
          		// Checked again after the loop because the loop ends on either condition, and only
          		// this check tells a timeout apart from a success.
          		if(NetworkUtils.isAnyNetworkConnected(activity.context)){
          			activity.handler.sendEmptyMessage(100);
          		}else{
          			activity.handler.sendEmptyMessage(101);
          		}
          	}else{
          		activity.handler.sendEmptyMessage(101);
          	}
          	
          }else{
          	activity.handler.sendEmptyMessage(101);
          }
      }catch (Exception e){
          activity.handler.sendEmptyMessage(103);
      }
  }
}
