/*
 * Receives Baidu push callbacks and turns them into app state, broadcasts and notifications. On a
 * successful bind it puts the push identifiers into static fields of Utils, rewrites the
 * ClientToken table and asks the server to update the token. onMessage parses a JSON payload,
 * reads msg_type and eval_id from its nested custom_content, and picks an action from the
 * logged-in user's type and the activity on top of the stack. A message that is not JSON is
 * treated as a plain-text command that writes a flag file or sends a broadcast.
 * onNotificationClicked opens MainActivity with the parsed type and id, and the tag and unbind
 * callbacks only build a string and call LogUtils.log().
 */
package com.baidu.exts;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.melberia.dao.UserDao;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.Contact;
import com.melberia.model.EvalMessage;
import com.melberia.model.LoginSession;
import com.melberia.model.PushClient;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.FileUtils;
import com.melberia.utils.LogUtils;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.ui.friend.FriendChatsActivity;
import com.melberia.vcaidan.ui.hotel.HotelChatsActivity;
import com.melberia.vcaidan.ui.hotel.HotelMainActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 接收百度推送消息
 **/
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    /**
     * Only errorCode 0 counts as success. The database and server work then runs only while the
     * bind flag from Utils.hasBind is false, so repeated successful binds skip it until a failed
     * bind clears the flag again.
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;

        LogUtils.log();

        if (errorCode == 0) {
            // 绑定成功
            Utils.client_id = appid;
            Utils.client_token = userId;
            Utils.client_channel = channelId;

            if (!Utils.hasBind(context)) {

                // The flag is set before any database work, so a later success skips the work
                // below even when the delete or insert fails.
                Utils.setBind(context, true);

                // The PushClient only carries the three values to the insert below.
                PushClient jpushClient = new PushClient();
                jpushClient.clientId = appid;
                jpushClient.clientToken = userId;
                jpushClient.clientChannel = channelId;


                //删除此客户端所有的推送标识
                SQLiteDatabase sqLiteDatabase = new CaidanOpenHelper(context).getWritableDatabase();
                // The old rows are deleted first, so after a successful delete and insert the
                // table holds just this bind's identifier set.
                try {

                    String name = "delete from ClientToken";
                    sqLiteDatabase.execSQL(name);

                } catch (SQLException e) {
                    // A SQLException is logged and swallowed, and finally closes this handle. The
                    // insert below opens its own database, so it runs even when the delete fails.
                    e.getMessage();
                    LogUtils.log();
                } finally {
                    sqLiteDatabase.close();
                }


                //添加到数据库
                SQLiteDatabase db = new CaidanOpenHelper(context).getWritableDatabase();
                try {

                    // The bound values keep the column order client_id, client_token,
                    // client_channel.
                    String name = "insert into ClientToken (client_id ,client_token ,client_channel ) values(?,?,?)";
                    db.execSQL(name, new Object[]{jpushClient.clientId, jpushClient.clientToken, jpushClient.clientChannel});

                } catch (SQLException e) {
                    e.getMessage();
                    LogUtils.log();
                } finally {
                    db.close();
                }

                //更新服务器标识
                LogUtils.log();

                // Each user type has its own stored flag, and a true flag skips the server call.
                // For example, userType 1 with "UpdateClientToken1" false calls updateClientToken.
                // A missing session or any other userType makes no call.
                LoginSession session = AppUtil.getCurrentUser(context);
                if (session != null) {
                    if (session.userType == 0 && !CommonUtils.getBoolean(context, "UpdateClientToken0")) {

                        AppUtil.updateClientToken(context);

                    } else if (session.userType == 1 && !CommonUtils.getBoolean(context, "UpdateClientToken1")) {

                        AppUtil.updateClientToken(context);
                    }
                }


                LogUtils.log();

            }
        } else {
            // Clearing the flag on failure means the next successful bind stores the identifiers
            // and updates the server again.
            Utils.setBind(context, false);

            String errorString = "Baidu Push  Bind Fail, Error Code: "
                    + errorCode;

            if (errorCode == 30607) {

                LogUtils.log();
            }
            LogUtils.log();
        }
    }

    @Override
    public void onDelTags(Context arg0, int arg1, List<String> tag1,
                          List<String> tag2, String arg4) {
        final String responseString = "onDelTags errorCode=" + arg1
                + " sucessTags=" + tag1 + " failTags=" + tag2 + " requestId="
                + arg4;
        LogUtils.log();
    }

    @Override
    public void onListTags(Context arg0, int arg1, List<String> arg2,
                           String arg3) {
        final String responseString = "onListTags errorCode=" + arg1 + " tags="
                + arg2;
        LogUtils.log();
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        final String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        LogUtils.log();

        String title = "";
        String description = "";
        String customContentJson = "";
        // A type of -1 matches no branch below, so a payload without msg_type shows nothing and
        // sends no broadcast.
        int type = -1;
        // evalId stays 0 when eval_id is missing or unreadable. That 0 is then passed on as the id
        // in extras and notifications.
        int evalId = 0;


        if (message != null && !CommonUtils.isEmpty(message)) {

            JSONObject jsonObject = CommonUtils.parseJson(message);

            if (jsonObject != null) {
                try {
                    // getString throws on a missing key, and the catch skips every read after it.
                    // For example, a payload without "title" leaves description and custom_content
                    // empty and type at -1.
                    title = jsonObject.getString("title");
                    description = jsonObject.getString("description");
                    customContentJson = jsonObject.getString("custom_content");
                    if (!CommonUtils.isEmpty(customContentJson)) {
                        // custom_content can arrive as an escaped JSON string, so escaped quotes
                        // and backslashes are restored. For example, {\"msg_type\":5} becomes
                        // {"msg_type":5}.
                        customContentJson = customContentJson.toString().replace("\\\"", "\"").replace("\\\\", "\\");
                        // Quotes wrapping the whole value are stripped so the text parses as an
                        // object rather than a string.
                        if (customContentJson.startsWith("\"") && customContentJson.endsWith("\"")) {
                            customContentJson = customContentJson.substring(1, customContentJson.length() - 1);
                        }

                        //转json类
                        JSONObject pushJsonObj = CommonUtils.parseJson(customContentJson);
                        if (pushJsonObj != null) {

                            // msg_type is read before eval_id, so a payload with msg_type but no
                            // eval_id keeps its type while evalId stays 0.
                            type = pushJsonObj.getInt("msg_type");
                            evalId = pushJsonObj.getInt("eval_id");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Dispatch needs a logged-in session. Types that match no branch for the current user
            // type are ignored.
            LoginSession session = AppUtil.getCurrentUser(context);
            if (session != null) {
                if (session.userType == 0) {
                    // 0: 顾客
                    if (type == 12 || type == 11 || type == 10) {

                        // The relation update carries the parsed EvalMessage under
                        // "BaseFriendModel". The "Now" action is used only while MainActivity is
                        // on top.
                        if (!CommonUtils.isEmpty(customContentJson)) {
                            EvalMessage sysMessage = EvalMessage.fromJson(customContentJson);

                            Intent intent = new Intent();
                            intent.putExtra("BaseFriendModel", sysMessage);

                            // 系统消息
                            if (isTopActivity(context, "MainActivity")) {
                                CommonUtils.sendBroadcast(context, intent, "MSG.didUpdateFriendRelationNow");
                            } else {
                                CommonUtils.sendBroadcast(context, intent, "MSG.didUpdateFriendRelation");
                            }
                        }


                    } else if (type == 6 || type == 5) {

                        // A chat message reloads the open chat only if it comes from the user that
                        // FriendChatsActivity shows. For example, with evalId 42 and userID 42 the
                        // chat reloads. With userID 7 the top activity is still
                        // FriendChatsActivity, so the MainActivity branch fails and a notification
                        // is shown.
                        boolean isChatView = isTopActivity(context, "FriendChatsActivity");
                        int sendId = FriendChatsActivity.userID;

                        if (isChatView && evalId == sendId) {
                            // 当前在聊天列表
                            CommonUtils.sendBroadcast(context, "MSG.didReLoadFriendChatMsg");
                            CommonUtils.notifyFriendChatRefresh(context);
                        } else if (isTopActivity(context, "MainActivity")) {
                            // 通知消息
                            CommonUtils.sendBroadcast(context, "MSG.didLoadNoticeMsg");
                            CommonUtils.notifyNoticeRefresh(context);
                        } else if (!CommonUtils.isEmpty(customContentJson)) {
                            EvalMessage sysMessage = EvalMessage.fromJson(customContentJson);


                            Intent notifyIntent = new Intent(context, MainActivity.class);
                            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            notifyIntent.putExtra("BaseFriendModel", sysMessage);
                            notifyIntent.putExtra("msg_type", type);
                            notifyIntent.putExtra("eval_id", evalId);

                            String sendString;
                            // The title prefix is the saved contact name found by mobile with type
                            // 0. Otherwise it is "+86 " followed by the formatted number, for
                            // example "+86 <formatted> <title>".
                            Contact contact = UserDao.findUserByMobileAndType(context, sysMessage.mobile, 0);
                            if (contact != null) {
                                sendString = contact.userName + " " + title;
                            } else {
                                sendString = "+86 " + AppUtil.formatPhoneNumber(sysMessage.mobile) + " " + title;
                            }

                            AppUtil.showNotification(context, notifyIntent, sendString, description, "Chat", evalId, 1);
                        }

                    } else if (type == 3 || type == 2) {

                        // 更新直播
                        CommonUtils.sendBroadcast(context, "MSG.didReLoadLiveMsg");

                    } else if (type == 9) {

                        // 打开通知
                        Intent notifyIntent = new Intent(context, MainActivity.class);
                        // The type 9 notification brings MainActivity to the front with the same
                        // title and content extras that onNotificationClicked sets.
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        notifyIntent.putExtra("msg_type", type);
                        notifyIntent.putExtra("eval_id", evalId);
                        notifyIntent.putExtra("notification_title", title);
                        notifyIntent.putExtra("notification_content", description);

                        AppUtil.showNotification(context, notifyIntent, title, description, "Orther", evalId, 2);
                    }
                } else if (session.userType == 1) {
                    // 1: 酒店

                    if (type == 7 || type == 8) {

                        // For hotel users, any open chat screen triggers the friend-chat refresh
                        // whatever the sender is. The sender id only decides between reloading the
                        // chat and refreshing faces and notices.
                        boolean isChatView = isTopActivity(context, "HotelChatsActivity");
                        int sendHotelId = HotelChatsActivity.evalId;

                        if (isChatView) {

                            // 聊天列表
                            CommonUtils.notifyFriendChatRefresh(context);

                            // A message from the hotel chat being shown (HotelChatsActivity.evalId
                            // equals evalId) reloads it. Any other sender refreshes the face list
                            // with true and the notice list.
                            if (sendHotelId == evalId) {
                                CommonUtils.sendBroadcast(context, "MSG.didReLoadHotelChatMsg");
                            } else {
                                // 更新头像
                                CommonUtils.sendBroadcast(context, "updateFaceList", true);
                                CommonUtils.sendBroadcast(context, "MSG.didLoadHotelNoticeMsg");
                            }


                        } else if (isTopActivity(context, "MainActivity")) {

                            // 通知消息
                            CommonUtils.notifyNoticeRefresh(context);
                            // This branch passes false to "updateFaceList", while the chat-screen
                            // branch passes true.
                            CommonUtils.sendBroadcast(context, "updateFaceList", false);
                            CommonUtils.sendBroadcast(context, "MSG.didLoadHotelNoticeMsg");
                        } else if (!CommonUtils.isEmpty(customContentJson)) {
                            EvalMessage sysMessage = EvalMessage.fromJson(customContentJson);


                            // 聊天列表
                            Intent notifyIntent = new Intent(context, HotelChatsActivity.class);
                            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            notifyIntent.putExtra("BaseFriendModel", sysMessage);
                            notifyIntent.putExtra("msg_type", type);
                            notifyIntent.putExtra("eval_id", evalId);
                            notifyIntent.putExtra("userName", sysMessage.hotelName);
                            notifyIntent.putExtra("userFace", sysMessage.face);

                            // Hotel chat notifications take their title from hotelName and do no
                            // contact lookup.
                            String sendString = sysMessage.hotelName + " " + title;

                            AppUtil.showNotification(context, notifyIntent, sendString, description, "Chat", evalId, 1);
                        }

                    } else if (type == 4) {
                        // 更新订单
                        Intent notifyIntent = new Intent(context, HotelMainActivity.class);
                        // An order update opens HotelMainActivity brought to the front and passes
                        // the title and content extras.
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        notifyIntent.putExtra("msg_type", type);
                        notifyIntent.putExtra("eval_id", evalId);
                        notifyIntent.putExtra("notification_title", title);
                        notifyIntent.putExtra("notification_content", description);

                        AppUtil.showNotification(context, notifyIntent, title, description, "Order", evalId, 2);

                    } else if (type == 1) {

                        // Type 1 uses single-top and, unlike type 4, passes no title or content
                        // extras.
                        Intent notifyIntent = new Intent(context, HotelMainActivity.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        notifyIntent.putExtra("msg_type", type);
                        notifyIntent.putExtra("eval_id", evalId);

                        AppUtil.showNotification(context, notifyIntent, title, description, "Orther", evalId, 1);
                    }
                }
            }


            // A message that is not JSON is one of the plain-text commands.
            if (jsonObject == null) {
            // The three flag commands compare case-insensitively and each writes "1" to its own
            // internal file. The prefix commands below are case-sensitive.
            if (message.equalsIgnoreCase("update_hotel_tag")) {
                // 推送酒店标签
                FileUtils.writeInternalFile(context, "update_hotel_tag.txt", "1");
            } else if (message.equalsIgnoreCase("update_friend_tag")) {
                //推送朋友标签
                FileUtils.writeInternalFile(context, "update_friend_tag.txt", "1");
            } else if (message.equalsIgnoreCase("update_cuisine")) {
                //推送菜系
                FileUtils.writeInternalFile(context, "update_cuisine.txt", "1");
            } else if (message.startsWith("update_ver:")) {
                // Splitting "update_ver:2.1" gives ["", "2.1"], so the version is element 1.
                // "update_ver:" with nothing after it gives fewer than two elements, and nothing
                // is written.
                String[] strArray = message.split("update_ver\\:");
                if (strArray.length > 1) {
                    String promptMessage = "新的版本：" + strArray[1] + " 是否查看更新内容？";
                    FileUtils.writeInternalFile(context, "update_ver.txt", promptMessage);
                }
            } else if (message.startsWith("NewComment:")) {

                // The payload expects two integers joined by a hyphen. For example,
                // "NewComment:12-34" splits to "12-34" and then to postUserID 12 and CommentID 34.
                String[] idNum = message.split(":");

                if (idNum.length > 1) {

                    String[] ID = idNum[1].split("-");

                    int postUserID = Integer.parseInt(ID[0]);
                    int CommentID = Integer.parseInt(ID[1]);

                    String className = CommonUtils.getTopActivityName(context);

                    // The reply broadcast is sent only while the top activity name ends with
                    // FriendsBlogsActivity. Otherwise the parsed ids are dropped.
                    if (className.endsWith("FriendsBlogsActivity")) {
                        Intent intent = new Intent();
                        intent.putExtra("PostUserID", postUserID);
                        intent.putExtra("CommentID", CommentID);
                        CommonUtils.sendBroadcast(context, intent, "MSG_ReplyComment");
                    }
                }

            }
            }
        }
    }


    /**
     * MainActivity is launched on every click, with type -1 and id 0 when the custom content is
     * empty or cannot be parsed.
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        final String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        LogUtils.log();

        Intent intent = new Intent(context, MainActivity.class);
        // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the activity from here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_content", description);

        int type = -1;
        int evalId = 0;

        if (!CommonUtils.isEmpty(customContentString)) {

            JSONObject jsonObject = CommonUtils.parseJson(customContentString);
            if (jsonObject != null) {
                try {
                    // Unlike onMessage, msg_type is read here as a string and parsed. eval_id is
                    // read before that parse, so a missing eval_id throws and leaves type at -1
                    // even when msg_type is present.
                    String msgType = jsonObject.getString("msg_type");
                    evalId = jsonObject.getInt("eval_id");
                    if (!CommonUtils.isEmpty(msgType)) {
                        type = Integer.parseInt(msgType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        intent.putExtra("msg_type", type);
        intent.putExtra("eval_id", evalId);

        context.startActivity(intent);

        // The notice-change broadcast goes out after the activity start is requested.
        CommonUtils.sendBroadcast(context, "MSG.didChangeNoticeMsg");
    }

    @Override
    public void onSetTags(Context arg0, int arg1, List<String> tag1,
                          List<String> tag2, String arg4) {
        final String responseString = "onSetTags errorCode=" + arg1
                + " sucessTags=" + tag1 + " failTags=" + tag2 + " requestId="
                + arg4;
        LogUtils.log();
    }

    /**
     * Unbinding only logs. The bind flag is left as it is, so a later successful onBind skips
     * storage until a failed bind clears the flag.
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        final String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;

        LogUtils.log();
    }


    /**
     * The match is a suffix test on the top activity's class name, so "MainActivity" also matches
     * a name such as "HotelMainActivity". For a hotel user on that screen, the MainActivity
     * branches are taken.
     */
    private boolean isTopActivity(Context context, String name) {
        String className = CommonUtils.getTopActivityName(context);

        return className.endsWith(name);
    }
}
