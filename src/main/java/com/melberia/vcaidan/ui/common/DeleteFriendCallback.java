/*
 * Handles the server reply to a friend deletion. A failed reply only builds an error text and
 * calls DialogHelper.placeholder(), and a successful one does nothing here. A transport error
 * passes the same Contact back to CoreService.removeFriend, unless it is null.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.model.ApiResponse;
import com.melberia.model.Contact;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

final class DeleteFriendCallback implements RequestListener {
    final CoreService service;
    private final Contact friend;

    DeleteFriendCallback(CoreService service, Contact friend) {
        this.service = service;
        this.friend = friend;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        if (!response.success) {
            new StringBuilder("删除好友 => 错误信息：").append(response.message).toString();
            DialogHelper.placeholder();
        }
    }

    @Override
    public final void onError(String error) {
        new StringBuilder("删除好友 => 错误信息：").append(error).toString();
        DialogHelper.placeholder();
        if (friend != null) {
            service.removeFriend(friend);
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
    }
}
