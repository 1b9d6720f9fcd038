/*
 * Fills FriendSelectRoomsActivity's room list from a request. A loading dialog appears on start,
 * and a rejected response shows its own message. A successful one either shows the parsed rooms,
 * or hides the list and shows the no-result image when there are none.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import com.melberia.model.ApiResponse;
import com.melberia.model.RoomItem;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

import java.util.List;

final class RoomListCallback
    implements RequestListener
{
    final FriendSelectRoomsActivity activity;

    RoomListCallback(FriendSelectRoomsActivity friendSelectRoomsActivity)
    {
        activity = friendSelectRoomsActivity;
    }

    @Override
    public final void onError(String message)
    {
        String failureText = "\u5931\u8d25\u539f\u56e0\uff1a" + message;
        DialogHelper.placeholder();
    }

    @Override
    public final void onFinish()
    {
    }

    @Override
    public final void onStart()
    {
        LoadingDialog.show(activity.context, "\u6b63\u5728\u83b7\u53d6\u53f0\u623f\u4fe1\u606f...", true);
    }

    @Override
    public final void onSuccess(ApiResponse response)
    {
        // The loading dialog is dismissed before any branch, so it closes even on a rejected
        // response.
        LoadingDialog2.dismissLoading();
        if (!response.success)
        {
            response.showMessage(activity.context, 0);
            return;
        }
        if (!CommonUtils.isEmpty(response.hint))
        {
            List rooms = RoomItem.listFromJson(response.hint);
            activity.roomAdapter.items = rooms;
            if (activity.roomAdapter.items.size() > 0)
            {
                // 0 is View.VISIBLE, so a list hidden by an earlier empty result is shown again.
                if (activity.roomListView.getVisibility() != 0)
                {
                    activity.roomListView.setVisibility(View.VISIBLE);
                }
                activity.roomAdapter.notifyDataSetChanged();
                return;
            } else
            {
                // With no rooms the adapter is not notified, since the list is hidden anyway.
                activity.roomListView.setVisibility(View.GONE);
                activity.findViewById(R.id.img_noresult).setVisibility(View.VISIBLE);
                return;
            }
        } else
        {
            // An empty hint is handled the same way as an empty room list.
            activity.roomListView.setVisibility(View.GONE);
            activity.findViewById(R.id.img_noresult).setVisibility(View.VISIBLE);
            return;
        }
    }
}
