/*
 * Exercises the recharge screen and its result page: picking an amount, paying by Alipay with
 * AliPay's test flag set paid or unpaid, and the branch taken when WeChat is the method. Setup
 * opens the customer's wallet so a recharge can be credited, then builds OnlineRechargeActivity
 * with a balance of 0. The alipay helper taps 100, the Alipay option and recharge, then builds
 * WXPayEntryActivity from the intent the app started, and that page shows success or failure.
 */
package com.melberia.vcaidan.wxapi;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.melberia.model.LoginSession;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Online recharge (OnlineRechargeActivity) and its result page (WXPayEntryActivity) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;
    private Activity recharge;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        PayFixture.forget();
        me = SignedInCustomer.signUp(app, "13900000006");
        PayFixture.openWallet(app, me.token);
        recharge = Robolectric.buildActivity(OnlineRechargeActivity.class,
                new Intent(app, OnlineRechargeActivity.class).putExtra("MyBalance", "0")).setup().get();
    }

    @After
    public void unpaid() {
        // Resets the flag even when a test fails, since setPaidForTests is static and a later test
        // would otherwise be paid.
        AliPay.setPaidForTests(false);
    }

    @Test
    public void alipayRechargeThePaymentServiceConfirmsIsShownPaidAndCredited() throws Exception {
        AliPay.setPaidForTests(true);
        Activity result = alipay();

        assertEquals(View.VISIBLE, result.findViewById(R.id.RechargeSucceed).getVisibility());
        // The page shows the amount with one decimal place, unlike the two on the recharge screen;
        // closing it records RechargeSucceed as true through CommonUtils.
        assertEquals("￥100.0", text(result, R.id.payMoney));
        result.findViewById(R.id.finishSucceed).performClick();
        assertTrue(CommonUtils.getBoolean(app, "RechargeSucceed"));
        assertEquals(100.0, PayFixture.balance(app, me.token), 0.001);
    }

    @Test
    public void alipayStandInEndsTheRechargeUnpaid() throws Exception {
        // The test flag stays unpaid, so the page reports failure with the user-cancelled text and
        // no money reaches the wallet.
        Activity result = alipay();

        assertEquals(View.VISIBLE, result.findViewById(R.id.RechargeFailed).getVisibility());
        assertEquals("用户取消", text(result, R.id.failedinfo));
        assertEquals(0.0, PayFixture.balance(app, me.token), 0.001);
    }

    @Test
    public void withoutWeChatInstalledItOffersTheDownloadPage() {
        // With the Alipay option left untapped the recharge takes the WeChat path; without WeChat
        // installed the app asks first and, once confirmed, opens the download page by
        // ACTION_VIEW.
        recharge.findViewById(R.id.fifty).performClick();
        recharge.findViewById(R.id.recharge).performClick();
        PayFixture.confirm();

        Intent download = PayFixture.awaitStarted(app);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://weixin.qq.com/", download.getDataString());
    }

    @Test
    public void amountMustBeChosenAndAtMostTenThousand() {
        recharge.findViewById(R.id.recharge).performClick();
        assertEquals("请选择充值的金额", ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.EtOther)).setText("20000");
        // Typing 20000 raises the ten-thousand cap toast and trims the field to 2000, and the
        // total follows the field as ￥2000.00.
        assertEquals("单笔最高支持一万元！", ShadowToast.getTextOfLatestToast());
        assertEquals("2000", text(recharge, R.id.EtOther));
        assertEquals("￥2000.00", text(recharge, R.id.money));

        ((EditText) recharge.findViewById(R.id.EtOther)).setText(".");
        // A lone decimal point counts as zero instead of failing to parse.
        assertEquals("￥0.00", text(recharge, R.id.money));
    }

    /** Recharges 100 by Alipay and opens the result page the app goes to. */
    private Activity alipay() {
        recharge.findViewById(R.id.hundred).performClick();
        recharge.findViewById(R.id.zhifu).performClick();
        recharge.findViewById(R.id.recharge).performClick();
        Intent page = PayFixture.awaitStarted(app);
        return Robolectric.buildActivity(WXPayEntryActivity.class, page).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
