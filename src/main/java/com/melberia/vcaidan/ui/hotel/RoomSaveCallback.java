/*
 * Handles the reply to saving a room. On success it replaces roomsModel with the RoomItem parsed
 * from the hint. In mode 0 with a chosen bitmap it then uploads picPath and returns without
 * finishing; otherwise it finishes at once. A refused reply shows its message, and a transport
 * error shows a toast.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.Toast;
import com.melberia.model.ApiResponse;
import com.melberia.model.RoomItem;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

final class RoomSaveCallback
  implements RequestListener
{
  final HotelEditRoomsDetailActivity activity;

  RoomSaveCallback(HotelEditRoomsDetailActivity paramHotelEditRoomsDetailActivity)
  {
    this.activity = paramHotelEditRoomsDetailActivity;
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
    LoadingDialog.show(this.activity.context, "\u6b63\u5728\u4fdd\u5b58\u53f0\u623f...", false);
  }

  @Override
  public final void onSuccess(ApiResponse paramApi)
  {
    if (!paramApi.success)
    {
      paramApi.showMessage(this.activity.context, 1);
      return;
    }
    // The parsed room replaces roomsModel before either branch runs, so both the upload path and
    // the finish path work with the server's copy.
    this.activity.roomsModel = RoomItem.fromJson(paramApi.hint);
    if ((this.activity.mode == 0) && (this.activity.picBitmap != null))
    {
      this.activity.uploadPic(this.activity.picPath);
      return;
    }
    HotelEditRoomsDetailActivity.finishWithResult(this.activity);
  }
}
