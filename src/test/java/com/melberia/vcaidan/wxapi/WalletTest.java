/*
 * Covers the wallet screen and the three pay-password flows a signed-up customer meets: opening
 * the wallet, changing the password and resetting a forgotten one. Each flow runs on
 * CreatePayPasswordActivity, stepped by the enter helper, with the prompt in infoti showing which
 * step the screen is at. Tests that need an existing password open the wallet through PayFixture
 * first. Success is checked by the toast and by a ValidatePassWord call with the new password.
 */
package com.melberia.vcaidan.wxapi;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melberia.model.LoginSession;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** My wallet and the pay password (open, change, forgot) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() {
        PayFixture.forget();
        me = SignedInCustomer.signUp(app, "13900000005");
    }

    @Test
    public void walletNotOpenedIsOpenedWithThePasswordTypedTwiceAfterAStepBack() throws Exception {
        ActivityController<PayAccountManageActivity> controller = Robolectric.buildActivity(PayAccountManageActivity.class).setup();
        Activity wallet = controller.get();
        // Once the wallet state has loaded, a customer without a wallet sees the unbound view and
        // bt_youhuiq, and withdraw stays hidden.
        await(() -> wallet.findViewById(R.id.unbound).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.bt_youhuiq).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.withDraw).getVisibility());

        wallet.findViewById(R.id.Open).performClick();
        Activity create = Robolectric.buildActivity(CreatePayPasswordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        enter(create, PayFixture.PASSWORD);
        assertEquals("再次输入新支付密码：", text(create, R.id.infoti));
        // Back from the repeat step returns to the first prompt, so the password has to be typed
        // twice more.
        create.findViewById(R.id.btnBack).performClick();
        assertEquals("输入新支付密码：", text(create, R.id.infoti));
        enter(create, PayFixture.PASSWORD);
        enter(create, PayFixture.PASSWORD);
        Intent opened = PayFixture.awaitStarted(app);
        assertTrue(opened.getBooleanExtra("OpenWalletSucceed", false));
        // The opened result goes back as a new intent to the same wallet screen through the
        // controller, which then shows a balance of 0.00 after a tab.
        controller.newIntent(opened);
        assertEquals("\t0.00", text(wallet, R.id.caidana));
        assertEquals(0.0, PayFixture.balance(app, me.token), 0.001);
    }

    @Test
    public void payPasswordIsChangedAfterTheOldOneIsChecked() throws Exception {
        PayFixture.openWallet(app, me.token);
        Activity change = Robolectric.buildActivity(CreatePayPasswordActivity.class,
                new Intent(app, CreatePayPasswordActivity.class).putExtra("UpdatePWD", true)).setup().get();
        assertEquals("输入旧的支付密码：", text(change, R.id.infoti));

        enter(change, PayFixture.PASSWORD);
        // The old password is checked by the server before the prompt moves on to the new one,
        // hence the wait.
        await(() -> "输入新支付密码：".equals(text(change, R.id.infoti)));
        enter(change, "246802");
        enter(change, "246802");
        await(() -> "恭喜您，重置支付密码成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Has the server validate the new password, so the change is checked on the server side
        // and not only by the toast.
        call(app, "ValidatePassWord", new JSONObject().put("token", me.token).put("password", "246802"));
    }

    @Test
    public void forgottenPayPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        PayFixture.openWallet(app, me.token);
        ForgetPayPasswordActivity forgot = Robolectric.buildActivity(ForgetPayPasswordActivity.class).setup().get();
        // The phone field is filled with the mobile the customer signed up with and is disabled.
        assertEquals(me.mobile, text(forgot, R.id.Et_phone));
        assertFalse(forgot.findViewById(R.id.Et_phone).isEnabled());

        forgot.findViewById(R.id.resend).performClick();
        // The code request answers on a worker thread; the test waits until the screen holds a
        // verifyCode.
        await(() -> forgot.verifyCode != null);
        ((EditText) forgot.findViewById(R.id.ET_valueCode)).setText("000000");
        // A code that does not match is refused with the wrong-code toast.
        forgot.findViewById(R.id.sumit).performClick();
        assertEquals("验证码输入有误！", ShadowToast.getTextOfLatestToast());
        // The code as the phone receives it by SMS.
        ((EditText) forgot.findViewById(R.id.ET_valueCode)).setText(StandInServer.store().codes.get(me.mobile));
        forgot.findViewById(R.id.sumit).performClick();
        // The right code, read from the StandInServer store, starts CreatePayPasswordActivity,
        // where the new password is typed twice without the old one.
        Activity reset = Robolectric.buildActivity(CreatePayPasswordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        enter(reset, "864200");
        enter(reset, "864200");
        await(() -> "恭喜您，重置支付密码成功！".equals(ShadowToast.getTextOfLatestToast()));
        call(app, "ValidatePassWord", new JSONObject().put("token", me.token).put("password", "864200"));
    }

    /** Types six digits and taps the screen's button (next / confirm). */
    private static void enter(Activity a, String digits) {
        ((EditText) a.findViewById(R.id.hintEt)).setText(digits);
        // Each call moves the screen on by one step, so the same helper serves the old, new and
        // repeat prompts.
        a.findViewById(R.id.submit).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
