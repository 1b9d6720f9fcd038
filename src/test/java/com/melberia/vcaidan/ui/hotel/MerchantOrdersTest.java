/*
 * Robolectric tests that place orders as a customer through PayFixture and then drive the
 * merchant's order screens, checking both what HotelOrderHomeActivity, HotelSearchOrderActivity
 * and HotelOrderDetailActivity show and the order JSON kept in StandInServer.store(). setUp makes
 * a customer and shop before each test, and later calls read the shop's token and id from
 * PayFixture. The screens fill in after their server calls, so each test polls with await until a
 * view or adapter reaches the expected state before it asserts. The detail helper fetches an order
 * through the shop's list query and hands it to the detail screen the way the list does. The
 * childCount helper counts the current tab's orders.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.wxapi.PayFixture;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ReceiptPrinter;
import standin.server.StandInServer;

/** The merchant's order list, search and order detail against orders a customer placed at the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MerchantOrdersTest {
    /**
     * Robolectric's application, shared by the fixture calls, the server calls and the
     * started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Customer session made again in setUp for each test; its token places the orders.
     */
    private LoginSession customer;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        // Makes the customer and the shop that the orders are placed with.
        customer = PayFixture.customerAndShop(app, "13900000041");
    }

    @Test
    public void orderListGroupsTheDaysOrdersByDateTabAndOpensOne() throws Exception {
        // Only the first order is kept, because it is the one the list click must open.
        OrderInfo takeaway = PayFixture.placeOrder(app, customer.token, 1, 0);
        PayFixture.placeOrder(app, customer.token, 1, 1);
        HotelOrderHomeActivity home = Robolectric.buildActivity(HotelOrderHomeActivity.class).setup().get();
        // Today's tab counts the children across all its groups, so both orders must show there.
        await(() -> childCount(home) == 2);

        // No order was placed on the previous day, so that tab shows its empty view.
        home.findViewById(R.id.yestoday).performClick();
        await(() -> home.findViewById(R.id.no_orders).getVisibility() == View.VISIBLE);
        // Back on today, the list must load both orders again.
        home.findViewById(R.id.today).performClick();
        await(() -> childCount(home) == 2);

        ExpandableListView list = home.findViewById(R.id.takeAway_listView);
        // A row's second line (number, time) stands below its first (name, status).
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // Exact width of 480 px with unspecified height lets the row take its natural height, and
        // the layout call that follows gives the getTop and getBottom values compared below.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        assertTrue(row.findViewById(R.id.tv_myorder_ordernum).getTop() >= row.findViewById(R.id.tv_myorder_hotelname).getBottom());
        assertTrue(row.findViewById(R.id.tv_myorder_time_pre).getTop() >= row.findViewById(R.id.tv_myroder_state_pre).getBottom());
        // populateItems makes the list create its row views, so getChildAt returns a view to
        // click.
        shadowOf(list).populateItems();
        // Position 2 is in the flattened list, which counts group headers as well as children, and
        // it must be the first order placed.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = PayFixture.awaitStarted(app);
        assertEquals(HotelOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 100 is the comeFrom value the list passes; the detail helper passes the same value.
        assertEquals(100, detail.getIntExtra("comeFrom", 0));
        assertEquals(takeaway.id, ((OrderInfo) detail.getSerializableExtra("Order")).id);
    }

    @Test
    public void customDateRangeMustStartBeforeItEnds() throws Exception {
        PayFixture.placeOrder(app, customer.token, 1, 0);
        HotelOrderHomeActivity home = Robolectric.buildActivity(HotelOrderHomeActivity.class).setup().get();
        await(() -> childCount(home) == 1);
        home.findViewById(R.id.customday).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        DatePicker start = range.findViewById(R.id.startdatePicker);
        // DatePicker months count from 0 and LocalDate months from 1, hence the minus 1 (March, 3,
        // becomes 2).
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        start.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        range.findViewById(R.id.dialog_enter).performClick();
        // A start of tomorrow comes after the range's end, so the screen rejects it with a toast
        // and leaves the dialog open.
        assertEquals("开始日期必须在结束日期之前！", ShadowToast.getTextOfLatestToast());
        assertTrue(range.isShowing());

        LocalDate lastWeek = LocalDate.now().minusDays(7);
        start.updateDate(lastWeek.getYear(), lastWeek.getMonthValue() - 1, lastWeek.getDayOfMonth());
        range.findViewById(R.id.dialog_enter).performClick();
        // LocalDate.toString gives the yyyy-MM-dd form that queryStartDate must hold, for example
        // 2024-03-01.
        assertEquals(lastWeek.toString(), home.queryStartDate);
        await(() -> childCount(home) == 1);
    }

    @Test
    public void searchByOrderNumberOpensTheResultsPage() throws Exception {
        PayFixture.placeOrder(app, customer.token, 1, 0);
        OrderInfo wanted = PayFixture.placeOrder(app, customer.token, 1, 1);
        HotelOrderHomeActivity home = Robolectric.buildActivity(HotelOrderHomeActivity.class).setup().get();
        home.findViewById(R.id.btnRightText).performClick();
        ((EditText) home.findViewById(R.id.search_content)).setText(wanted.orderNum);
        home.findViewById(R.id.imv_search).performClick();

        // The home screen starts the results page with the typed number and then finishes.
        Intent search = PayFixture.awaitStarted(app);
        assertEquals(wanted.orderNum, search.getStringExtra("searchContent"));
        assertTrue(home.isFinishing());
        // Built from the started intent, so the results screen searches with its searchContent
        // extra.
        HotelSearchOrderActivity results = Robolectric.buildActivity(HotelSearchOrderActivity.class, search).setup().get();
        // Two orders exist, but only the one whose number was searched must come back, as one
        // group with one child.
        await(() -> results.orderAdapter.getGroupCount() == 1);
        assertEquals(1, results.orderAdapter.getChildrenCount(0));
        assertEquals(wanted.id, ((OrderInfo) results.orderAdapter.getChild(0, 0)).id);
    }

    @Test
    public void confirmedOrderIsPrintedOnTheStandInPrinterAndCounted() throws Exception {
        // Registers a printer at the local address for the shop, so printed receipts land in
        // ReceiptPrinter.jobs().
        call(app, "UpdateHotelPriterInfo", RequestBuilder.buildPrinterRequest(PayFixture.shopToken, "127.0.0.1", 1, 1));
        OrderInfo order = PayFixture.placeOrder(app, customer.token, 2, 0);
        // With 2 as the third argument, the detail must show 2 dishes totalling 54.00, the same
        // amount the paid test pays for its order.
        HotelOrderDetailActivity detail = detail(order, 100);
        assertEquals("新订单", detail.stateView.getText().toString());
        assertTrue(text(detail, R.id.goods_totalCount), text(detail, R.id.goods_totalCount).endsWith("共2道菜合计￥54.00"));

        detail.findViewById(R.id.sumitOrder).performClick();
        // Confirming sets the order's Status to 1 at the server.
        await(() -> "已确定".contentEquals(detail.stateView.getText()));
        assertEquals(1, StandInServer.store().orders.get(order.id).getInt("Status"));
        // Entering the dialog shown after confirming is what prints the order and raises
        // printCount.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();

        await(() -> detail.order.printCount == 1);
        assertEquals(1, StandInServer.store().orders.get(order.id).getInt("PrintCount"));
        // The newest job is the receipt just printed; its bytes are GBK text.
        String receipt = new String(ReceiptPrinter.jobs().get(ReceiptPrinter.jobs().size() - 1), Charset.forName("GBK"));
        assertTrue(receipt, receipt.contains("送餐地址: 天河路2号"));
        assertTrue(receipt, receipt.contains("打包费￥4.0"));
    }

    @Test
    public void paidOrderAsksTwiceAndNeedsAReasonToBeCancelled() throws Exception {
        OrderInfo order = PayFixture.placeOrder(app, customer.token, 2, 0);
        // The wallet is opened and topped up with 100, so it can cover the 54.00 paid for the
        // order.
        PayFixture.openWallet(app, customer.token);
        PayFixture.topUp(app, customer.token, 100);
        call(app, "FriendPayForPondWithPwd", new JSONObject().put("token", customer.token).put("nonce", CommonUtils.createNonce())
                .put("data", RequestBuilder.joinSignatureArgs(PayFixture.shopId, 54.0, "在线支付！", order.orderNum, order.id, PayFixture.PASSWORD)));
        HotelOrderDetailActivity detail = detail(order, 100);
        // The Paied view shows only because the order was paid before the screen loaded.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.Paied).getVisibility());

        detail.findViewById(R.id.cancleOrder).performClick();
        // A paid order first asks whether to go on; entering that dialog opens a second one with a
        // reason field.
        assertEquals("此订单已付款，您是否要继续退单？", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        // Kept from the second dialog so the same field can be filled after the empty entry is
        // rejected.
        EditText reason = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_et);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        // With an empty reason the toast appears and the dialog stays open for the next entry.
        assertEquals("取消原因不能为空！", ShadowToast.getTextOfLatestToast());
        reason.setText("菜已售完");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();

        // The screen finishes once the cancel succeeds, leaving Status -1 and the reason at the
        // server.
        await(detail::isFinishing);
        JSONObject saved = StandInServer.store().orders.get(order.id);
        assertEquals(-1, saved.getInt("Status"));
        assertEquals("菜已售完", saved.getString("CancelReason"));
    }

    @Test
    public void takeawayOrderOlderThanSixHoursCannotBeConfirmed() throws Exception {
        OrderInfo order = PayFixture.placeOrder(app, customer.token, 1, 0);
        // No call of the web service backdates an order.
        StandInServer.store().orders.get(order.id).put("AddDate",
                LocalDateTime.now().minusHours(7).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        // The order is now 7 hours old, past the 6-hour limit named in the dialog title.
        HotelOrderDetailActivity detail = detail(order, 100);

        detail.findViewById(R.id.sumitOrder).performClick();
        assertEquals("此订单已经超过6小时，已经失效！", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)));
        // The confirm is refused before any status change, so Status stays 0.
        assertEquals(0, StandInServer.store().orders.get(order.id).getInt("Status"));
    }

    @Test
    public void customerCancelledOrderIsInvalidatedAndTheCustomerDialled() throws Exception {
        OrderInfo order = PayFixture.placeOrder(app, customer.token, 1, 0);
        // The customer moves the order from status 0 to -1 with a reason, which the detail shows
        // under its cancelled state.
        call(app, "ChangeOrderStatus", RequestBuilder.buildOrderStatusRequest(customer.token, order.id, 0, -1, "不要了"));
        HotelOrderDetailActivity detail = detail(order, 100);
        assertEquals("状态：已取消\n(不要了)", text(detail, R.id.cancleResean));

        detail.findViewById(R.id.phone).performClick();
        // The phone button offers a list of numbers; clicking item 0 must start a dial intent.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());

        // Invalidating the cancelled order sets Status -2 and closes the screen.
        detail.findViewById(R.id.invalid).performClick();
        await(detail::isFinishing);
        assertEquals(-2, StandInServer.store().orders.get(order.id).getInt("Status"));
    }

    /** The order as the merchant's list hands it to the detail screen, which then loads it. */
    private HotelOrderDetailActivity detail(OrderInfo placed, int comeFrom) {
        // Stays null if the list lacks the placed order.
        OrderInfo listed = null;
        // The 2000 to 2100 date range takes in any order placed during the test.
        for (OrderInfo o : OrderInfo.parseOrderList(call(app, "QueryMyOrderListSP1", RequestBuilder.buildOrderListQueryRequest(
                PayFixture.shopToken, -1, "", "2000-01-01", "2100-01-01", -3, -1, 1)).hint))
            if (o.id == placed.id)
                listed = o;
        HotelOrderDetailActivity detail = Robolectric.buildActivity(HotelOrderDetailActivity.class,
                new Intent().putExtra("Order", listed).putExtra("comeFrom", comeFrom)).setup().get();
        // RL_warp becomes visible once the screen has loaded the order.
        await(() -> detail.findViewById(R.id.RL_warp).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Sums the children over all groups of the selected tab's adapter, for example groups of 1 and
     * 1 give 2.
     */
    private static int childCount(HotelOrderHomeActivity home) {
        HotelOrderPageState tab = home.orderTabs.get(home.currentTabIndex);
        int n = 0;
        for (int g = 0; g < tab.adapter.getGroupCount(); g++)
            n += tab.adapter.getChildrenCount(g);
        return n;
    }

    private static String text(HotelOrderDetailActivity detail, int id) {
        return text(detail.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
