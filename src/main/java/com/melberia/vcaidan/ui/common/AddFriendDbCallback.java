/*
 * Handles the server reply to an add-friend request for a Contact that is already stored locally.
 * It sets isVfriend from the reply code and fills or clears the server user fields. It then
 * rewrites the contact's UserBase row in SQLite, matched by ContactID and UserType, instead of
 * saving through UserDao. After that it flags the friend list for reload and refreshes any
 * matching chat message. A transport error hands the same Contact to CoreService.addFriend.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.dao.LiveMsgDao;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

import org.json.JSONObject;

final class AddFriendDbCallback implements RequestListener {
    final CoreService service;
    private final Contact friend;
    private final LoginSession session;

    AddFriendDbCallback(CoreService service, Contact friend, LoginSession session) {
        this.service = service;
        this.friend = friend;
        this.session = session;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        if (!response.success) {
            new StringBuilder("添加好友 => 错误信息：").append(response.message).toString();
            DialogHelper.placeholder();
        } else {
            // Code -1 gives isVfriend 0, and any other code, such as 0 or 1, gives 1.
            this.friend.isVfriend = response.code != -1 ? 1 : 0;
            if (this.friend.isVfriend == 1) {
                JSONObject hintObject = CommonUtils.parseJson(response.hint);
                // A friend reply whose hint does not parse returns here, before the database
                // update, so the row keeps its earlier values.
                if (hintObject == null) {
                    return;
                }
                // If a key is missing, the exception is swallowed and the fields already read stay
                // set; for example, ID may be stored while Face and Tag keep their old values. The
                // update below still runs.
                try {
                    this.friend.userId = hintObject.getInt("ID");
                    this.friend.face = hintObject.getString("Face");
                    this.friend.tagOrSign = hintObject.getString("Tag");
                } catch (Exception ex) {
                    ex.getMessage();
                }
            } else {
                // For a non-friend, the server user fields are cleared so the row shows no user
                // ID, face or tag.
                this.friend.userId = 0;
                this.friend.face = "";
                this.friend.tagOrSign = "";
            }
            Context context = service.context;
            Contact contact = this.friend;
            // A new helper and writable database are opened for each reply and closed in the
            // finally block.
            SQLiteDatabase database = new CaidanOpenHelper(context).getWritableDatabase();
            try {
                // Values are bound by position, so the array order must match the column list.
                // ContactID is bound twice: once as a set value and once in the WHERE clause next
                // to UserType.
                database.execSQL("update UserBase set Province=?, City=?, County=?, UserName=?, Face=?, Mobile=?, NoteName=?, TagOrSign=?, Phone=?, Address=?, Lat=?, Lng=?, Sex=?, RelationTypes=?, IsBlacklisted=?,  UserID=? , IsVfriend=?, IsIgnore=?, ContactID=?, LastOnlineDate=?, TotalScore=? where ContactID =? and UserType=?", new Object[]{Integer.valueOf(contact.province), Integer.valueOf(contact.city), Integer.valueOf(contact.county), contact.userName, contact.face, contact.mobile, contact.noteName, contact.tagOrSign, contact.phone, contact.address, Double.valueOf(contact.lat), Double.valueOf(contact.lng), Integer.valueOf(contact.sex), Integer.valueOf(contact.relationType), Boolean.valueOf(contact.blacklisted), Integer.valueOf(contact.userId), Integer.valueOf(contact.isVfriend), Boolean.valueOf(contact.ignored), Integer.valueOf(contact.contactId), contact.nickname, Float.valueOf(contact.totalScore), Integer.valueOf(contact.contactId), contact.userType});
            } catch (SQLException ex2) {
                // After an SQLException the method carries on, so the reload flag and the message
                // refresh below still run.
                ex2.getMessage();
                DialogHelper.placeholder();
            } finally {
                database.close();
            }
            CommonUtils.putBoolean(service.context, "reloadFriendList", true);
            // Only a positive server user ID is used to look up a chat message; session.userId
            // fills both of the last two lookup arguments.
            if (friend.userId > 0) {
                ChatMessage message = LiveMsgDao.findMessage(service.context, friend.userId, session.userId, session.userId);
                if (message != null) {
                    message.friendFace = friend.face;
                    message.friendName = friend.userName;
                    LiveMsgDao.updateMessage(service.context, message, friend.userId);
                    CommonUtils.putBoolean(service.context, "add", true);
                    service.updateLiveAdapter(message);
                }
            }
        }
    }

    @Override
    public final void onError(String error) {
        new StringBuilder("添加好友 => 错误信息：").append(error).toString();
        DialogHelper.placeholder();
        // A null friend skips the hand-back to the service.
        if (friend != null) {
            service.addFriend(friend);
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
    }
}
