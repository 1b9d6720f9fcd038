/*
 * Prints a real order and reads back the bytes that reached ReceiptPrinter. Setup places an order
 * through PayFixture and changes its status with the shop's token; usePrinter saves the printer at
 * the server and puts the reply in AppUtil.cachedConfig before any print. listed and dishes reload
 * the order and its dishes through the same queries the merchant screens use, so the preview and
 * PrintJob get data shaped as in the app. Receipts are decoded as GBK, and widths are counted in
 * its bytes.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.model.PrinterConfig;
import com.melberia.utils.AppUtil;
import com.melberia.utils.PrintJob;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.wxapi.PayFixture;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ReceiptPrinter;

/** The print preview and receipt printing to the stand-in printer on TCP 9100. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintingTest {
    /**
     * In GBK a Chinese character takes two bytes, so byte lengths measure printed columns.
     */
    private static final Charset GBK = Charset.forName("GBK");
    private final Application app = RuntimeEnvironment.getApplication();
    private OrderInfo order;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        LoginSession customer = PayFixture.customerAndShop(app, "13900000061");
        order = PayFixture.placeOrder(app, customer.token, 2, 0);
        call(app, "ChangeOrderStatus", RequestBuilder.buildOrderStatusRequest(PayFixture.shopToken, order.id, 0, 1, ""));
    }

    @Test
    public void previewFromThePrintMenuShowsTheReceiptAndPrintsIt() throws Exception {
        usePrinter("127.0.0.1", 1);
        HotelOrderDetailActivity detail = Robolectric.buildActivity(HotelOrderDetailActivity.class,
                new Intent().putExtra("Order", listed()).putExtra("comeFrom", 100)).setup().get();
        // The right button gets its listener only after the detail screen has loaded.
        await(() -> detail.findViewById(R.id.btnRight).hasOnClickListeners());
        detail.findViewById(R.id.btnRight).performClick();
        MerchantCatalogueTest.click(ShadowDialog.getLatestDialog(), "打印预览");
        IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        // The preview is started for a result with request code 200.
        assertEquals(200, asked.requestCode);

        HotelPrePrintViewActivity preview = Robolectric.buildActivity(HotelPrePrintViewActivity.class, asked.intent).setup().get();
        // The state text turns to the normal label only after the preview has reached the printer.
        await(() -> "正常".contentEquals(preview.printerStateText.getText()));
        assertEquals("确认打印", preview.printButton.getText().toString());
        assertEquals("单号：" + order.orderNum + "\t(外卖单)", text(preview, R.id.txt_PrintOrderSN));
        assertEquals("合计费用：54.00", text(preview, R.id.txt_PrintOrderMSG));
        assertEquals("送餐地址：天河路2号", text(preview, R.id.txt_PrintAddress));

        preview.printButton.performClick();
        // The count label increases after the receipt has been sent.
        await(() -> "本单打印次数：1".contentEquals(preview.printCountText.getText()));
        String receipt = lastReceipt();
        assertTrue(receipt, receipt.contains("\u001b@小馆\n\n"));
        assertTrue(receipt, receipt.contains("合计费用: 54.00"));
    }

    @Test
    public void unreachablePrinterIsShownAsTheCodeGivesItAndOffersToReconnect() throws Exception {
        // An address where the preview's connection fails, as the awaited status 1 shows.
        usePrinter("127.0.0.2", 1);
        // Opened directly with the extras the detail screen would pass.
        HotelPrePrintViewActivity preview = Robolectric.buildActivity(HotelPrePrintViewActivity.class, new Intent()
                .putExtra("order", listed()).putExtra("listDetail", dishes()).putExtra("listSundry", new ArrayList<>())
                .putExtra("comeFrom", 100)).setup().get();
        // Status 1 is the failed state, with the reconnect label on the button.
        await(() -> preview.printerConnectStatus == 1);
        assertEquals("连接失败,请尝试重启打印机", preview.printerStateText.getText().toString());
        assertEquals("重新连接", preview.printButton.getText().toString());
    }

    @Test
    public void receiptColumnsFollowThePaperWidth() throws Exception {
        // Paper type 1 gives a 32-byte dish line and 32 dashes; type 2 gives 46 bytes and 48
        // dashes.
        assertArrayEquals(new int[] {32, 32}, receiptWidths(1));
        assertArrayEquals(new int[] {46, 48}, receiptWidths(2));
    }

    /** Prints the order on the given paper; the GBK widths of its dish line (name, count, price) and of its dash line. */
    private int[] receiptWidths(int paperType) throws Exception {
        usePrinter("127.0.0.1", paperType);
        // Counting jobs first lets the wait below pick out the new receipt.
        int before = ReceiptPrinter.jobs().size();
        new PrintJob(app, listed(), dishes()).startPrint();
        // Waits for a new job whose text includes the order-time label, not just any new bytes.
        await(() -> ReceiptPrinter.jobs().size() > before && lastReceipt().contains("客户下单时间"));
        int dish = 0, dashes = 0;
        // The dish line is measured in GBK bytes; the dash line is ASCII, so its length in
        // characters equals its bytes.
        for (String line : lastReceipt().split("\n")) {
            if (line.startsWith("宫保鸡丁"))
                dish = line.getBytes(GBK).length;
            if (line.matches("-+"))
                dashes = line.length();
        }
        return new int[] {dish, dashes};
    }

    /** The printer as the printer setup screen leaves it (in the server, then on the device). */
    private void usePrinter(String address, int paperType) throws Exception {
        // The server's reply hint becomes the cached config; the shop and second-user getters are
        // called afterwards.
        AppUtil.cachedConfig = PrinterConfig.fromJson(call(app, "UpdateHotelPriterInfo",
                RequestBuilder.buildPrinterRequest(PayFixture.shopToken, address, paperType, 1)).hint);
        AppUtil.getCachedShop(app);
        AppUtil.getSecondUser(app);
    }

    /** The order as the merchant's order list hands it on. */
    private OrderInfo listed() {
        // The date range is wide enough to take in the order just placed; the first listed order
        // is used.
        return OrderInfo.parseOrderList(call(app, "QueryMyOrderListSP1", RequestBuilder.buildOrderListQueryRequest(
                PayFixture.shopToken, -1, "", "2000-01-01", "2100-01-01", -3, -1, 1)).hint).get(0);
    }

    /** The order's dishes as the order detail loads them. */
    private ArrayList dishes() throws Exception {
        // The dishes come from the reply's "ordersDetail" field.
        return com.melberia.model.FoodOrderItem.parseFoodListAlt(new JSONObject(call(app, "QueryOrderByOrderIDSP1",
                RequestBuilder.buildOrderMaxRowRequest(PayFixture.shopToken, order.id)).hint).getString("ordersDetail"));
    }

    private static String lastReceipt() {
        // The receipt is the newest job's bytes, decoded as GBK.
        return new String(ReceiptPrinter.jobs().get(ReceiptPrinter.jobs().size() - 1), GBK);
    }

    private static String text(HotelPrePrintViewActivity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }
}
