/*
 * Tests the order detail screens under Robolectric, checking both the views and the orders held in
 * StandInServer.store(). Before each test a customer signs up and PayFixture opens the shop. Each
 * test then places an order with that customer's token and opens a screen through detail() or
 * preOrder(). Both helpers return only once the screen's content view has turned visible, so
 * assertions never run against a half-loaded page. The tests then click through menus and dialogs
 * and wait on visible outcomes: the activity finishing, a toast, or a started intent.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.wxapi.CreatePayPasswordActivity;
import com.melberia.vcaidan.wxapi.PayFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.CallWaiter;
import standin.server.StandInServer;

/** Takeaway / scan order detail and pre-order detail against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /**
     * Robolectric's application, used as the context for every fixture call, stored string and
     * intent in this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Session of the customer signed up in setUp; its token places the orders and opens and reads
     * the wallet.
     */
    private LoginSession me;

    /**
     * JUnit applies a rule only through a public field, so this one cannot be private.
     */
    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        PayFixture.forget();
        me = SignedInCustomer.signUp(app, "13900000002");
        PayFixture.openShop(app);
    }

    @Test
    public void takeawayDetailShowsDishesTotalAndPayStatusAndCancelsFromTheMenu() throws Exception {
        // The order is placed on the server first, and the resulting OrderInfo travels to the
        // screen as an intent extra.
        OrderInfo order = PayFixture.placeOrder(app, me.token, 2, 0);
        Activity detail = detail(order, true).get();

        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.all_goods_warp_scan)).getChildCount());
        // Checked with contains because the view can hold more text than this tail. Two dishes
        // totalling 54.00 with a 4.00 packing fee leaves 50.00 for the dishes, the same sum the
        // pre-order screen shows for two dishes.
        assertTrue(text(detail, R.id.goodsNum).contains("打包费￥4.00\n共2个菜合计￥54.00"));
        assertEquals("未支付", text(detail, R.id.orderStatus));
        // While the order is unpaid, the button with id cancel is labelled as a pay-now button.
        assertEquals("立即支付", text(detail, R.id.cancel));
        // The cancel entry is reached only after btnRight opens the menu, so the two clicks must
        // come in this order.
        detail.findViewById(R.id.btnRight).performClick();
        detail.findViewById(R.id.btn_cancel).performClick();
        // The screen finishes once cancelling is done, so waiting for that comes before reading
        // the store.
        await(detail::isFinishing);
        // Status -1 is what the server store holds after the cancel.
        assertEquals(-1, StandInServer.store().orders.get(order.id).getInt("Status"));
    }

    @Test
    public void scanOrderCallsTheWaiterOverUdp() throws Exception {
        OrderInfo order = PayFixture.placeOrder(app, me.token, 1, 1);
        // The in-store account comes with the shop's in-store server; no call of the web service sets it.
        StandInServer.store().hotels.get(PayFixture.shopId).put("ICaidanAccount", 1);
        // What ScanActivity.openRoom keeps on scanning the room code: the in-store server's address, and when.
        CommonUtils.putString(app, String.valueOf(PayFixture.shopId), "127.0.0.1");
        // Keyed by the address itself, this stamps the stored address with the current date-time.
        CommonUtils.putString(app, "127.0.0.1", CommonUtils.currentDateTime());
        // The controller is kept, not just the activity, so the test can destroy the screen at its
        // end.
        ActivityController<FriendTakeOrScanOrderDetailActivity> controller = detail(order, false);
        Activity detail = controller.get();

        detail.findViewById(R.id.btnRight).performClick();
        // The call button is checked only after the menu opens, because that is where it is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_call).getVisibility());
        detail.findViewById(R.id.btn_call).performClick();
        await(() -> "呼叫服务员成功！".equals(ShadowToast.getTextOfLatestToast()));
        // CallWaiter records each message it receives; the first must end with the given suffix.
        assertTrue(CallWaiter.calls().get(0).endsWith(":A08"));
        // This is the only test here that destroys its screen, which runs the activity's teardown.
        controller.destroy();
    }

    @Test
    public void preOrderDetailShowsTheBookingAndPaysFromTheBalance() throws Exception {
        PayFixture.openWallet(app, me.token);
        // A balance of 100 before the order lets the 50.00 order be paid from the wallet.
        PayFixture.topUp(app, me.token, 100);
        OrderInfo order = PayFixture.placeOrder(app, me.token, 2, 2);
        Activity detail = preOrder(order);

        assertEquals("2人", text(detail, R.id.pre_view_people));
        assertEquals("时间:30/05/01 19:30", text(detail, R.id.pre_view_time));
        assertEquals("已点2个菜,￥50.00", text(detail, R.id.pre_view_all_dishes));
        assertEquals("未支付", text(detail, R.id.orderStatus));
        // The pay button opens the password dialog, identified by its hintEt field.
        detail.findViewById(R.id.play).performClick();
        await(() -> PayFixture.dialogShowing(R.id.hintEt));
        PayFixture.enterPassword(PayFixture.PASSWORD);
        // Paying from the balance ends by starting the main screen.
        Intent home = PayFixture.awaitStarted(app);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, StandInServer.store().orders.get(order.id).getInt("PayStatus"));
        // Worked: 100 topped up minus the 50.00 order leaves 50.
        assertEquals(50.0, PayFixture.balance(app, me.token), 0.001);
    }

    @Test
    public void payingWithoutAWalletOffersToOpenOne() {
        // No wallet is opened in this test, so paying has no wallet to draw on.
        Activity detail = preOrder(PayFixture.placeOrder(app, me.token, 1, 2));

        detail.findViewById(R.id.play).performClick();
        // Instead of a password, a confirmation dialog with dialog_enter appears, and confirming
        // it starts the pay-password screen.
        await(() -> PayFixture.dialogShowing(R.id.dialog_enter));
        PayFixture.confirm();
        assertEquals(CreatePayPasswordActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
    }

    @Test
    public void preOrderIsCancelledFromTheMenu() throws Exception {
        OrderInfo order = PayFixture.placeOrder(app, me.token, 1, 2);
        Activity detail = preOrder(order);

        detail.findViewById(R.id.btnRight).performClick();
        // The pre-order screen's menu cancels through the view with id cancel, not btn_cancel as
        // the takeaway screen does.
        detail.findViewById(R.id.cancel).performClick();
        await(detail::isFinishing);
        assertEquals(-1, StandInServer.store().orders.get(order.id).getInt("Status"));
    }

    /**
     * Builds the takeaway/scan detail screen with the order under "orderModel" and the kind under
     * "isTakeAway". setup() runs the activity through create, start and resume; the state view
     * turning visible is taken as the sign that the order has loaded.
     */
    private ActivityController<FriendTakeOrScanOrderDetailActivity> detail(OrderInfo order, boolean takeaway) {
        Intent intent = new Intent(app, FriendTakeOrScanOrderDetailActivity.class).putExtra("orderModel", order)
                .putExtra("isTakeAway", takeaway);
        ActivityController<FriendTakeOrScanOrderDetailActivity> c = Robolectric.buildActivity(FriendTakeOrScanOrderDetailActivity.class, intent).setup();
        await(() -> c.get().findViewById(R.id.state).getVisibility() == View.VISIBLE);
        return c;
    }

    private Activity preOrder(OrderInfo order) {
        // The pre-order screen reads its order from the "preOrder" extra.
        Intent intent = new Intent(app, FriendPreOrderDetailActivity.class).putExtra("preOrder", order);
        Activity detail = Robolectric.buildActivity(FriendPreOrderDetailActivity.class, intent).setup().get();
        // warpContent turning visible is taken as the sign that the booking has loaded.
        await(() -> detail.findViewById(R.id.warpContent).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
