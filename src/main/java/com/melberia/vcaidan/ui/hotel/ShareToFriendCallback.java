/*
 * Handles the reply to a customer-service lookup for a restaurant. On failure it shows a notice or
 * the server message and stops. On success it compresses the bitmap to JPEG and parses the service
 * account from response.hint. It then opens FriendChatsActivity with the restaurant's name, face,
 * image bytes and qrContent, dismisses the loading dialog and finishes the code activity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.graphics.Bitmap;

import com.melberia.model.ApiResponse;
import com.melberia.model.UserInfo;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog2;
import com.melberia.vcaidan.ui.friend.FriendChatsActivity;

import java.io.ByteArrayOutputStream;

// Callback - {Async} -> UI
final class ShareToFriendCallback implements com.melberia.utils.ResultCallback {
    final HotelCodeActivity activity;
    private final Bitmap bitmap;
    private final com.melberia.model.Restaurant userInfo;

    ShareToFriendCallback(HotelCodeActivity act, Bitmap bitmap, com.melberia.model.Restaurant userInfo) {
        this.activity = act;
        this.bitmap = bitmap;
        this.userInfo = userInfo;
    }

    // Callback
    @Override
    public final void onResult(String s, ApiResponse response) {
        if (!response.success) {
            // Code -1 gets a fixed notice that no customer-service account is bound; every other
            // failure code goes to showMessage.
            if (response.code == -1) {
                DialogHelper.showLoadingDialog(activity.context, "温馨提示", "该商家未绑定客服账号，\n请与其它方式联系。");
            } else {
                response.showMessage(activity.context, 0);
            }
            return;
        }

        // 将图片转为字节数组
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the resulting bytes travel in the intent as
        // "bitmapByte".
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        byte[] byteArray = byteStream.toByteArray();

        // 解析客服账号并跳转聊天
        UserInfo user = UserInfo.fromJson(response.hint);
        Intent intent = new Intent(activity.context, FriendChatsActivity.class);
        intent.putExtra("Title", userInfo.itemName);
        intent.putExtra("UserID", user.userId);
        intent.putExtra("UserType", 0);
        intent.putExtra("Face", userInfo.face);
        intent.putExtra("bitmapByte", byteArray);
        intent.putExtra("attach", activity.qrContent);
        intent.putExtra("friend", user);
        activity.startActivity(intent);

        // 清理对话框
        LoadingDialog2.dismissLoading();

        // 关闭当前页面
        activity.finish();
    }
}
