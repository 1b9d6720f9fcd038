/*
 * Handles the Wi-Fi status codes that ActivityUtils sends for the scan screen. 102 shows a
 * blocking loading dialog. 100, 101 and 103 dismiss it and then either continue to
 * scanHotelByRoomCode or give up. Returns true for every message, including unknown codes.
 */
package com.melberia.vcaidan.ui.common;

import android.os.Message;

import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.NetworkUtils;

final class PublishRoomsCallback
  implements android.os.Handler.Callback
{
	final ScanActivity activity;
	
  PublishRoomsCallback(ScanActivity activity)
  {
    this.activity = activity;
    
  }

  public final boolean handleMessage(Message message)
  {
	  if(message.what==102){
		  LoadingDialog.show(activity.context,"正在为您连接WiFi，请稍后...", false);
	  }else if(message.what==101){
		  LoadingDialog.dismissDialog();
		  if(NetworkUtils.isAnyNetworkConnected(activity.context)){
			  // Joining failed but some other network is up, so the lookup still runs and passes
			  // the Wi-Fi credentials along.
			  activity.scanHotelByRoomCode(activity.hotelId, activity.roomId, activity.accountType, activity.ssid, activity.pwid);
		  }else{
			  DialogHelper.showToast(activity.context, "您的WiFi账号或密码有误！",1);
			  // No network at all after a failed join, so the camera restarts for another scan.
			  activity.restartCamera(true);
		  }
	  }else if(message.what==100){
		  LoadingDialog.dismissDialog();
		   // Connected after joining, so no credentials are passed on.
		   activity.scanHotelByRoomCode(activity.hotelId, activity.roomId, activity.accountType, null, null);
	  }else if(message.what==103){
		  LoadingDialog.dismissDialog();
		  if(NetworkUtils.isAnyNetworkConnected(activity.context)){
			  activity.scanHotelByRoomCode(activity.hotelId, activity.roomId, activity.accountType, null, null);
		  }else{
			  DialogHelper.showToast(activity.context, "连接WiFi失败，没有发现可用网络，请打开网络连接再试！", 1);
			  // An exception with no network closes the scan screen, while a plain failure at 101
			  // only restarts the camera.
			  activity.finish();
		  }
	  }
	  
	return true;
  }
}
