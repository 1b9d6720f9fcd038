/*
 * Request listener that loads the restaurant for FriendSelectGoodsActivity. A successful response
 * with a non-empty hint is parsed into activity.hotel, and then initFromIntent runs; errors and
 * start or finish events are ignored.
 */
package com.melberia.vcaidan.ui.friend;

import com.melberia.model.ApiResponse;
import com.melberia.model.Restaurant;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.RequestListener;

final class GoodsLoadCallback
    implements RequestListener
{
    final FriendSelectGoodsActivity activity;

    GoodsLoadCallback(FriendSelectGoodsActivity friendSelectGoodsActivity)
    {
        activity = friendSelectGoodsActivity;
    }

    @Override
    public final void onError(String message)
    {
    }

    @Override
    public final void onFinish()
    {
    }

    @Override
    public final void onStart()
    {
    }

    @Override
    public final void onSuccess(ApiResponse response)
    {
        if (response.success && !CommonUtils.isEmpty(response.hint))
        {
            // When the response fails or its hint is empty, neither hotel nor initFromIntent is
            // touched, so the screen stays as it was.
            activity.hotel = Restaurant.parseRestaurant(response.hint);
            activity.initFromIntent();
        }
    }
}
