/*
 * Drives HotelMainActivity under Robolectric against StandInServer, with a customer and shop
 * prepared by PayFixture before each test. Tests place orders with the customer's token and then
 * read the home's views, toasts, dialogs and started intents. They also check the server's store
 * (orders, sessions, print jobs) for what the screen sent. New-order pushes are simulated by
 * broadcasting a push message and building the home from the notification's content intent, so the
 * tap-on-notification path is exercised rather than a direct launch.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.melberia.dao.HotelDao;
import com.melberia.dao.PrinterDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.model.PrinterConfig;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.wxapi.PayFixture;

import java.nio.charset.Charset;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ReceiptPrinter;
import standin.server.StandInServer;

/** The merchant home: header, grid, tips, drawer, new-order pushes, leaving and signing out. */
@RunWith(RobolectricTestRunner.class)
public class MerchantHomeTest {
    /**
     * The Robolectric application, used as the context for fixtures and broadcasts, and for
     * reading started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Session from PayFixture.customerAndShop; its token places orders as the customer.
     */
    private LoginSession customer;

    /**
     * Supplies the server for each test; the store read through StandInServer.store() is that
     * server's.
     */
    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        // Each test gets its customer and shop from this call before anything else runs.
        customer = PayFixture.customerAndShop(app, "13900000021");
    }

    @Test
    public void homeShowsTheHotelTipsAndBadgeAndKeepsUnverifiedShopsOutOfOrders() throws Exception {
        // One order exists before the home opens, so the first grid entry is expected to show a
        // badge of "1" once loading finishes.
        PayFixture.placeOrder(app, customer.token, 1, 0);
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class).setup().get();
        assertEquals("小馆", ((TextView) home.menuHeaderView.findViewById(R.id.hotelname)).getText().toString());
        assertEquals(View.VISIBLE, home.hotelTipButton.getVisibility());
        // The badge fills in asynchronously, hence the await rather than a direct assertion; badge
        // shows how it is read.
        await(() -> "1".equals(badge(home)));

        ListView grid = home.findViewById(R.id.hotelmain_listView);
        // Position 0 is the grid entry for orders; this shop is unverified, so only a toast
        // appears and no activity starts.
        grid.performItemClick(null, 0, 0);
        assertEquals("您所注册的商家未经过验证，验证后才能管理自己的订单哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Simulates losing the network through the app's own broadcast action; idling the main
        // looper delivers it before the tip's visibility is checked.
        app.sendBroadcast(new Intent("MSG.didChangeNetworkState").putExtra("Available", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.netTipButton.getVisibility());

        home.findViewById(R.id.btnRight).performClick();
        assertEquals(HotelCodeActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
        // Drawer position 2 opens the account screen; positions here count past the menu header,
        // which is also why MerchantHome.drawer clicks at index plus one.
        home.menuListView.performItemClick(null, 2, 0);
        assertEquals(HotelAccountActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
    }

    @Test
    public void newTakeawayOrderPushIsConfirmedAndPrinted() throws Exception {
        // The printer must be saved before the push, so that confirming the order can send a print
        // job to ReceiptPrinter.
        usePrinter();
        OrderInfo order = PayFixture.placeOrder(app, customer.token, 2, 0);
        HotelMainActivity home = openPushedOrder(order, "新订单");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新订单", ((TextView) dialog.findViewById(R.id.hotel_dialog_title)).getText().toString());
        // Confirming the dialog makes the home update the order and print it; the await holds
        // until the store records one print.
        dialog.findViewById(R.id.dialog_enter).performClick();

        await(() -> StandInServer.store().orders.get(order.id).optInt("PrintCount") == 1);
        assertEquals(1, StandInServer.store().orders.get(order.id).getInt("Status"));
        // Takes the most recent print job and decodes its bytes as GBK so the order number and
        // dish name can be searched.
        String receipt = new String(ReceiptPrinter.jobs().get(ReceiptPrinter.jobs().size() - 1), Charset.forName("GBK"));
        assertTrue(receipt, receipt.contains("订单号: " + order.orderNum + "\t(外卖单)"));
        assertTrue(receipt, receipt.contains("宫保鸡丁"));
        // Confirming from the dialog leaves the home open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void newBookingPushOpensTheOrderDetail() throws Exception {
        // Unlike the takeaway order, confirming this booking opens its detail screen, and the
        // order's Status in the store stays 0.
        OrderInfo order = PayFixture.placeOrder(app, customer.token, 1, 2);
        openPushedOrder(order, "新预订：2号包间");

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        Intent detail = PayFixture.awaitStarted(app);
        assertEquals(HotelOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("comeFrom", 0));
        assertEquals(order.id, ((OrderInfo) detail.getSerializableExtra("Order")).id);
        assertEquals(0, StandInServer.store().orders.get(order.id).getInt("Status"));
    }

    @Test
    public void backTwiceQuicklyLeavesHome() {
        // Back presses go straight to onKeyDown: the first only leaves the home running, and a
        // second one sent right after finishes it.
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class).setup().get();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void signingOutFromTheDrawerKeepsTheMerchantForTheNextLogin() throws Exception {
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class).setup().get();
        // Kept before sign-out so the server's session table can be checked for it afterwards.
        String token = AppUtil.cachedUser2.token;
        // Drawer position 7 is sign-out, which asks for confirmation in a dialog.
        home.menuListView.performItemClick(null, 7, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();

        // Sign-out clears the cached merchant user asynchronously.
        await(() -> AppUtil.cachedUser2 == null);
        assertFalse(StandInServer.store().sessions.containsKey(token));
        // The local hotel record still holds the shop's name after sign-out.
        assertEquals("小馆", HotelDao.findHotel(app, 10).itemName);
        // MainActivity is started after a delay, so the looper is advanced 400 ms before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** A printer at the stand-in's address, saved as the printer setup screen saves it. */
    private void usePrinter() throws Exception {
        // The config is parsed from the hint of the server's UpdateHotelPriterInfo answer and then
        // stored locally through PrinterDao.
        PrinterDao.insertPrinter(app, PrinterConfig.fromJson(call(app, "UpdateHotelPriterInfo",
                RequestBuilder.buildPrinterRequest(PayFixture.shopToken, "127.0.0.1", 1, 1)).hint));
    }

    /** Delivers the new-order push and opens the merchant home from its notification, as a tap does. */
    private HotelMainActivity openPushedOrder(OrderInfo order, String title) throws Exception {
        // The order id travels as eval_id inside custom_content, which is a JSON string nested in
        // the message JSON.
        JSONObject custom = new JSONObject().put("msg_type", 4).put("eval_id", order.id);
        // setPackage keeps the broadcast to this app's receiver.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", new JSONObject().put("title", title).put("description", "您有新的订单")
                        .put("custom_content", custom.toString()).toString()));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver posts a notification tagged "Order" under the order id; replaying its saved
        // content intent builds the home as a tap would.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("Order", order.id);
        ActivityController<HotelMainActivity> home = Robolectric.buildActivity(HotelMainActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup();
        return home.get();
    }

    /**
     * Returns the first grid row's red count tip, or "" while it is hidden; populateItems makes
     * the ListView create its rows so getChildAt(0) exists.
     */
    private static String badge(HotelMainActivity home) {
        ListView grid = home.findViewById(R.id.hotelmain_listView);
        shadowOf(grid).populateItems();
        TextView tip = grid.getChildAt(0).findViewById(R.id.item_numtip_redbg);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }
}
