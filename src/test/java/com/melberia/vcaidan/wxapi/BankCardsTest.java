/*
 * Drives the bank card screens of a signed-in merchant against the ServerStandIn rule, checking
 * both the screens and what the StandInServer store holds. Setup clears cached logins, registers a
 * shop, opens that shop's wallet with the fixture pay password and signs the merchant in. The
 * order matters because openWallet and signInShop use the token that openShop leaves in
 * PayFixture. One test binds a card through AddPayMethodActivity and unbinds it with the pay
 * password; the other feeds the add screen card numbers it rejects.
 */
package com.melberia.vcaidan.wxapi;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** A merchant's bank cards (BankListActivity, AddPayMethodActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        PayFixture.forget();
        PayFixture.openShop(app);
        PayFixture.openWallet(app, PayFixture.shopToken);
        PayFixture.signInShop(app);
    }

    @Test
    public void cardIsBoundThenUnboundAfterThePayPassword() {
        Activity cards = Robolectric.buildActivity(BankListActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.bankList);
        // Waits for the empty-result image so the first load has finished; row 0 is then the entry
        // that starts AddPayMethodActivity, built on the next line from the started intent.
        await(() -> cards.findViewById(R.id.img_noresult).getVisibility() == View.VISIBLE);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity add = Robolectric.buildActivity(AddPayMethodActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.Et_userName)).setText("张三");
        ((EditText) add.findViewById(R.id.Et_phone)).setText("13800000009");
        fill(add, "6222021234567890128");
        await(add::isFinishing);
        // The list keeps one row beyond the cards: 2 rows after one card is bound, 1 after it is
        // unbound, while the store holds 1 card and then none.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, StandInServer.store().cards.size());

        list.getAdapter().getView(0, null, list).findViewById(R.id.unBound).performClick();
        PayFixture.enterPassword(PayFixture.PASSWORD);
        await(() -> "您已成功解除银行卡！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(StandInServer.store().cards.isEmpty());
    }

    @Test
    public void cardNumberNeedsSixteenDigitsThatPassTheCheck() {
        Activity add = Robolectric.buildActivity(AddPayMethodActivity.class).setup().get();
        // Each number leaves a different toast: 15 digits fail the length rule, the 18-digit one
        // gets past it to the missing name, and the 19-digit one, differing from the bound card
        // only in its last digit, fails the number check.
        fill(add, "622202123456789");
        assertEquals("银行卡号长度不对！", ShadowToast.getTextOfLatestToast());
        fill(add, "622202123456789012");
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        fill(add, "6222021234567890123");
        assertEquals("您输入的银行卡号不正确！", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.store().cards.isEmpty());
    }

    private static void fill(Activity add, String cardNumber) {
        ((EditText) add.findViewById(R.id.Et_bankCard)).setText(cardNumber);
        add.findViewById(R.id.nextstep).performClick();
    }
}
