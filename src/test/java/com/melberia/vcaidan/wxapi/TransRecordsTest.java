/*
 * Checks the transaction record list of a customer whose wallet is open: the order and signs of
 * amounts after a top-up and a face-to-face payment, and the next page loaded when the list is
 * scrolled to its end. Money moves are made straight through PayFixture and a server call before
 * TransRecordsActivity is built, so its first load already holds them.
 */
package com.melberia.vcaidan.wxapi;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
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


/** Transaction records (TransRecordsActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransRecordsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        PayFixture.forget();
        me = SignedInCustomer.signUp(app, "13900000008");
        PayFixture.openWallet(app, me.token);
    }

    @Test
    public void rechargesAndPaymentsAreListedNewestFirst() throws Exception {
        // The shop supplies the shop ID the face-to-face payment names; the wallet gets 100 before
        // 30 is paid from it with the pay password.
        PayFixture.openShop(app);
        PayFixture.topUp(app, me.token, 100);
        call(app, "FriendPayWithPwd", new JSONObject().put("token", me.token).put("nonce", CommonUtils.createNonce())
                .put("data", RequestBuilder.buildOrderSignature(String.valueOf(PayFixture.shopId), "30", "面对面支付！", "0", "0", PayFixture.PASSWORD)));
        ListView list = records();

        // Three rows are awaited for the two money moves made here; row 0 is the newer payment
        // with a minus sign and row 1 the recharge with a plus.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("- ￥30.00", amount(list, 0));
        assertEquals("＋￥100.00", amount(list, 1));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextTwenty() {
        for (int i = 0; i < 21; i++)
            PayFixture.topUp(app, me.token, 1);
        ListView list = records();
        await(() -> list.getAdapter().getCount() == 21);

        // Selecting the last row and running the main looper lays the list out at its end before
        // the scroll event is sent.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list.getContext()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        await(() -> list.getAdapter().getCount() == 22);
    }

    private ListView records() {
        Activity records = Robolectric.buildActivity(TransRecordsActivity.class).setup().get();
        return records.findViewById(R.id.TransRecordsList);
    }

    private static String amount(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tran_amount)).getText().toString();
    }
}
