/*
 * Checks the menu screen's ordering rules against the server. Each test builds a restaurant
 * through Shops, whose last argument is the number of dishes seeded. Some tests also set takeaway,
 * a discount window or payment through calls made with AppUtil.cachedUser2.token. A customer then
 * signs up, and takeawayMenu opens FriendSelectGoodsActivity with that customer's cached token,
 * just as the takeaway list would. add and openDetail always act on the first row of the hot list,
 * and the tests read results from the label, toasts, started intents and the server store.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static com.melberia.vcaidan.ui.friend.CustomerOrderingTest.layOut;
import static com.melberia.vcaidan.ui.friend.ShopBrowsingTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.wxapi.PayFixture;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The rules the orders rest on: takeaway minimum, time-window discount, praise once a day, menu paging, paying online. */
@RunWith(RobolectricTestRunner.class)
public class OrderingRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void reset() {
        // Shops.firstStart runs before every test, ahead of any shop being built.
        Shops.firstStart(app);
    }

    @Test
    public void takeawayIsHeldBackUntilTheMinimumIsReached() throws Exception {
        Shops shop = Shops.restaurant(app, "13800000001", 1);
        // The first argument is the minimum order, as the asserts below show: with 10-yuan dishes,
        // one dish leaves 10.0 short of 20.
        Shops.takeaway(app, 20, 0);
        SignedInCustomer.signUp(app, "13700000001");
        FriendSelectGoodsActivity menu = takeawayMenu(shop);
        TextView total = menu.findViewById(R.id.hasSelected);
        add(menu);
        assertEquals("还差10.0元起送", total.getText().toString());
        // Below the minimum, the label is disabled so the order cannot go on.
        assertFalse(total.isEnabled());
        add(menu);
        assertEquals("2个菜\t￥20.00", total.getText().toString());
        // Exactly 20 reaches the minimum of 20, so the minimum is inclusive.
        assertTrue(total.isEnabled());
    }

    @Test
    public void discountOfTheTimeWindowNowRunningIsTakenOff() throws Exception {
        Shops shop = Shops.restaurant(app, "13800000001", 1);
        Shops.takeaway(app, 0, 0);
        // The 00:00 to 23:59 window covers the whole day, so it is running whenever the test runs,
        // and it takes 5.0 off.
        call(app, "UpdateTimePeriodDiscount", RequestBuilder.buildRoomTimeSettingRequest(AppUtil.cachedUser2.token, 1,
                "00:00", "23:59", "00:00", "00:00", 5, 3));
        SignedInCustomer.signUp(app, "13700000001");
        FriendSelectGoodsActivity menu = takeawayMenu(shop);
        add(menu);
        add(menu);
        menu.findViewById(R.id.hasSelected).performClick();
        // Advances the main looper by 600 ms so delayed work posted by the click runs before the
        // toast and intent are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("恭喜您，此单优惠5.0元！", ShadowToast.getTextOfLatestToast());
        Intent order = shadowOf(menu).getNextStartedActivity();
        // Worked: two dishes at 10 make 20, and taking off 5 leaves the 15 handed on as
        // currentTotalPrice.
        assertEquals(15f, order.getFloatExtra("currentTotalPrice", 0), 0);
        assertEquals(5.0, order.getDoubleExtra("DiscountMoney", 0), 0);

        // The night window (00:00 to 00:00) is not running now: no discount.
        call(app, "UpdateTimePeriodDiscount", RequestBuilder.buildRoomTimeSettingRequest(AppUtil.cachedUser2.token, 2,
                "00:00", "23:59", "00:00", "00:00", 5, 3));
        // A fresh menu is built after the update instead of reusing the first one.
        menu = takeawayMenu(shop);
        add(menu);
        menu.findViewById(R.id.hasSelected).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // When the window is not running, the click gives a toast that today's discount has ended.
        assertEquals("很抱歉，今天的优惠结束了。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDishIsPraisedOnceADay() throws Exception {
        Shops shop = Shops.restaurant(app, "13800000001", 1);
        SignedInCustomer.signUp(app, "13700000001");
        FriendSelectGoodsActivity menu = takeawayMenu(shop);
        Button praise = openDetail(menu);
        assertEquals("赞(0)", praise.getText().toString());
        praise.performClick();
        // Praising is asynchronous, so the test waits for the label to change before checking the
        // count.
        await(() -> praise.getText().toString().startsWith("已赞"));
        assertEquals("已赞(1)", praise.getText().toString());
        // The first detail dialog is closed before the dish is opened again.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();

        Button again = openDetail(menu);
        assertEquals("已赞(1)", again.getText().toString());
        again.performClick();
        // The refusal toast is read without waiting, and the server count below stays at 1.
        assertEquals("今天您点过赞了，请明天再来点啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandInServer.store().goods.get(shop.firstGoodsId).getInt("PraiseNum"));
    }

    @Test
    public void allDishesOfATypePageByTwenty() throws Exception {
        Shops shop = Shops.restaurant(app, "13800000001", 21);
        SignedInCustomer.signUp(app, "13700000001");
        FriendSelectGoodsActivity menu = takeawayMenu(shop);
        menu.findViewById(R.id.btn_allgoods).performClick();
        ListView all = menu.findViewById(R.id.allgoodsitem_listview);
        // The adapter counts one row more than the dishes: the first page of 20 gives 21.
        await(() -> all.getAdapter().getCount() == 21);
        scrollToEnd(menu, all);
        // Scrolling to the end loads the next page: all 21 dishes give 22 rows.
        await(() -> all.getAdapter().getCount() == 22);
        // Index 20 is the twenty-first dish, the only one on the second page.
        assertEquals("菜21", menu.allGoodsAdapter.items.get(20).itemName);
    }

    @Test
    public void takeawayPaidOnlineFromTheWalletWithThePayPasswordAtListPriceWhenTheMemberPriceIsNotOnPromotion() throws Exception {
        Shops shop = Shops.restaurant(app, "13800000001", 1);
        Shops.takeaway(app, 0, 0);
        // Republishes the single dish with the two prices 10 and 8. The balance check below shows
        // that 10 is charged.
        call(app, "PublishGoods", RequestBuilder.buildGoodsSaveRequest(AppUtil.cachedUser2.token, shop.firstGoodsId, shop.typeId,
                "菜1", "份", 10, 8, "", true, false, "", 99, 0, ""));
        // StartHotelPayment is called with the owner's token before the customer exists.
        call(app, "StartHotelPayment", RequestBuilder.buildStateRequest(AppUtil.cachedUser2.token, 2));
        String token = SignedInCustomer.signUp(app, "13700000001").token;
        PayFixture.openWallet(app, token);
        PayFixture.topUp(app, token, 100);
        FriendSelectGoodsActivity menu = takeawayMenu(shop);
        add(menu);
        menu.findViewById(R.id.hasSelected).performClick();
        // The confirm screen is built from the intent the menu started, since Robolectric does not
        // start it by itself.
        Activity confirm = Robolectric.buildActivity(FriendSaveOrderForTakeawayActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        Button submit = confirm.findViewById(R.id.takeawayview_submit);
        // The submit button turns enabled only after the screen has loaded, so the address is
        // filled in after that.
        await(submit::isEnabled);
        ((TextView) confirm.findViewById(R.id.takeawayview_user_address)).setText("天河路一号");
        submit.performClick();
        PayFixture.enterPassword(PayFixture.PASSWORD);
        // The screen finishes only after the password has been accepted and the order saved.
        await(confirm::isFinishing);

        // The store holds only this test's order, so its first value is that order.
        JSONObject order = StandInServer.store().orders.values().iterator().next();
        assertEquals(1, order.getInt("PayStatus"));
        // Worked: 100 topped up minus the 10 list price leaves 90.
        assertEquals(90.0, PayFixture.balance(app, token), 0.001);
    }

    /** The menu as the takeaway list opens it for the shop. */
    private FriendSelectGoodsActivity takeawayMenu(Shops shop) throws Exception {
        // The shop is fetched from QueryHotelsInfoByID with the cached customer's token and parsed
        // from the response's hint field.
        Restaurant hotel = Restaurant.parseRestaurant(call(app, "QueryHotelsInfoByID",
                RequestBuilder.buildIdRequest(AppUtil.getCachedUser(app).token, shop.hotelId)).hint);
        Intent intent = new Intent(app, FriendSelectGoodsActivity.class).putExtra("hotel", hotel).putExtra("isFromTakeAway", true);
        FriendSelectGoodsActivity menu = Robolectric.buildActivity(FriendSelectGoodsActivity.class, intent).setup().get();
        ListView hot = menu.findViewById(R.id.hotgoods_listView);
        // More than one row in the hot list is taken as the sign that the menu has loaded.
        await(() -> hot.getAdapter().getCount() > 1);
        return menu;
    }

    /** Adds the first hot dish. */
    private static void add(FriendSelectGoodsActivity menu) {
        // A ListView has child rows only after layout, so getChildAt(0) needs this call first.
        layOut(menu);
        ((ListView) menu.findViewById(R.id.hotgoods_listView)).getChildAt(0).findViewById(R.id.btn_addGoods).performClick();
    }

    /** Opens the detail of the first hot dish by tapping its name; returns its praise button. */
    private static Button openDetail(FriendSelectGoodsActivity menu) {
        layOut(menu);
        ((ListView) menu.findViewById(R.id.hotgoods_listView)).getChildAt(0).findViewById(R.id.itemName).performClick();
        // The dialog shown last is the dish detail that the tap just opened.
        Dialog detail = ShadowDialog.getLatestDialog();
        return detail.findViewById(R.id.Btn_Praise);
    }
}
