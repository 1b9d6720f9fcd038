/*
 * Tracks the request that changes whether the chat partner is ignored. While it runs, the button
 * is disabled and a loading dialog is shown. On success, the requested state is stored in
 * userModel, the button is redrawn and the user is saved. A "MSG.HasChangeIgnored" broadcast then
 * carries the new state as "isIgnore", the extra IgnoreStateReceiver reads. onSuccess, onError and
 * onFinish each re-enable the button.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.melberia.dao.UserDao;
import com.melberia.model.ApiResponse;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

final class IgnoreToggleCallback implements RequestListener {
    final FriendChatsActivity activity;
    private final Button button;
    /**
     * The state to apply once the server confirms; userModel is not changed before then.
     */
    private final boolean ignored;

    IgnoreToggleCallback(FriendChatsActivity activity, Button button, boolean ignored) {
        this.activity = activity;
        this.button = button;
        this.ignored = ignored;
    }

    @Override
    public final void onStart() {
        this.button.setEnabled(false);
        LoadingDialog.show(this.activity.context, "正在更新关系...", true);
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        this.button.setEnabled(true);
        // On a failed response the server's message is shown, and the local ignored flag keeps its
        // old value.
        if(!response.success) {
            response.showMessage(this.activity.context, 1);
        } else {
            this.activity.userModel.ignored = this.ignored;
            this.activity.updateIgnoreButton(this.button);
            UserDao.updateUser(this.activity.context, this.activity.userModel);
            Intent intent = new Intent();
            intent.putExtra("isIgnore", this.activity.userModel.ignored);
            CommonUtils.sendBroadcast((Context) this.activity.context, intent, "MSG.HasChangeIgnored");
        }

    }

    @Override
    public final void onError(String message) {
        this.button.setEnabled(true);
    }

    @Override
    public final void onFinish() {
        this.button.setEnabled(true);
    }
}
