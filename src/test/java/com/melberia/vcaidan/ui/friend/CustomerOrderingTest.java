/*
 * Walks a customer through ordering with Robolectric. Each test has a restaurant from
 * Shops.restaurant, a signed-up customer, and StandInServer's store, where every order lands. Each
 * next screen is started from the Intent the previous one recorded, and results are handed back
 * with receiveResult, since Robolectric launches nothing itself. List rows exist only after layOut
 * gives the window a size, so row taps go through tapAdd or follow a layOut call. The checks cover
 * totals, remarks, where an order is stored, and the OrderFromType values the tests assert: 0 for
 * takeaway, 1 at a table, 2 for a reservation.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import standin.server.StandInServer;

/**
 * Ordering as a customer against the server stand-in: the shop page leads to the menu, the menu to the
 * dine-in, takeaway and reservation screens, and each order ends up stored by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrderingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the restaurant's hotel and room ids, used for extras and store lookups.
     */
    private Shops shop;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        Shops.firstStart(app);
        shop = Shops.restaurant(app, "13800000001", 3);
        SignedInCustomer.signUp(app, "13700000001");
    }

    @Test
    public void shopPageOpensTheMenuWhereDishesAreAddedAndTotalled() {
        FriendSelectGoodsActivity menu = openMenuFromShopPage();
        ListView hot = menu.findViewById(R.id.hotgoods_listView);
        // Dishes load in the background; the count is polled until it passes one.
        await(() -> hot.getAdapter().getCount() > 1);
        assertEquals("菜1", menu.hotAdapter.items.get(0).itemName);

        tapAdd(menu, hot, 0);
        tapAdd(menu, hot, 0);
        // Two taps on the same ￥10.00 dish give 2 × 10.00 = ￥20.00 in the summary.
        assertEquals("2个菜\t￥20.00", ((TextView) menu.findViewById(R.id.hasSelected)).getText().toString());

        menu.findViewById(R.id.btn_allgoods).performClick();
        ListView all = menu.findViewById(R.id.allgoodsitem_listview);
        await(() -> all.getAdapter().getCount() == 4);
        // The all-dishes list shows the same selection, so its first dish already has orderNum 2.
        assertEquals(2.0, menu.allGoodsAdapter.items.get(0).orderNum, 0);
        // Each list draws its own footer row: one view in both lists would have two parents.
        layOut(menu);
        assertNotSame(hot.getChildAt(hot.getChildCount() - 1), all.getChildAt(all.getChildCount() - 1));
    }

    @Test
    public void dineInOrderAtAScannedTableIsSaved() throws Exception {
        // What the scanner leaves after reading the table's code: the room saved and the menu opened for it.
        com.melberia.utils.CommonUtils.putInt(app, "vRoomID", shop.roomId);
        // isScan and canScanSendOrder open the menu as at a table; the roomName A8 reappears on
        // the confirm screen and in the stored order.
        Intent scanned = new Intent(app, FriendSelectGoodsActivity.class).putExtra("hotelID", shop.hotelId)
                .putExtra("roomID", shop.roomId).putExtra("roomName", "A8").putExtra("isScan", true).putExtra("canScanSendOrder", true);
        FriendSelectGoodsActivity menu = Robolectric.buildActivity(FriendSelectGoodsActivity.class, scanned).setup().get();
        ListView hot = menu.findViewById(R.id.hotgoods_listView);
        await(() -> hot.getAdapter().getCount() > 1);
        tapAdd(menu, hot, 0);
        // Clicking the dish name opens its detail dialog; ticking the first checkbox sets the
        // remark to 免辣、, trailing mark included.
        hot.getChildAt(0).findViewById(R.id.itemName).performClick();
        android.app.Dialog detail = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.CheckBox1).performClick();
        detail.findViewById(R.id.close).performClick();
        assertEquals("免辣、", menu.selectedGoods.get(0).orderRemark);
        // Tapping the selection summary starts the confirm screen, which the test takes from the
        // recorded intents.
        menu.findViewById(R.id.hasSelected).performClick();

        Activity confirm = start(FriendBeforeScanSaveOrderActivity.class, shadowOf(menu).getNextStartedActivity());
        assertEquals("台房：A8", ((TextView) confirm.findViewById(R.id.hotel_rooms)).getText().toString());
        ((TextView) confirm.findViewById(R.id.orderRemarks)).setText("快点上菜");
        confirm.findViewById(R.id.resumeorder).performClick();
        // The confirm screen is awaited until it finishes, after the submit, before the store is
        // read.
        await(confirm::isFinishing);

        // Only one order exists in the store, so the first value is this order.
        JSONObject order = StandInServer.store().orders.values().iterator().next();
        assertEquals(1, order.getInt("OrderFromType"));
        assertEquals("A8", order.getString("RoomNum"));
        assertEquals("快点上菜", order.getString("PreMark"));
        // The dish remark is stored on the order item, apart from the order's own PreMark.
        assertEquals("免辣、", StandInServer.store().items.values().iterator().next().getString("Remark"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下单成功"));
    }

    @Test
    public void tableOrderOfAShopWithAnInStoreSystemIsAskedThereFirst() throws Exception {
        // The operator binds a shop to its in-store system; no call of the web service does.
        StandInServer.store().hotels.get(shop.hotelId).put("ICaidanAccount", 9001);
        com.melberia.utils.CommonUtils.putInt(app, "vRoomID", shop.roomId);
        // On top of the table extras, the intent adds the in-store account 9001, in-store room id
        // 8 and a local address.
        Intent scanned = new Intent(app, FriendSelectGoodsActivity.class).putExtra("hotelID", shop.hotelId)
                .putExtra("roomID", shop.roomId).putExtra("roomName", "A8").putExtra("isScan", true).putExtra("canScanSendOrder", true)
                .putExtra("icaidanAccount", 9001).putExtra("ARooomID", 8).putExtra("ICaidanLocationIPAddr", "127.0.0.1");
        FriendSelectGoodsActivity menu = Robolectric.buildActivity(FriendSelectGoodsActivity.class, scanned).setup().get();
        ListView hot = menu.findViewById(R.id.hotgoods_listView);
        await(() -> hot.getAdapter().getCount() > 1);
        tapAdd(menu, hot, 0);
        menu.findViewById(R.id.hasSelected).performClick();
        Activity confirm = start(FriendBeforeScanSaveOrderActivity.class, shadowOf(menu).getNextStartedActivity());
        confirm.findViewById(R.id.resumeorder).performClick();
        await(confirm::isFinishing);

        // The in-store order carries room 8 from ARooomID rather than the shop's room id, and the
        // web order is still saved once.
        assertEquals(8, StandInServer.store().localOrders.get(0).getInt("RoomID"));
        assertEquals(1, StandInServer.store().orders.size());
    }

    @Test
    public void takeawayOrderFromTheTakeawayListIsSavedWithItsPackingFee() throws Exception {
        // The two dishes below give a packing fee of 2 × 1.5 = 3.0.
        Shops.takeaway(app, 0, 1.5f);
        Activity list = start(FriendHomeTakeawayActivity.class, new Intent(app, FriendHomeTakeawayActivity.class));
        ListView shops = list.findViewById(R.id.hoteltakawayListView);
        // A count above one is awaited before the first shop row is clicked.
        await(() -> shops.getAdapter().getCount() > 1);
        shops.performItemClick(null, 0, 0);
        FriendSelectGoodsActivity menu = (FriendSelectGoodsActivity) start(FriendSelectGoodsActivity.class, shadowOf(list).getNextStartedActivity());
        ListView hot = menu.findViewById(R.id.hotgoods_listView);
        await(() -> hot.getAdapter().getCount() > 1);
        tapAdd(menu, hot, 0);
        tapAdd(menu, hot, 0);
        menu.findViewById(R.id.hasSelected).performClick();

        // Kept so that the same intent can start the confirm screen a second time.
        Intent confirming = shadowOf(menu).getNextStartedActivity();
        Activity first = start(FriendSaveOrderForTakeawayActivity.class, confirming);
        ((TextView) first.findViewById(R.id.takeawayview_user_address)).setText("天河路一号");
        // The title bar's 订单确认 goes back and keeps the typed address for the next confirmation.
        TextView back = first.findViewById(R.id.btnBack);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("订单确认", back.getText().toString());
        back.performClick();
        assertTrue(first.isFinishing());
        // A fresh instance from the same intent shows the address typed into the first one, so the
        // address outlives that activity.
        Activity confirm = start(FriendSaveOrderForTakeawayActivity.class, confirming);
        // Two dishes at ￥10.00 plus the 3.0 packing fee give 20.00 + 3.00 = ￥23.00.
        assertEquals("打包费￥3.0，2道菜，合计￥23.00", ((TextView) confirm.findViewById(R.id.takeawayview_total)).getText().toString());
        assertEquals("天河路一号", ((TextView) confirm.findViewById(R.id.takeawayview_user_address)).getText().toString());
        confirm.findViewById(R.id.takeawayview_submit).performClick();
        await(confirm::isFinishing);

        JSONObject order = StandInServer.store().orders.values().iterator().next();
        assertEquals(0, order.getInt("OrderFromType"));
        assertEquals("天河路一号", order.getString("Address"));
        assertEquals(3.0, order.getDouble("PackCost"), 0.001);
    }

    @Test
    public void tableIsReservedWithTimePeopleRoomAndDishes() throws Exception {
        Activity page = shopPage();
        page.findViewById(R.id.hotelPre).performClick();
        // The reservation screen is started from the intent the shop page recorded for hotelPre.
        FriendPreActivity pre = (FriendPreActivity) start(FriendPreActivity.class, shadowOf(page).getNextStartedActivity());
        pre.findViewById(R.id.pre_bt_time).performClick();
        // The time picker's list has child views only after a layout pass.
        layOut(pre);
        ListView times = pre.findViewById(R.id.pre_time_list);
        // The first time slot is picked and its label read back, to match the end of the stored
        // DinnerTime.
        times.performItemClick(times.getChildAt(0), 0, 0);
        String time = ((TextView) pre.findViewById(R.id.pre_bt_time)).getText().toString();
        pre.findViewById(R.id.pre_bt_people).performClick();
        layOut(pre);
        ListView people = pre.findViewById(R.id.pre_people_list);
        // Row 3 is the fourth choice; it shows as 4人 and is stored as PersonCount 4.
        people.performItemClick(people.getChildAt(3), 3, 0);
        assertEquals("4人", ((TextView) pre.findViewById(R.id.pre_people)).getText().toString());

        pre.findViewById(R.id.pre_room).performClick();
        Intent forRoom = shadowOf(pre).getNextStartedActivity();
        Activity rooms = start(FriendSelectRoomsActivity.class, forRoom);
        ListView roomList = rooms.findViewById(R.id.HotelListview);
        // The shop has a single room, which is A8.
        await(() -> roomList.getAdapter().getCount() == 1);
        roomList.performItemClick(null, 0, 0);
        // Activities built apart do not pass results to each other, so the room screen's result
        // intent is delivered to pre by hand.
        shadowOf(pre).receiveResult(forRoom, Activity.RESULT_OK, shadowOf(rooms).getResultIntent());
        assertEquals("A8", ((TextView) pre.findViewById(R.id.pre_room)).getText().toString());

        pre.findViewById(R.id.pre_goods).performClick();
        Intent forGoods = shadowOf(pre).getNextStartedActivity();
        FriendSelectGoodsActivity menu = (FriendSelectGoodsActivity) start(FriendSelectGoodsActivity.class, forGoods);
        ListView hot = menu.findViewById(R.id.hotgoods_listView);
        await(() -> hot.getAdapter().getCount() > 1);
        tapAdd(menu, hot, 0);
        menu.findViewById(R.id.hasSelected).performClick();
        shadowOf(pre).receiveResult(forGoods, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
        // One dish at ￥10.00 gives the total shown.
        assertEquals("1道菜，合计￥10.00", ((TextView) pre.findViewById(R.id.pre_goods)).getText().toString());

        pre.findViewById(R.id.pre_submit).performClick();
        await(pre::isFinishing);
        JSONObject order = StandInServer.store().orders.values().iterator().next();
        assertEquals(2, order.getInt("OrderFromType"));
        assertEquals(4, order.getInt("PersonCount"));
        assertEquals("A8", order.getString("RoomNum"));
        assertTrue(order.getString("DinnerTime").endsWith(time));
        // Only the single reserved dish is stored as an item.
        assertEquals(1, StandInServer.store().items.size());
    }

    @Test
    public void shopCoverAfterATableScanLeadsToTheMenu() {
        // The cover opens with the shop and room ids; its start button finishes it and hands the
        // menu the room's name and id.
        Intent scanned = new Intent(app, com.melberia.vcaidan.ui.hotel.HotelCoverActivity.class).putExtra("hotelId", shop.hotelId)
                .putExtra("roomId", shop.roomId).putExtra("hotelCover", "");
        Activity cover = start(com.melberia.vcaidan.ui.hotel.HotelCoverActivity.class, scanned);
        cover.findViewById(R.id.cover_start).performClick();
        await(cover::isFinishing);
        Intent menu = shadowOf(cover).getNextStartedActivity();
        assertEquals(FriendSelectGoodsActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("A8", menu.getStringExtra("roomName"));
        assertEquals(shop.roomId, menu.getIntExtra("roomID", 0));
    }

    private Activity shopPage() {
        Activity page = start(FriendBrowseHotelViewActivity.class,
                new Intent(app, FriendBrowseHotelViewActivity.class).putExtra("hotelID", shop.hotelId));
        // The shop page counts as loaded once scrollView1 is visible.
        await(() -> page.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
        return page;
    }

    private FriendSelectGoodsActivity openMenuFromShopPage() {
        Activity page = shopPage();
        page.findViewById(R.id.SelectedGoods).performClick();
        Intent menu = shadowOf(page).getNextStartedActivity();
        // Fails early if the SelectedGoods click started nothing.
        assertNotNull(menu);
        return (FriendSelectGoodsActivity) start(FriendSelectGoodsActivity.class, menu);
    }

    private static void tapAdd(Activity menu, ListView list, int row) {
        // Lays the screen out first, or getChildAt has no row to find.
        layOut(menu);
        list.getChildAt(row).findViewById(R.id.btn_addGoods).performClick();
    }

    /** Measures and lays the screen out on a phone-sized window, so lists have their rows. */
    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Both sides are measured EXACTLY, so the window is 480 by 800 pixels whatever the layout
        // asks.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        // Creates, starts and resumes the activity through setup, then returns the instance.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
