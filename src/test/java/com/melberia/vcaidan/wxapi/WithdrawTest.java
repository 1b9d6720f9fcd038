package com.melberia.vcaidan.wxapi;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.CardInfo;
import com.melberia.model.LoginSession;
import com.melberia.utils.CommonUtils;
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
import org.robolectric.shadows.ShadowToast;


/** A merchant's wallet and withdrawal (WithdrawStep1/2/SucceedActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        // The fixture is cleared first so shop, wallet and token state from an earlier test does
        // not carry into this one.
        PayFixture.forget();
        LoginSession customer = SignedInCustomer.signUp(app, "13900000010");
        PayFixture.openShop(app);
        PayFixture.openWallet(app, customer.token);
        PayFixture.topUp(app, customer.token, 150);
        call(app, "FriendPayWithPwd", new JSONObject().put("token", customer.token).put("nonce", CommonUtils.createNonce())
                .put("data", RequestBuilder.buildOrderSignature(String.valueOf(PayFixture.shopId), "120", "面对面支付！", "0", "0", PayFixture.PASSWORD)));
        PayFixture.openWallet(app, PayFixture.shopToken);
        call(app, "BindingPayAccount", RequestBuilder.buildCardRequest(PayFixture.shopToken, "张三", "6222021234567890128", "13800000009"));
        // The merchant is signed in last, so the activities below run as the shop and not as the
        // customer who signed up above.
        PayFixture.signInShop(app);
    }

    @Test
    public void merchantWithdrawsToItsCardAfterThePayPassword() throws Exception {
        Activity wallet = Robolectric.buildActivity(PayAccountManageActivity.class).setup().get();
        // The balance arrives from the server after setup, so the test waits for the 120 paid in
        // setUp to be shown before clicking.
        await(() -> "\t120.00".equals(text(wallet, R.id.caidana)));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.withDraw).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.bt_youhuiq).getVisibility());
        wallet.findViewById(R.id.withDraw).performClick();
        // Robolectric does not launch a started activity itself, so each next screen is built by
        // hand from the intent the previous screen started.
        Activity step1 = Robolectric.buildActivity(WithdrawStep1Activity.class, PayFixture.awaitStarted(app)).setup().get();

        pickCardAndAmount(step1, "100");
        // Step one is read at once, without waiting, unlike the screens that follow a server call.
        Activity step2 = Robolectric.buildActivity(WithdrawStep2Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The card bound in setUp is 6222021234567890128, so its last four digits are 0128.
        assertEquals("尾号(0128)", text(step2, R.id.weihao));
        step2.findViewById(R.id.submit).performClick();
        PayFixture.confirm();
        PayFixture.enterPassword(PayFixture.PASSWORD);
        Activity done = Robolectric.buildActivity(WithdrawSucceedActivity.class, PayFixture.awaitStarted(app)).setup().get();
        assertEquals("尾号：0128", text(done, R.id.account));
        // The shop received 120 and withdrew 100, leaving 20.
        assertEquals(20.0, PayFixture.balance(app, PayFixture.shopToken), 0.001);
    }

    @Test
    public void amountIsFromAHundredUpToTheBalance() {
        // What the wallet screen hands on: the merchant's cards and the balance as it shows it.
        Intent intent = new Intent(app, WithdrawStep1Activity.class).putExtra("MyBalance", "\t120.00").putExtra("bankList",
                CardInfo.fromJsonArray(call(app, "QueryPayAccount", RequestBuilder.buildTokenListRequest(PayFixture.shopToken)).hint));
        // Step one is built straight from these extras, so the limits are checked without the
        // wallet screen or a server withdrawal.
        Activity step1 = Robolectric.buildActivity(WithdrawStep1Activity.class, intent).setup().get();

        pickCardAndAmount(step1, "50");
        // 50 is under the 100 minimum.
        assertEquals("最小提现金额100元！", ShadowToast.getTextOfLatestToast());
        ((EditText) step1.findViewById(R.id.tixian)).setText(".");
        // A lone "." gives no amount, so the empty-amount message is expected rather than the
        // minimum.
        step1.findViewById(R.id.nextstepforHasbound).performClick();
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        ((EditText) step1.findViewById(R.id.tixian)).setText("200");
        step1.findViewById(R.id.nextstepforHasbound).performClick();
        // 200 exceeds the 120 balance passed in as "\t120.00".
        assertEquals("提现金额不能超过您的预存款金额！", ShadowToast.getTextOfLatestToast());
    }

    private static void pickCardAndAmount(Activity step1, String amount) {
        ListView cards = step1.findViewById(R.id.bankList);
        // getView builds row 0 so that the click has a view to pass; this selects the first bound
        // card before the amount is entered.
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        ((EditText) step1.findViewById(R.id.tixian)).setText(amount);
        step1.findViewById(R.id.nextstepforHasbound).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
