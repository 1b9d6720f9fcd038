/*
 * Request listener for the room-code lookup after a scan. onSuccess reads a JSON array from the
 * hint: element 0 becomes activity.hotelModel, and element 1, when present, holds the main and
 * sundry order lists. It then routes by scanAllowed, scanPending, codeType, icaidanAccount and
 * localIp. The routes lead to the hotel cover, the hotel view, a direct room opening or a result
 * returned to the caller, and the camera restarts when the scan cannot be used.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;

import com.melberia.model.ApiResponse;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.RoomCode;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.ui.hotel.HotelCoverActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ScanOrderCallback implements RequestListener
{
  final ScanActivity activity;
  private final int roomId;
  private final int hotelId;
  private final int accountType;
  private final String ssid;
  private final String pwid;
  
  ScanOrderCallback(ScanActivity activity, int roomId, int hotelId, int accountType, String ssid, String pwid)
  {
    this.activity = activity;
    this.roomId = roomId;
    this.hotelId = hotelId;
    this.accountType = accountType;
    this.ssid = ssid;
    this.pwid = pwid;
  }

  public final void onStart()
  {
    LoadingDialog.show(activity.context, "数据解析中...", false);
  }

  public final void onSuccess(ApiResponse apiresponse)
  {
    boolean hasCodeType;
    LoadingDialog.dismissDialog();

    if (!apiresponse.success) {
      apiresponse.showMessage(activity.context, 0);
      activity.restartCamera(true);
      return;
    }
   
      // A successful response with an empty hint ends here with the dialog dismissed and nothing
      // else done.
      if(!CommonUtils.isEmpty(apiresponse.hint)){
    	ArrayList foodOrderItemList = null;
        ArrayList arraylist1 = null;
        try
        {
          // Expected shape is [roomCode, {listOrderDetail, listOrderDetailForSundry}]; a
          // one-element array leaves both lists null.
          JSONArray codejsonarr = new JSONArray(apiresponse.hint);
          JSONObject orderitemjsonobj;
          if (codejsonarr.length() > 0){
        	  activity.hotelModel = RoomCode.parseRoomCode(codejsonarr.getString(0));
          }
          if (codejsonarr.length() > 1)
          {
            orderitemjsonobj = new JSONObject(codejsonarr.getString(1));
            foodOrderItemList = FoodOrderItem.parseFoodList(orderitemjsonobj.getString("listOrderDetail"));
            arraylist1 = FoodOrderItem.parseFoodList(orderitemjsonobj.getString("listOrderDetailForSundry"));
          }
        }
        catch (JSONException jsonexception){
          jsonexception.printStackTrace();
        }

        // Null when parsing failed or produced nothing; the scan is rejected and the camera
        // restarted.
        if (activity.hotelModel == null) {
          DialogHelper.showToast(activity.context, "获取信息失败，请重新扫描二维码！");
          activity.restartCamera(true);
          return;
        }
        
        // Any codeType other than 0, including -1, counts as having a code type.
        hasCodeType = ((activity.hotelModel.codeType == 0) ? false : true);
    		
        if (activity.scanAllowed){

        	   // codeType -1 goes to the hotel cover screen with the cover URL and ids, skips the
        	   // order lists and closes the scan screen.
        	   if(activity.hotelModel.codeType==-1){

					Intent intent = new Intent(activity, HotelCoverActivity.class);
					intent.putExtra("hotelCover",activity.hotelModel.coverUrl);
					intent.putExtra("hotelId",hotelId);
					intent.putExtra("icaidanAccount",activity.hotelModel.icaidanAccount);
					intent.putExtra("roomId",roomId);
					intent.putExtra("accountType",accountType);
					activity.startActivity(intent);
					activity.finish();

	        	   }else{
		        	   // Without a positive icaidanAccount or a non-empty localIp the hotel view
		        	   // opens; with both, openRoom uses them together with the aid.
		        	   if((activity.hotelModel.icaidanAccount <= 0 )||CommonUtils.isEmpty(activity.hotelModel.localIp)){
		        		   activity.openHotelView(hotelId, roomId, accountType,ssid,pwid,foodOrderItemList,arraylist1,hasCodeType);
		        	   }else{
		        		   activity.openRoom(hotelId,activity.hotelModel.icaidanAccount, activity.hotelModel.localIp, activity.hotelModel.aid,accountType,foodOrderItemList,hasCodeType,roomId);
		        	   }
	        	   }
        }else{
        	// When scanning is not allowed, only a pending scan of a room code (roomId above 0) is
        	// accepted; roomId 0 shows the rescan toast.
        	if(activity.scanPending){
        		if(roomId>0){
        			 if((activity.hotelModel.icaidanAccount <= 0 )||CommonUtils.isEmpty(activity.hotelModel.localIp)){
         		   		// Same account and IP test as above, but the lists go back to the caller
         		   		// instead of opening the hotel view.
         		   		activity.returnHotelResult(hotelId, foodOrderItemList,hasCodeType,accountType);
         		   	}else{
         		   		activity.openRoom(hotelId,activity.hotelModel.icaidanAccount, activity.hotelModel.localIp,activity.hotelModel.aid, accountType,foodOrderItemList,hasCodeType,roomId);
         		   	}
        		}else{
        			DialogHelper.showToast(activity.context,"请扫描台房二维码下单！");
        			activity.restartCamera(true);
        		}
           	}else{
           		DialogHelper.showToast(activity.context,"请扫描台房二维码下单！");
    			activity.restartCamera(true);
           	}
        	return;
         }
   }
  }

  public final void onError(String s)
  {
    LoadingDialog.dismissDialog();
    DialogHelper.showToast(activity.context, s);
    // Unlike the failures in onSuccess, a request error closes the scan screen instead of
    // restarting the camera.
    activity.finish();
  }

  public final void onFinish()
  {
    LoadingDialog.dismissDialog();
  }
}
