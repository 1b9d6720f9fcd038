/*
 * Drives CoreService under Robolectric against the server of the ServerStandIn rule and a
 * FakeContactsProvider phone book, checking its push-token heartbeat, its reaction to losing the
 * network and its matching of phone contacts to app users. Each test signs a customer up, starts
 * the service through startService and then prompts it by advancing the main looper's clock, by a
 * connectivity broadcast or by phoneBookChanged. Results are read back from the server's store,
 * the local UserBase and message tables, shared-preference flags and sent broadcasts. Background
 * work is awaited by polling with SignedInCustomer.await, sleeping briefly and idling the looper
 * again so replies posted back to the main thread run.
 */
package com.melberia.vcaidan.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.exts.Utils;
import com.melberia.dao.LiveMsgDao;
import com.melberia.dao.UserDao;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.FakeContactsProvider;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.friend.FriendViewActivity;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandInServer;

/** CoreService as home starts it: heartbeat, network receiver and phone-book matching. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Installed anew in setUp for every test, so each test starts from an empty phone book that it
     * fills with addPhoneContact.
     */
    private FakeContactsProvider phoneBook;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() {
        phoneBook = FakeContactsProvider.install();
    }

    @Test
    public void heartbeatSendsTheUnconfirmedPushToken() throws Exception {
        // The push client is started and the looper idled first so a push token exists before the
        // service's first heartbeat tries to send it.
        PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
        shadowOf(Looper.getMainLooper()).idle();
        LoginSession me = SignedInCustomer.signUp(app, "13900000001");
        startService();

        // Thirty seconds of looper time lets the heartbeat fire at least once; the flag polled
        // next is set once the server has taken the token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        SignedInCustomer.await(() -> CommonUtils.getBoolean(app, "UpdateClientToken0"));

        assertFalse(StandInServer.store().users.get(me.userId).getString("_push").isEmpty());
    }

    @Test
    public void goingOfflineStopsTheHeartbeatAndTellsTheScreens() throws Exception {
        PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
        shadowOf(Looper.getMainLooper()).idle();
        LoginSession me = SignedInCustomer.signUp(app, "13900000001");
        startService();

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Every network is cleared and both Wi-Fi and mobile are reported DISCONNECTED, so the
        // broadcast that follows leaves the service no connection to fall back on.
        network.clearAllNetworks();
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the broadcast, a minute of looper time runs any heartbeat that would have been
        // due; the sleep lets background server calls answer, and the second idle runs what they
        // posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        Intent state = null;
        int sent = 0;
        // Every matching broadcast is counted, not just the latest, so a second network-state
        // notice for the one change makes the test fail.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("MSG.didChangeNetworkState".equals(intent.getAction())) {
                state = intent;
                sent++;
            }
        assertEquals(1, sent);
        assertFalse(state.getBooleanExtra("Available", true));
        assertFalse(CommonUtils.getBoolean(app, "UpdateClientToken0"));
        // The stored push token is emptied at the server, which is checked alongside the cleared
        // UpdateClientToken0 flag.
        assertEquals("", StandInServer.store().users.get(me.userId).getString("_push"));
    }

    @Test
    public void newPhoneContactsBecomeFriends() throws Exception {
        // The friend is registered first and its server ID read from the JSON in the response's
        // hint, so the matching can be checked against that exact account.
        int friendId = new JSONObject(SignedInCustomer.register(app, "13900000002").hint).getInt("ID");
        SignedInCustomer.signUp(app, "13900000001");
        // The number is written with spaces; the later lookup by "13900000002" only finds the row
        // if matching ignores that formatting.
        phoneBook.addPhoneContact(5, "老王", "139 0000 0002");
        phoneBook.addPhoneContact(6, "小李", "13900000003");
        startService();

        phoneBookChanged();
        // Both rows are awaited because the sync writes them from the service's thread; contact 6
        // has no account and must still be stored, with isVfriend 0.
        SignedInCustomer.await(() -> UserDao.findUserByMobileAndType(app, "13900000003", 0) != null
                && UserDao.findUserByMobileAndType(app, "13900000002", 0) != null);

        Contact wang = UserDao.findUserByMobileAndType(app, "13900000002", 0);
        assertEquals(friendId, wang.userId);
        assertEquals(1, wang.isVfriend);
        assertEquals(5, wang.contactId);
        assertEquals(0, UserDao.findUserByMobileAndType(app, "13900000003", 0).isVfriend);
        assertTrue(CommonUtils.getBoolean(app, "reloadFriendList"));
    }

    @Test
    public void removedPhoneContactIsUnfriendedAndItsNoticeRenamed() throws Exception {
        int friendId = new JSONObject(SignedInCustomer.register(app, "13900000002").hint).getInt("ID");
        LoginSession me = SignedInCustomer.signUp(app, "13900000001");
        phoneBook.addPhoneContact(5, "老王", "13900000002");
        phoneBook.addPhoneContact(6, "小李", "13900000003");
        startService();
        phoneBookChanged();
        SignedInCustomer.await(() -> UserDao.findUserByMobileAndType(app, "13900000002", 0) != null);
        // A received message from the friend is stored under the contact's name, so the rename to
        // the bare number after removal can be seen.
        ChatMessage notice = new ChatMessage();
        notice.fromId = friendId;
        notice.toId = me.userId;
        notice.msgType = 6;
        notice.friendName = "老王";
        notice.msg = "你好";
        LiveMsgDao.saveMessages(app, Collections.singletonList(notice), me.userId);

        phoneBook.removePhoneContact(5);
        phoneBookChanged();
        // The live list's flag is raised after the rename, on the service's thread.
        SignedInCustomer.await(() -> !relatedOnServer(me.userId, friendId)
                && "13900000002".equals(LiveMsgDao.findMessage(app, friendId, me.userId, me.userId).friendName)
                && CommonUtils.getBoolean(app, "updateLiveAdapterList"));

        // Checked only after the wait, since the local row is deleted by the same sync that clears
        // the server relation.
        assertNull(UserDao.findUserByMobileAndType(app, "13900000002", 0));
    }

    @Test
    public void aFriendWhoseProfileWasOpenedStaysAFriendThroughTheNextPhoneBookChange() throws Exception {
        int friendId = new JSONObject(SignedInCustomer.register(app, "13900000002").hint).getInt("ID");
        LoginSession me = SignedInCustomer.signUp(app, "13900000001");
        phoneBook.addPhoneContact(5, "老王", "13900000002");
        startService();
        phoneBookChanged();
        SignedInCustomer.await(() -> UserDao.findUserByMobileAndType(app, "13900000002", 0) != null);
        // 朋友 → 老王: the friend list hands the stored row to the profile, which reloads it from the server.
        FriendViewActivity profile = Robolectric.buildActivity(FriendViewActivity.class,
                new Intent().putExtra("UserBaseModel", UserDao.findUserByMobileAndType(app, "13900000002", 0))).setup().get();
        TextView lastOnline = profile.findViewById(R.id.txt_latlogintime);
        SignedInCustomer.await(() -> lastOnline.getText().toString().startsWith("("));

        phoneBook.addPhoneContact(6, "小李", "13900000003");
        phoneBookChanged();
        // Contact 6 is the newest entry whose mirror marks the sync as done; the friend must keep
        // entry 5 and stay related.
        assertStillAFriend(phoneBook, 6, me, friendId, 5);
    }

    /**
     * Once the sync has mirrored the newest phone-book entry: the friend stands once in the local list, keyed on its
     * entry, as a user of the app (a voucher forwarded to them needs no SMS), and is still related at the server.
     */
    static void assertStillAFriend(FakeContactsProvider phoneBook, int newestEntry, LoginSession me, int friendId, int entry)
            throws InterruptedException {
        // The sync starts after CoreService's 500 ms debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Polls the phone book's raw_contacts table until a row carries the newest entry as its
        // sourceid, the point at which this sync has written its mirror.
        SignedInCustomer.await(() -> {
            try (Cursor mirrored = phoneBook.rows("raw_contacts", "sourceid=?", String.valueOf(newestEntry))) {
                return mirrored.getCount() > 0;
            }
        });
        // The sync's own server calls were started before the mirror; their answers come.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(relatedOnServer(me.userId, friendId));
        // Exactly one UserBase row for the friend proves the sync did not add a duplicate; its
        // ContactID must be the original entry and IsVfriend 1.
        try (Cursor rows = new CaidanOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select ContactID, IsVfriend from UserBase where UserID=?", new String[] {String.valueOf(friendId)})) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(entry, rows.getInt(0));
            assertEquals(1, rows.getInt(1));
        }
    }

    static CoreService startService() {
        // create and then startCommand with flags 0 and start id 1, as the system would deliver
        // them; the handler is then awaited because it is only set once the service's worker is
        // running.
        CoreService service = Robolectric.buildService(CoreService.class).create().startCommand(0, 1).get();
        SignedInCustomer.await(() -> service.handler != null);
        return service;
    }

    /** The contacts provider tells its observers; CoreService matches after its 500 ms debounce. */
    private void phoneBookChanged() {
        // A null observer to skip means every registered observer, including CoreService's, is
        // told.
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        // 600 ms of looper time passes the service's 500 ms debounce so the sync actually starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * True only when some relation in the server store has this owner and target and a true Rel;
     * missing fields read as 0 or false and so never match.
     */
    private static boolean relatedOnServer(int ownerId, int targetId) {
        for (JSONObject rel : StandInServer.store().relations.values())
            if (rel.optInt("OwnerID") == ownerId && rel.optInt("TargetID") == targetId && rel.optBoolean("Rel"))
                return true;
        return false;
    }
}
