/*
 * Tests face-to-face payment of a shop from FriendPayForHotel, opened with the extras a scanned
 * payment code gives. In setUp, a customer with a wallet of 30 opens the screen for 100 and
 * presses pay, then waits for the dialog listing payment methods. Each test then chooses a method
 * through PayFixture.choose. AliPay.setPaidForTests decides whether Alipay answers paid and is
 * reset after every test. The results are read from balances, toasts and started intents.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alipay.android.app.sdk.AliPay;
import com.melberia.model.LoginSession;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.wxapi.PayFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Paying a hotel face to face (FriendPayForHotel, opened from its payment code) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayHotelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;
    private Activity pay;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        PayFixture.forget();
        me = SignedInCustomer.signUp(app, "13900000003");
        PayFixture.openShop(app);
        PayFixture.openWallet(app, me.token);
        // 30 in the wallet is less than the 100 to pay, which is the shortfall these tests rely
        // on.
        PayFixture.topUp(app, me.token, 30);
        // What ScanActivity hands on for a payment code "hotelId|amount|payee".
        Intent intent = new Intent(app, FriendPayForHotel.class).putExtra("hotelID", String.valueOf(PayFixture.shopId))
                .putExtra("payMoney", "100").putExtra("payName", "小馆").putExtra("isFromScan", true);
        pay = Robolectric.buildActivity(FriendPayForHotel.class, intent).setup().get();
        pay.findViewById(R.id.pay).performClick();
        // The chooser with dialog_item must be showing before any test picks a method.
        await(() -> PayFixture.dialogShowing(R.id.dialog_item));
    }

    @After
    public void unpaid() {
        // Clears the Alipay flag so a paid answer set in one test does not reach the next.
        AliPay.setPaidForTests(false);
    }

    @Test
    public void shortBalanceIsToppedUpByAlipayThenTheHotelIsPaidWithThePassword() throws Exception {
        // The shop gets a wallet too, so the 100 it is paid has somewhere to go.
        PayFixture.openWallet(app, PayFixture.shopToken);
        AliPay.setPaidForTests(true);
        PayFixture.choose("支付宝");
        // Once the Alipay top-up succeeds, the password dialog opens to pay the shop.
        await(() -> PayFixture.dialogShowing(R.id.hintEt));
        PayFixture.enterPassword(PayFixture.PASSWORD);

        assertEquals(MainActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
        assertEquals(0.0, PayFixture.balance(app, me.token), 0.001);
        // Worked: 30 plus the 70 topped up pays 100, leaving the customer 0 and the shop 100.
        assertEquals(100.0, PayFixture.balance(app, PayFixture.shopToken), 0.001);
    }

    @Test
    public void alipayStandInAnswersUnpaidSoNothingIsPaid() throws Exception {
        // The flag stays false, so Alipay answers unpaid.
        PayFixture.choose("支付宝");

        await(() -> "支付宝支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed top-up leaves the wallet's 30 untouched.
        assertEquals(30.0, PayFixture.balance(app, me.token), 0.001);
    }

    @Test
    public void withoutWeChatInstalledItOffersTheDownloadPage() {
        PayFixture.choose("微信支付");
        // WeChat is not installed, so a confirmation dialog offers the download instead.
        await(() -> PayFixture.dialogShowing(R.id.dialog_enter));
        PayFixture.confirm();

        Intent download = PayFixture.awaitStarted(app);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The started intent views the download page URL.
        assertEquals("http://weixin.qq.com/", download.getDataString());
    }
}
