/*
 * Drives the manifest's push receiver by broadcasting the push library's message and
 * notification-click intents, then draining the main looper. A bind must store the client token
 * and upload token and channel to the signed-in user; a failed bind stores nothing. Chat and order
 * messages raise notifications whose taps open the customer or merchant home. A plain-text update
 * command writes a marker file. The server rule is in place for every test.
 */
package com.baidu.exts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.melberia.dao.ClientTokenDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.LoginSession;
import com.melberia.model.PushClient;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.FileUtils;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.ui.hotel.HotelMainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Push receiving: the push stand-in's broadcasts reach the manifest's PushMessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushReceivingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Test
    public void bindStoresTheTokenAndSendsItToTheServer() throws Exception {
        LoginSession customer = SignedInCustomer.signUp(app, "13900000001");

        // The api key comes from the manifest meta-data; the await polls until the preference
        // UpdateClientToken0 reads true, and only then is the stored token checked.
        PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
        SignedInCustomer.await(() -> CommonUtils.getBoolean(app, "UpdateClientToken0"));

        PushClient client = ClientTokenDao.getClientToken(app);
        assertTrue(Utils.hasBind(app));
        // The server keeps the binding as token and channel joined by a vertical bar.
        assertEquals(client.clientToken + "|" + client.clientChannel,
                StandInServer.store().users.get(customer.userId).getString("_push"));
    }

    @Test
    public void failedBindStoresNothing() throws Exception {
        LoginSession customer = SignedInCustomer.signUp(app, "13900000001");

        // A null api key makes the bind fail; idling the looper runs the failure callback before
        // the checks.
        PushManager.startWork(app, 0, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Utils.hasBind(app));
        assertNull(ClientTokenDao.getClientToken(app));
        // _push must exist and be empty; getString would throw on a missing key.
        assertEquals("", StandInServer.store().users.get(customer.userId).getString("_push"));
    }

    @Test
    public void chatMessageRaisesANotificationThatOpensHome() throws Exception {
        SignedInCustomer.signUp(app, "13900000001");

        // eval_id 42 becomes the id under tag Chat; the title puts the sender's number, formatted
        // for display, before the message title.
        deliver(message("新消息", "你好", custom(6, 42, "13900000002")));

        Notification n = shadowOf(notifications()).getNotification("Chat", 42);
        assertEquals("+86 139 0000 0002 新消息", shadowOf(n).getContentTitle().toString());
        // Sending the content intent records the started activity; msg_type 6 must travel in its
        // extras.
        n.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(6, opened.getIntExtra("msg_type", -1));
    }

    @Test
    public void orderMessageToAMerchantRaisesANotificationThatOpensTheMerchantHome() throws Exception {
        // A merchant login is registered and stored instead of a customer one, so the order
        // notification must target the merchant home.
        UserTokenDao.insertToken(app, LoginSession.fromLogin(SignedInCustomer.call(app, "HotelRegisterForAPP",
                RequestBuilder.buildHotelRegisterRequest("13800000001", "secret", 23.1f, 113.3f, "", "小馆", false,
                        "020-1234", "", 440000, 440100, 440106, 0, "天河路1号", "", "", 2))));

        deliver(message("新订单", "2号桌下单了", custom(4, 9, "13900000001")));

        // Order notifications use tag Order, eval_id 9 as the id and the plain message title;
        // getSavedIntent reads the target without sending it.
        Notification n = shadowOf(notifications()).getNotification("Order", 9);
        assertEquals("新订单", shadowOf(n).getContentTitle().toString());
        assertEquals(HotelMainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void plainTextCommandWritesItsMarkerFile() {
        // A message that is not JSON is handled as a command: key update_ver with value 2.1 must
        // produce a prompt text in update_ver.txt.
        deliver("update_ver:2.1");

        assertEquals("新的版本：2.1 是否查看更新内容？", FileUtils.readInternalFile(app, "update_ver.txt"));
    }

    @Test
    public void tappedPushNotificationOpensHome() throws Exception {
        // A click carries title, description and custom content as separate extras, not one JSON
        // message; the description must reach home as notification_content.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                .putExtra("title", "通知").putExtra("description", "活动开始了").putExtra("custom_content", custom(9, 3, "")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(9, opened.getIntExtra("msg_type", -1));
        assertEquals("活动开始了", opened.getStringExtra("notification_content"));
    }

    /**
     * setPackage keeps the broadcast inside this app, so the manifest receiver gets it; idling
     * runs onReceive and whatever it posts before the caller asserts.
     */
    private void deliver(String message) {
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String message(String title, String description, String customContent) throws Exception {
        return new JSONObject().put("title", title).put("description", description).put("custom_content", customContent).toString();
    }

    /**
     * Builds the custom_content JSON: msg_type picks the kind of message, eval_id becomes the
     * notification id, and the user fields are left empty except the mobile.
     */
    private static String custom(int type, int evalId, String mobile) throws Exception {
        return new JSONObject().put("msg_type", type).put("eval_id", evalId).put("UserType", 0).put("Mobile", mobile)
                .put("Face", "").put("Introduction", "").put("HotelName", "").toString();
    }
}
