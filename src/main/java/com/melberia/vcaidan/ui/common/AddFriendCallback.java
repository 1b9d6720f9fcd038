/*
 * Handles the server reply to an add-friend request built from a ContactInfo. On success it saves
 * the contact locally through UserDao and sets the "reloadFriendList" flag. When the reply's hint
 * holds a JSON user record with a positive ID, it also refreshes the matching chat message's
 * friend face and name and passes it to the service's live adapter. If the number is the user's
 * own, or the reply failed, nothing is saved; a transport error passes the same ContactInfo back
 * to CoreService.addFriendRequest.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.dao.LiveMsgDao;
import com.melberia.dao.UserDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.ContactInfo;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

final class AddFriendCallback implements RequestListener {
    final CoreService service;
    private final ContactInfo contactInfo;
    private final LoginSession session;

    AddFriendCallback(CoreService service, ContactInfo friend, LoginSession session) {
        this.service = service;
        contactInfo = friend;
        this.session = session;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // isVfriend starts at 1 and only a reply code of -1 turns it to 0, so codes 0 or 200 both
        // store 1.
        int isVfriend = 1;
        Contact friend = new Contact();
        friend.userType = 0;
        friend.userName = contactInfo.getTitle();
        friend.mobile = contactInfo.getCompactPhone();
        // contactId is taken from getCount(), and the mobile number comes from the compact phone
        // form.
        friend.contactId = contactInfo.getCount();
        // This is called before AppUtil.cachedUser is read on the next line, and its return value
        // is ignored.
        AppUtil.getCachedUser(service.context);
        // A friend number equal to the cached user's own mobile is turned away before the reply is
        // examined, so nothing is stored.
        if (friend.mobile.equals(AppUtil.cachedUser.mobile)) {
            DialogHelper.placeholder();
        } else if (!response.success) {
            new StringBuilder("添加好友 => 错误信息：").append(response.message).toString();
            DialogHelper.placeholder();
            response.showMessage(service.context, 0);
        } else {
            if (response.code == -1) {
                isVfriend = 0;
            }
            friend.isVfriend = isVfriend;
            // With no hint, the contact is saved without userId, face or tag, and the chat-message
            // refresh below is skipped.
            if (CommonUtils.isEmpty(response.hint)) {
                UserDao.saveUser(service.context, friend);
                CommonUtils.putBoolean(service.context, "reloadFriendList", true);
                return;
            }
            // If the hint does not parse into a JSON object, this branch saves nothing at all.
            JSONObject hintObject = CommonUtils.parseJson(response.hint);
            if (hintObject != null) {
                try {
                    // A missing ID, Face or Tag key throws JSONException, which jumps to the catch
                    // before saveUser, so a partly filled record is never stored.
                    friend.userId = hintObject.getInt("ID");
                    friend.face = hintObject.getString("Face");
                    friend.tagOrSign = hintObject.getString("Tag");
                    UserDao.saveUser(service.context, friend);
                    CommonUtils.putBoolean(service.context, "reloadFriendList", true);
                    // Only a positive server user ID is used to look up a chat message; 0 or a
                    // negative ID skips the lookup.
                    if (friend.userId > 0) {
                        // session.userId fills both of the last two arguments of the lookup.
                        ChatMessage message = LiveMsgDao.findMessage(service.context, friend.userId, session.userId, session.userId);
                        if (message != null) {
                            message.friendFace = friend.face;
                            message.friendName = friend.userName;
                            LiveMsgDao.updateMessage(service.context, message, friend.userId);
                            // The "add" flag and updateLiveAdapter let the message list pick up
                            // the new face and name.
                            CommonUtils.putBoolean(service.context, "add", true);
                            service.updateLiveAdapter(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onError(String error) {
        new StringBuilder("添加好友 => 错误信息：").append(error).toString();
        DialogHelper.placeholder();
        // A null ContactInfo skips the hand-back to the service.
        if (contactInfo != null) {
            service.addFriendRequest(contactInfo);
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
    }
}
