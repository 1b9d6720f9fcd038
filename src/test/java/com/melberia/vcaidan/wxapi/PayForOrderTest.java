/*
 * Pays a customer's takeaway order from the wallet balance through the order detail and
 * PayForOrderActivity, checking the screen, the order's PayStatus in the StandInServer store and
 * the balance the server reports. Setup signs up a customer, opens the shop, opens the customer's
 * wallet and places one order of 2 dishes. Each test therefore starts with an unpaid order of 54
 * yuan: 2 × 25 for the dishes plus 2 × 2 packing fee. Each test tops up first, then payScreen
 * makes the same taps a customer makes.
 */
package com.melberia.vcaidan.wxapi;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.ui.friend.FriendTakeOrScanOrderDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Paying a placed order from the balance: the order detail's "pay now" opens PayForOrderActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayForOrderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;
    private OrderInfo order;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        PayFixture.forget();
        me = SignedInCustomer.signUp(app, "13900000007");
        PayFixture.openShop(app);
        PayFixture.openWallet(app, me.token);
        order = PayFixture.placeOrder(app, me.token, 2, 0);
    }

    @Test
    public void orderIsPaidFromTheBalanceWithThePayPassword() throws Exception {
        PayFixture.topUp(app, me.token, 100);
        PayForOrderActivity pay = payScreen();
        // Balance and order sum arrive from worker threads, so the test waits for the text; with
        // 100 topped up the screen shows 100 − 54 = 46 left.
        await(() -> "￥46.00".equals(text(pay, R.id.balances)));
        assertEquals("￥54.00", text(pay, R.id.orderMoney));

        pay.findViewById(R.id.payBtn).performClick();
        PayFixture.enterPassword(PayFixture.PASSWORD);
        // A correct password ends at MainActivity, and the server marks the order paid (PayStatus
        // 1) and takes 54 from the balance.
        assertEquals(MainActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
        assertEquals(1, StandInServer.store().orders.get(order.id).getInt("PayStatus"));
        assertEquals(46.0, PayFixture.balance(app, me.token), 0.001);
    }

    @Test
    public void shortBalanceShowsWhatIsOwedAndLeadsToRecharge() throws Exception {
        PayFixture.topUp(app, me.token, 30);
        PayForOrderActivity pay = payScreen();
        // With only 30 in the wallet the screen shows 54 − 30 = 24 owed and shows the recharge
        // button.
        await(() -> "￥24.00".equals(text(pay, R.id.oweMoney)));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rechangeBtn).getVisibility());

        pay.findViewById(R.id.payBtn).performClick();
        PayFixture.confirm();
        assertEquals(OnlineRechargeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPayPasswordPaysNothing() throws Exception {
        PayFixture.topUp(app, me.token, 100);
        PayForOrderActivity pay = payScreen();
        await(() -> "￥46.00".equals(text(pay, R.id.balances)));

        pay.findViewById(R.id.payBtn).performClick();
        PayFixture.enterPassword("000000");
        // The screen clears its typed password once the server has refused it, and from then on
        // nothing else changes: no screen is started, PayStatus stays 0 and the full 100 is left.
        await(() -> "".equals(pay.password));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, StandInServer.store().orders.get(order.id).getInt("PayStatus"));
        assertEquals(100.0, PayFixture.balance(app, me.token), 0.001);
    }

    /** Opens the takeaway order's detail and taps "pay now", as a customer does from My orders. */
    private PayForOrderActivity payScreen() {
        Intent intent = new Intent(app, FriendTakeOrScanOrderDetailActivity.class).putExtra("orderModel", order).putExtra("isTakeAway", true);
        Activity detail = Robolectric.buildActivity(FriendTakeOrScanOrderDetailActivity.class, intent).setup().get();
        // The detail's cancel button reads pay now once the unpaid order has loaded; tapping it
        // starts PayForOrderActivity with the intent taken on the next line.
        await(() -> "立即支付".equals(text(detail, R.id.cancel)));
        detail.findViewById(R.id.cancel).performClick();
        return Robolectric.buildActivity(PayForOrderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
