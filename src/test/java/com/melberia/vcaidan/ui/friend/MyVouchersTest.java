/*
 * Checks the customer's voucher list and detail screens. A shop opened by PayFixture releases
 * vouchers through HotelReleaseCoupon, the customer follows it with AddRelation, and the list
 * loads what the server then holds. The detail tests show a voucher's code and forward the voucher
 * through FriendChoiceFriendsActivity, either to a saved phone contact by an SMS Intent or on the
 * server to a friend. release must run after openShop, since it signs with PayFixture.shopToken.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserDao;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.model.UserInfo;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.wxapi.PayFixture;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;


/** My vouchers (FriendMyCouponActivity, FriendMyCouponDetailActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyVouchersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() {
        // PayFixture is reset before each test, so openShop sets up the shop this test uses.
        PayFixture.forget();
    }

    @Test
    public void aVoucherIsListedShownUsedAsACodeAndForwardedBySms() throws Exception {
        LoginSession me = SignedInCustomer.signUp(app, "13900000004");
        PayFixture.openShop(app);
        release("新客礼");
        // Following the shop gives its customer one voucher of each of its voucher kinds.
        call(app, "AddRelation", RequestBuilder.buildUserNoteRequest(me.token, PayFixture.shopId, ""));

        Activity list = Robolectric.buildActivity(FriendMyCouponActivity.class).setup().get();
        ListView coupons = list.findViewById(R.id.couponList);
        // After one release and the follow, the list is awaited at 2 entries.
        await(() -> coupons.getAdapter().getCount() == 2);
        // Row 0 is built fresh with getView so it can be passed as the clicked view.
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        Intent shown = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(FriendMyCouponDetailActivity.class, shown).setup().get();
        assertEquals("20元代金券-新客礼", text(detail, R.id.couponTitle));
        // The title joins "20元代金券" with the release title, and both texts come from NominalValue
        // 20 and MinConsumption 100.
        assertEquals("满100元，送20元", text(detail, R.id.couponContent));

        detail.findViewById(R.id.joinPart).performClick();
        await(() -> text(detail, R.id.info).startsWith("代金券码："));
        // The code is shown as text starting with 代金券码： and as a drawable set on imageViewCode.
        assertTrue(((ImageView) detail.findViewById(R.id.imageViewCode)).getDrawable() != null);

        // A phone contact who does not use the app gets the voucher by SMS.
        Contact stranger = new Contact();
        stranger.mobile = "13700000000";
        stranger.userName = "老王";
        stranger.userType = 0;
        // Saved with only a name, a mobile and userType 0, the contact lets the picker list the
        // number.
        UserDao.saveUser(app, stranger);
        forwardTo(detail, "13700000000");
        // The SMS is an ACTION_SENDTO Intent whose data is smsto: followed by the number.
        Intent sms = PayFixture.awaitStarted(app);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000000", sms.getDataString());
    }

    @Test
    public void aVoucherForwardedToAFriendWhoseProfileWasOpenedMovesWithoutSms() throws Exception {
        LoginSession me = SignedInCustomer.signUp(app, "13900000004");
        UserInfo friend = UserInfo.fromJson(SignedInCustomer.register(app, "13900000005").hint);
        PayFixture.openShop(app);
        release("新客礼");
        call(app, "AddRelation", RequestBuilder.buildUserNoteRequest(me.token, PayFixture.shopId, ""));
        // The friend list opens the profile, which reloads the friend from the server and stores them.
        UserDao.saveUser(app, UserInfo.toProfile(friend));
        FriendViewActivity profile = Robolectric.buildActivity(FriendViewActivity.class,
                new Intent().putExtra("UserBaseModel", UserInfo.toProfile(friend))).setup().get();
        // pendingText is set once the profile has loaded.
        await(() -> profile.pendingText != null);

        Activity list = Robolectric.buildActivity(FriendMyCouponActivity.class).setup().get();
        ListView coupons = list.findViewById(R.id.couponList);
        await(() -> coupons.getAdapter().getCount() == 2);
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        Activity detail = Robolectric.buildActivity(FriendMyCouponDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        forwardTo(detail, "13900000005");
        // getLatestToast is null until a toast is shown, hence the null check; the message sits in
        // the toast's custom view under toastTip.
        await(() -> ShadowToast.getLatestToast() != null
                && "代金券转发成功！".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTip)).getText().toString()));
        // No SMS Intent is started for a friend; the server coupon gets the friend's id as
        // FriendID instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(StandInServer.store().coupons.values().stream().anyMatch(c -> c.optInt("FriendID") == friend.userId));
    }

    @Test
    public void aFullPageOfVouchersLetsTheNextOneLoadOnScrolling() throws Exception {
        LoginSession me = SignedInCustomer.signUp(app, "13900000004");
        PayFixture.openShop(app);
        // 16 releases fill the first load of 16 rows; a 17th row appears only after scrolling to
        // the end.
        for (int i = 1; i <= 16; i++)
            release("礼" + i);
        call(app, "AddRelation", RequestBuilder.buildUserNoteRequest(me.token, PayFixture.shopId, ""));

        Activity list = Robolectric.buildActivity(FriendMyCouponActivity.class).setup().get();
        ListView coupons = list.findViewById(R.id.couponList);
        await(() -> coupons.getAdapter().getCount() == 16);
        ShopBrowsingTest.scrollToEnd(list, coupons);
        await(() -> coupons.getAdapter().getCount() == 17);
    }

    /** 转发给朋友, then a tap on the picker's row of that number. */
    private void forwardTo(Activity detail, String mobile) {
        detail.findViewById(R.id.sendMyFriend).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        FriendChoiceFriendsActivity picker = Robolectric.buildActivity(FriendChoiceFriendsActivity.class, pick).setup().get();
        // Scans the picker's items for the number; if no row has it, get runs past the end.
        int row = 0;
        while (!mobile.equals(((Contact) picker.adapter.items.get(row)).mobile))
            row++;
        ((ListView) picker.findViewById(R.id.friend_near_list)).performItemClick(null, row, row);
        // The picker's result is handed to the detail screen with RESULT_OK, matching the request
        // Intent.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The shop signed in last releases a 20 yuan voucher (over 100) with that title. */
    private void release(String title) throws Exception {
        // Each voucher is worth 20 with a minimum of 100 and is enabled, with dates that span the
        // test's run.
        call(app, "HotelReleaseCoupon", new JSONObject().put("token", PayFixture.shopToken).put("NominalValue", 20)
                .put("MinConsumption", 100).put("Title", title).put("StartTime", "2020-01-01").put("StopTime", "2099-12-31")
                .put("Directions", "每桌限用一张").put("Enable", 1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
