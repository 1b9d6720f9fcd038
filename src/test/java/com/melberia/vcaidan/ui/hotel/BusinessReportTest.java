package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.SignedInMerchant;

import java.time.LocalDate;

import org.json.JSONArray;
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

/**
 * The business report against the server stand-in, which sums the shop's stored orders. Today: confirmed 20, new 40,
 * cancelled 60, invalidated 20; yesterday: confirmed 20 (dishes at 20 each).
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessReportTest {
    /**
     * Fixed once, this date is used both to backdate the order and to check the date the report
     * shows.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private final Application app = RuntimeEnvironment.getApplication();
    private HotelReportActivity report;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void ordersOfTwoDays() throws Exception {
        Restaurant hotel = SignedInMerchant.register(app, "13800000033", false);
        String shop = AppUtil.cachedUser2.token;
        int type = new JSONObject(call(app, "PublishGoodsTypeForWeekSP1", new JSONObject().put("token", shop)
                .put("wsGoodType", new JSONObject().put("Name", "热菜"))).hint).getInt("ID");
        int dish = new JSONObject(call(app, "PublishGoods", new JSONObject().put("token", shop)
                .put("wsGood", new JSONObject().put("GoodsType", type).put("ItemName", "鱼香肉丝").put("Price", "20"))).hint).getInt("ID");
        String customer = LoginSession.fromLogin(SignedInCustomer.register(app, "13700000033")).token;
        // Quantities 1 and 2 at 20 each give 20 confirmed and 40 still new.
        int confirmed = order(customer, hotel.id, dish, 1), fresh = order(customer, hotel.id, dish, 2);
        // Quantities 3 and 1 give 60 to be cancelled and 20 to be invalidated.
        int cancelled = order(customer, hotel.id, dish, 3), invalid = order(customer, hotel.id, dish, 1);
        int yesterdays = order(customer, hotel.id, dish, 1);
        status(shop, confirmed, 1, "");
        status(shop, cancelled, -1, "客人未到");
        status(shop, invalid, -2, "重复下单");
        status(shop, yesterdays, 1, "");
        // No call of the web service dates an order back: the stand-in's stored order is moved to yesterday.
        JSONObject old = StandInServer.store().orders.get(yesterdays);
        // The first ten characters, the date, are replaced with yesterday's, and the time of day
        // that follows is kept.
        old.put("AddDate", TODAY.minusDays(1) + old.getString("AddDate").substring(10));
        assertTrue(fresh > 0);
        // The report opens only after all orders exist, on its today tab.
        report = Robolectric.buildActivity(HotelReportActivity.class).setup().get();
    }

    @Test
    public void todayThenYesterdayAreSummedByOrderState() {
        // Today sums to 20 + 40 + 60 + 20 = 140 over four orders; yesterday's order is not
        // included.
        await(() -> text(R.id.txt_content_total).contains("140.00"));
        assertEquals(TODAY.toString(), text(R.id.txt_time_tip));
        assertEquals("实收金额: ￥20.00", text(R.id.txt_content_normal));
        assertEquals("未  处  理: ￥40.00", text(R.id.txt_content_new));
        assertEquals("已  取  消: ￥60.00", text(R.id.txt_content_cancel));
        assertEquals("已  作  废: ￥20.00", text(R.id.txt_content_invalid));
        assertEquals("共 4 张订单", text(R.id.txt_content_total_num));
        // One cancelled order out of four gives 25.00%.
        assertEquals("25.00%", text(R.id.txt_cancel));
        assertEquals(View.GONE, report.findViewById(R.id.txt_DeductionCost).getVisibility());

        report.findViewById(R.id.report_yesterday).performClick();
        // The wait also checks that the text no longer shows today's 140, so the reads below come
        // from the reloaded yesterday view.
        await(() -> text(R.id.txt_content_total).contains("20.00") && !text(R.id.txt_content_total).contains("140"));
        assertEquals("实收金额: ￥20.00", text(R.id.txt_content_normal));
        assertEquals("共 1 张订单", text(R.id.txt_content_total_num));
    }

    @Test
    public void chosenRangeSumsEveryDayInIt() {
        await(() -> text(R.id.txt_content_total).contains("140.00"));
        Dialog dates = pickRange(TODAY.minusDays(1), TODAY);
        dates.findViewById(R.id.dialog_enter).performClick();
        // Yesterday's 20 plus today's 140 gives 160, and the two confirmed orders give 40 received
        // over five orders in all.
        await(() -> text(R.id.txt_content_total).contains("160.00"));
        assertEquals("实收金额: ￥40.00", text(R.id.txt_content_normal));
        assertEquals("共 2 张订单", text(R.id.txt_content_normal_num));
        assertEquals("共 5 张订单", text(R.id.txt_content_total_num));
    }

    @Test
    public void rangeEndingBeforeItStartsIsRefused() {
        Dialog dates = pickRange(TODAY, TODAY.minusDays(1));
        dates.findViewById(R.id.dialog_enter).performClick();
        assertEquals("开始日期必须在结束日期之前！", ShadowToast.getTextOfLatestToast());
        // The refused range leaves the dialog open for another pick.
        assertTrue(dates.isShowing());
    }

    /** Opens the custom-range tab and turns its two date pickers. */
    private Dialog pickRange(LocalDate start, LocalDate end) {
        report.findViewById(R.id.report_appoint).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.startdatePicker)).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        ((DatePicker) dates.findViewById(R.id.enddatePicker)).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        return dates;
    }

    private String text(int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    /** A dine-in order of the customer, as the menu screen sends it. */
    private int order(String customer, int hotelId, int dish, int count) throws Exception {
        return new JSONObject(call(app, "SaveOrder", new JSONObject().put("token", customer).put("hotelID", hotelId)
                .put("listGoodsID", new JSONArray().put(String.valueOf(dish))).put("listGoodsAmount", new JSONArray().put(String.valueOf(count)))
                .put("OrderFromType", 1)).hint).getInt("ID");
    }

    /** The merchant confirms, cancels or invalidates an order, as the order screen sends it. */
    private void status(String shop, int order, int to, String reason) throws Exception {
        // The setup uses cStatus 1 to confirm, -1 to cancel and -2 to invalidate.
        call(app, "ChangeOrderStatus", new JSONObject().put("token", shop).put("orderID", order).put("cStatus", to).put("reason", reason));
    }
}
