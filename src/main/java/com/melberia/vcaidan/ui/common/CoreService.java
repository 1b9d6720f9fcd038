/*
 * Runs a started, unbound Android service that keeps the user's friend list in step with the
 * phone's address book. onCreate registers five broadcast receivers and a contacts observer,
 * starts a ServiceLooperThread, and posts a HeartbeatRunnable for 30 seconds later; onDestroy
 * undoes each of these. syncContacts compares phone contacts with local friends keyed by id and
 * splits them into new, changed and removed lists. New and changed entries become "FriendsAdd"
 * requests; removed ones get "FriendsRemove" for real friends plus local deletion and live-notice
 * renaming. It finally pushes the phone contacts to the account sync.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.melberia.accountsync.ContactManager;
import com.melberia.dao.LiveMsgDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserDao;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.ContactInfo;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ContactLoader;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

/**
 * Background service that matches the phone's address book against the
 * friend list and keeps both the server and the local DB in step.
 */
public class CoreService extends Service {

    // Context use for the service
    Context context;

    // Broadcast receiver for friend relation updates.
    private BroadcastReceiver fRecv;
    // Broadcast receiver for notice messages.
    private BroadcastReceiver noticeRecv;
    // Receive connectivity changes
    private BroadcastReceiver networkRecv;
    // Receive screen on
    private BroadcastReceiver netOnRecv;
    // Receive Screen off
    private BroadcastReceiver screenOffRecv;

    private final int retryDelay = 500;

    // delay before the delayed task runs: 30 seconds
    private final int periodicInterval = 30000;
    Handler handler = null;
    // Handler for processing runnable tasks.
    Handler delayHandler = null;
    // Runnable task
    Runnable delayedSyncTask = null;

    /**
     * Its Handler is bound to the thread that constructs the service; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    public ContentObserver contactObserver =
            new CoreSettingsObserver(this, new Handler());

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs when started.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // context is set before registerReceivers, which passes it to every registration.
        context = this;
        // register receivers
        registerReceivers();
        // watch the phone's contacts for changes
        this.getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, contactObserver);

        Thread serviceThread = new Thread(new ServiceLooperThread(this));
        serviceThread.start();
        delayHandler = new Handler();
        delayedSyncTask = new HeartbeatRunnable(this);
        // The heartbeat is posted once, after 30 seconds; any repeat is left to HeartbeatRunnable
        // itself.
        delayHandler.postDelayed(delayedSyncTask, periodicInterval);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending heartbeat callbacks are removed so the task never runs against a destroyed
        // service.
        getContentResolver().unregisterContentObserver(contactObserver);
        if (delayHandler != null && delayedSyncTask != null) {
            delayHandler.removeCallbacks(delayedSyncTask);
        }
        if (fRecv != null) {
            unregisterReceiver(fRecv);
        }
        if (noticeRecv != null) {
            unregisterReceiver(noticeRecv);
        }
        if (networkRecv != null) {
            unregisterReceiver(networkRecv);
        }
        if (netOnRecv != null) {
            unregisterReceiver(netOnRecv);
        }
        if (screenOffRecv != null) {
            unregisterReceiver(screenOffRecv);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the platform default restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Saves the message as a live notice of the current user and sets the
     * refresh flags for the live list and the friend list.
     *
     * @param msg the live notice message
     */
    void updateLiveAdapter(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        // Unlike the friend methods, this reads the current user rather than the cached one; with
        // no user nothing is saved.
        LoginSession user = AppUtil.getCurrentUser(context);
        if (user == null) {
            return;
        }
        if (msg != null) {
            List<ChatMessage> msgList = new ArrayList<ChatMessage>();
            msgList.add(msg);
            LiveMsgDao.saveMessages(context, msgList, user.userId);
            CommonUtils.putBoolean(context,
                    "updateLiveAdapterList", true);
            // 同时刷新好友列表
            CommonUtils.putBoolean(context,
                    "reloadFriendList", true);
        }
    }

    /**
     * 向服务端发送添加好友请求
     *
     * @param contact 要添加的好友
     */
    void addFriend(Contact contact) {
        LoginSession user = AppUtil.getCachedUser(context);
        if (user == null) {
            return;
        }
        // Re-sends the contact's mobile as "FriendsAdd"; AddFriendDbCallback gets both the contact
        // and the user for handling the reply.
        new HttpPostTask(context, null, new AddFriendDbCallback(this, contact, user))
                .start("FriendsAdd", RequestBuilder.buildTokenMobileRequest(user.token, contact.mobile));
    }

    /**
     * For each contact with a mobile number, deletes its UserBase row if id > 0, sets the friend
     * reload flag and, if userId > 0, rewrites the live notice to show the bare mobile without a
     * face. Example: id 12, userId 0 deletes row 12 and skips the notice. Contacts whose number is
     * not a mobile are skipped entirely.
     */
    final void syncFriendList(LoginSession user, List<Contact> deleteList) {
        if (user == null || deleteList == null) {
            return;
        }
        for (Contact c : deleteList) {
            if (!AppUtil.isMobileNumber(c.mobile)) {
                continue;
            }
            // 删除本地的好友
            if (c.id > 0) {
                // Each deletion opens and closes its own database connection.
                SQLiteDatabase db = new CaidanOpenHelper(context)
                        .getWritableDatabase();
                try {
                    db.execSQL("delete from UserBase where ID=?", new Object[]{c.id});
                } catch (SQLException e) {
                    e.getMessage();
                    DialogHelper.placeholder();
                } finally {
                    db.close();
                }
            }
            // 好友列表重新刷新
            CommonUtils.putBoolean(context,
                    "reloadFriendList", true);
            // 同时修改直播通知的名称
            if (c.userId > 0) {
                ChatMessage msg = LiveMsgDao.findMessage(context,
                        c.userId, user.userId, user.userId);
                if (msg != null) {
                    msg.friendFace = "";
                    msg.friendName = c.mobile;
                    LiveMsgDao.updateMessage(context, msg, user.userId);
                    updateLiveAdapter(msg);
                }
            }
        }
    }

    /**
     * 向服务端发送添加通讯录好友的请求
     *
     * @param contactInfo 要添加的好友
     */
    void addFriendRequest(ContactInfo contactInfo) {
        LoginSession cachedUser = AppUtil.getCachedUser(context);
        if (cachedUser == null) {
            return;
        }
        // The request carries the compact phone form of the contact's number, and
        // AddFriendCallback receives the contact and cached user.
        new HttpPostTask(context, null, new AddFriendCallback(this,
                contactInfo, cachedUser)).start("FriendsAdd",
                RequestBuilder.buildTokenMobileRequest(
                        cachedUser.token,
                        contactInfo.getCompactPhone()));
    }

    /**
     * 为用户增加新好友，跳过用户本人的电话号码
     *
     * @param newList 要添加的好友名单
     */
    private void addNewFriends(List<ContactInfo> newList) {
        LoginSession user = AppUtil.getCachedUser(context);
        if (user == null) {
            return;
        }
        if (newList != null) {
            for (ContactInfo contactInfo : newList) {
                if (!AppUtil.isMobileNumber(contactInfo.getCompactPhone())) {
                    continue;
                }
                // The own-number check reads the static AppUtil.cachedUser directly, not the local
                // user variable.
                if (contactInfo.getCompactPhone().equals(AppUtil.cachedUser.mobile)) {
                    DialogHelper.placeholder();
                    continue;
                }
                addFriendRequest(contactInfo);
            }
        }
    }

    /**
     * Every changed contact is sent again as its own "FriendsAdd" request carrying the new mobile.
     */
    private void addEachFriend(List<Contact> updateList) {
        if (updateList != null) {
            for (Contact contact : updateList) {
                addFriend(contact);
            }
        }
    }


    /**
     * Registers the receivers for friend relation updates, notice messages,
     * connectivity changes and screen on/off.
     */
    private void registerReceivers() {
        fRecv = new FriendChangeReceiver(this);
        CommonUtils.registerReceiver(context,
                fRecv, "MSG.didUpdateFriendRelation");

        //Notice message
        noticeRecv = new NoticeReceiver(this);
        CommonUtils.registerReceiver(context,
                noticeRecv, "MSG.didChangeNoticeMsg");

        networkRecv = new NetworkChangeReceiver(this);
        CommonUtils.registerReceiver(context, networkRecv,
                ConnectivityManager.CONNECTIVITY_ACTION);

        netOnRecv = new CoreNetworkReceiver(this);
        CommonUtils.registerReceiver(context, netOnRecv,
                Intent.ACTION_SCREEN_ON);

        screenOffRecv = new CoreScreenReceiver(this);
        CommonUtils.registerReceiver(context, screenOffRecv,
                Intent.ACTION_SCREEN_OFF);
    }


    void removeFriend(Contact contact) {
        LoginSession user = AppUtil.getCachedUser(context);
        if (user == null) {
            return;
        }
        // The removal is keyed by the contact's userId and userType, not by the mobile.
        new HttpPostTask(context, null, new DeleteFriendCallback(this, contact))
                .start("FriendsRemove",
                        RequestBuilder.buildToUserRequest(user.token, contact.userId, contact.userType));
    }

    /**
     * 本地和服务端
     *
     * @param contactList deletelist
     */
    private void removeContacts(List<Contact> contactList) {
        // Only contacts with isVfriend != 0 and a mobile number get a server removal, yet the
        // whole list then goes to syncFriendList for local deletion. That deletion does not wait
        // for the server's reply.
        LoginSession user = AppUtil.getCachedUser(context);
        if (user == null) {
            return;
        }
        if (contactList != null) {
            for (Contact contact : contactList) {
                // 判断是否是好友
                if (contact.isVfriend != 0) {
                    if (!AppUtil.isMobileNumber(contact.mobile)) {
                        continue;
                    }
                    removeFriend(contact);
                }
            }
            syncFriendList(user, contactList);
        }
    }


    /**
     * android contacts maintenance
     */
    public final void syncContacts() {
        long start = System.currentTimeMillis();
        LoginSession user = AppUtil.getCurrentUser(context);
        // Only users with userType 0 are matched.
        if (user == null || user.userType != 0) {
            return;
        }
        // 获取用户的本地通讯录
        ContactLoader contactLoader = new ContactLoader(context);
        List<ContactInfo> fList = contactLoader.loadContacts(false);
        // An empty address book returns here, so no deletions are computed and local friends stay
        // as they are.
        if (fList == null || fList.size() == 0) {
            return;
        }
        // 从本地DB中获得好友集合
        SparseArray<Contact> localFriends = UserDao
                .getContactsById(context);

        // 要添加到服务器，且本地DB也添加的好友集合
        List<ContactInfo> newList = new ArrayList<ContactInfo>();
        // 同一联系人但名字或电话号码有变化的好友集合
        List<Contact> updateList = new ArrayList<Contact>();
        // 通讯录中有效联系人的id集合
        SparseIntArray sameRelationIds = new SparseIntArray();
        // DB中存在但通讯录中已没有的好友集合
        List<Contact> deleteList = new ArrayList<Contact>();

        for (ContactInfo contactInfo : fList) {
            if (!AppUtil.isMobileNumber(contactInfo.getCompactPhone())) {
                continue;
            }
            // getCount() is the key used to match a phone entry to a local friend.
            if (localFriends.indexOfKey(contactInfo.getCount()) < 0) {
                newList.add(contactInfo);
            } else {
                Contact contact = localFriends.get(contactInfo.getCount());
                String name = contactInfo.getTitle();
                String mobile = contactInfo.getCompactPhone();
                // A known contact whose name or number differs is updated in place and queued for
                // re-adding.
                if (!contact.userName.equals(name)
                        || !contact.mobile.equals(mobile)) {
                    contact.userName = name;
                    contact.mobile = mobile;
                    updateList.add(contact);
                }
            }
            // Every mobile entry is recorded, whether new or already known, so the next loop can
            // find friends that vanished.
            sameRelationIds.append(contactInfo.getCount(),
                    contactInfo.getCount());
        }

        int keyId;
        // Any local key not recorded goes to deleteList. Example: local keys {3, 7} and phone keys
        // {3, 9} give 9 as new and 7 as deleted. A friend whose number is no longer a mobile also
        // lands here.
        for (int i = 0; i < localFriends.size(); i++) {
            keyId = localFriends.keyAt(i);
            if (sameRelationIds.indexOfKey(keyId) < 0) {
                Contact contact = localFriends.valueAt(i);
                deleteList.add(contact);
            }
        }

        if (newList.size() > 0) {
            addNewFriends(newList);
        }

        if (updateList.size() > 0) {
            addEachFriend(updateList);
        }

        if (deleteList.size() > 0) {
            removeContacts(deleteList);
        }

        long end = System.currentTimeMillis();
        long period = end - start;
        String debugInfo = "通讯录匹配时间：" + period + "ms";
        DialogHelper.placeholder();
        // Sync the phone contacts to the account
        if (AppUtil.cachedUser != null) {
            try {
                List contactEntries = com.melberia.accountsync.ContactInfo.loadPhoneContacts(context);
                Log.d("sync", "Calling contactManager's sync contacts");
                ContactManager.syncContacts(context, AppUtil.getCachedProfile(context).userName, contactEntries);
            } catch (ParseException e) {
                Log.e("sync", "ParseException", e);
            }
        }
    }
}
