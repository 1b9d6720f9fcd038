/*
 * Handles the reply to saving a room type. On success it parses the hint into a RoomType, stores
 * it as roomsType, closes the LoadingDialog2 indicator and finishes with a result. A refused reply
 * shows its message and closes the indicator. A transport error shows its text in a toast.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.Toast;
import com.melberia.model.ApiResponse;
import com.melberia.model.RoomType;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.RequestListener;

final class RoomsTypeSaveCallback implements RequestListener {

  final HotelEditRoomsTypeActivity activity;

  RoomsTypeSaveCallback(
		  HotelEditRoomsTypeActivity paramHotelEditRoomsTypeActivity)
  {
    this.activity = paramHotelEditRoomsTypeActivity;
  }

  @Override
  public final void onError(String paramVolleyError)
  {
    Toast.makeText(this.activity.context, paramVolleyError, Toast.LENGTH_SHORT).show();
  }

  @Override
  public final void onFinish()
  {
  }

  @Override
  public final void onStart()
  {
    LoadingDialog.show(this.activity.context, "\u6b63\u5728\u4fdd\u5b58\u5206\u7c7b...", false);
  }

  @Override
  public final void onSuccess(ApiResponse paramApi)
  {
    if (!paramApi.success) {
      paramApi.showMessage(this.activity.context, 1);
      LoadingDialog2.dismissLoading();
      return;
    }
    this.activity.roomsType = RoomType.fromJson(paramApi.hint);
    LoadingDialog2.dismissLoading();

    HotelEditRoomsTypeActivity.finishWithResult(this.activity);
  }
}
