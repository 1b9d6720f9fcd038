/*
 * Request listener for opening a table after a scan. It carries the hotel, room, account type,
 * food list and code-type flag given at construction. On success it either returns them to the
 * caller when scanAllowed is false, or parses the order details from the response and opens the
 * hotel view.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.model.ApiResponse;
import com.melberia.model.FoodOrderItem;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class RemoveRoomsTypeCallback
  implements RequestListener
{
  final ScanActivity activity;
  private final int hotelId;
  private final ArrayList foodList;
  private final boolean hasCodeType;
  private final int accountType;  
  private final int roomId;
  RemoveRoomsTypeCallback(ScanActivity activity, int hotelId, ArrayList foodList, boolean hasCodeType, int accountType,int roomId)
  {   
    this.activity = activity;
    this.hotelId = hotelId;
    this.foodList = foodList;
    this.hasCodeType = hasCodeType;
    this.accountType = accountType;
    this.roomId = roomId;
  }

  public final void onError(String s)
  {
		DialogHelper.showToast(activity.context, s);
		activity.restartCamera(true);
  }

  /**
   * Restarts the camera when the request finishes; onError and a failed response also restart it
   * themselves.
   */
  public final void onFinish()
  {
	 activity.restartCamera(true);
  }

  public final void onStart()
  {
    // Within this class, the dialog shown here is dismissed only in onSuccess.
    LoadingDialog.show(activity.context, "正在为您开台，请稍后...", false);
  }

  public final void onSuccess(ApiResponse apiresponse)
  {
    LoadingDialog.dismissDialog();
    
    if (!apiresponse.success) {
		apiresponse.showMessage(activity.context, 0);
		activity.restartCamera(true);
		return;
	}

    // When scanning is not allowed, the constructor's foodList goes back to the caller and the
    // response body is not parsed.
    if (!activity.scanAllowed) {
    	activity.returnHotelResult(hotelId, foodList,hasCodeType,accountType);      
        return;
    }
    ArrayList foodOrderItemList = new ArrayList();
    ArrayList arraylist1 = new ArrayList();
    try{
        JSONObject josnobj = new JSONObject(apiresponse.hint);
        // Two response shapes: a hint without listOrderDetail is itself the food list; otherwise
        // the main and sundry lists are read from their two keys.
        if(!josnobj.has("listOrderDetail")){
        	foodOrderItemList=FoodOrderItem.parseFoodList(apiresponse.hint);
        }else{
        	foodOrderItemList=FoodOrderItem.parseFoodList(josnobj.getString("listOrderDetail"));
    	    arraylist1 = FoodOrderItem.parseFoodList(josnobj.getString("listOrderDetailForSundry"));   	  
        }
    }catch (JSONException jsonexception){
        // A parse error leaves any list not yet assigned empty, and the hotel view still opens
        // below.
        jsonexception.printStackTrace();
    }

    activity.openHotelView(hotelId, roomId, accountType, activity.ssid,activity.pwid,foodOrderItemList,arraylist1,hasCodeType);
  }
}
