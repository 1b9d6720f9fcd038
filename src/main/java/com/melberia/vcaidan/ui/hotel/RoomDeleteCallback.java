/*
 * Handles the reply to deleting a room. After a successful reply it clears the cached images named
 * by the room's pictures and drops roomsModel. It finishes the editor with a result only when
 * typeUnchanged is set. A refused reply shows its message, and a transport error shows a toast.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.Toast;
import com.melberia.model.ApiResponse;
import com.melberia.utils.FileUtils;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

final class RoomDeleteCallback
  implements RequestListener
{
  final HotelEditRoomsDetailActivity activity;

  RoomDeleteCallback(HotelEditRoomsDetailActivity paramHotelEditRoomsDetailActivity)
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
    LoadingDialog.show(this.activity.context, "\u6b63\u5728\u5220\u9664\u53f0\u623f...", false);
  }

  @Override
  public final void onSuccess(ApiResponse paramApi)
  {
    if (!paramApi.success)
    {
      paramApi.showMessage(this.activity.context, 1);
      return;
    }
    // The image cache must be cleared before roomsModel is set to null, because pictures is read
    // from that object.
    FileUtils.clearImageCache(this.activity.context, this.activity.roomsModel.pictures);
    this.activity.roomsModel = null;
    if (this.activity.typeUnchanged)
    {
      HotelEditRoomsDetailActivity.finishWithResult(this.activity);
      return;
    }
  }
}
