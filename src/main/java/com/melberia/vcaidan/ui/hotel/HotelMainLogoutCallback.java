/*
 * Handles the server's reply to a merchant logout. It stores a Restaurant record built from the
 * shop's display fields, removes the shop record and the merchant tokens, clears the cached user
 * and shop, and shows a bare confirmation dialog. After 400 ms, HotelMainLogoutRedirectRunnable
 * closes that dialog and returns to MainActivity. onStart shows a loading dialog, and onError and
 * onFinish do nothing.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.melberia.dao.HotelDao;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

final class HotelMainLogoutCallback implements RequestListener {
    final HotelMainActivity mainActivity;

    HotelMainLogoutCallback(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onStart() {
        LoadingDialog.show(mainActivity.context, "正在安全退出...", false);
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        boolean success = response.success;
        // cachedShop is read just below and set to null afterwards. Every use of its fields must
        // stay above that reset.
        AppUtil.getCachedShop(mainActivity.context);
        // Remember the merchant's face, name and mobile for the next login
        Restaurant restaurant = new Restaurant();
        // The record is stored under the fixed id 10, not the shop's own id. The row for the
        // shop's own id is deleted from HotelDao two lines below.
        restaurant.id = 10;
        restaurant.face = AppUtil.cachedShop.face;
        restaurant.itemName = AppUtil.cachedShop.itemName;
        restaurant.mobile = AppUtil.cachedShop.mobile;
        HotelDao.insertHotel(mainActivity.context, restaurant);
        HotelDao.deleteHotel(mainActivity.context, AppUtil.cachedShop.id);
        // Removes stored tokens of type 1 and records 0 as the current user type.
        UserTokenDao.deleteTokensByType(mainActivity.context, 1);
        UserTokenDao.setCurrentUserType(mainActivity.context, 0);
        AppUtil.cachedUser2 = null;
        AppUtil.cachedShop = null;
        AppUtil.cancelAllNotifications(mainActivity.context);
        Dialog dialog = new HotelMainAlertDialog(mainActivity, mainActivity.context);
        TextView messageView = (TextView) dialog.findViewById(R.id.Tv_myDialogMessage);
        // The dialog is reduced to its message: the title and extra message are hidden, and the
        // button bar and divider are removed from the layout.
        dialog.findViewById(R.id.Tv_myDialogTitle).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.Tv_myDialogAdditionnalMessage).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.bottonAssembes).setVisibility(View.GONE);
        dialog.findViewById(R.id.viewline).setVisibility(View.GONE);
        messageView.setText("您已成功退出了微菜单商家身份");
        // Touching outside cannot close the dialog, so only the delayed runnable dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // new Handler() binds to the calling thread's Looper, so this callback must run on a
        // thread that has one, such as the main thread.
        AppUtil.updateClientToken(mainActivity.context);
        (new Handler()).postDelayed(new HotelMainLogoutRedirectRunnable(this, dialog), 400L);
    }

    @Override
    public final void onError(String message) {
    }

    @Override
    public final void onFinish() {
    }
}
