/*
 * Tests HotelPrintSetActivity: a bad address is refused, a good one is saved with paper and
 * copies, the saved printer is loaded on the next open, and the LAN scan fills the address. Setup
 * clears PayFixture and the static AppUtil.cachedConfig so a printer cached by another test is not
 * read. Saved values are checked twice, in the hotel's "_printer" JSON in StandInServer's store
 * and through PrinterDao on the device.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.melberia.dao.PrinterDao;
import com.melberia.model.PrinterConfig;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.vcaidan.wxapi.PayFixture;

import java.net.InetAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.server.StandInServer;

/** The printer setup screen: address check, paper and copies saved at the server, and the LAN scan. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Id of the registered hotel, the key for the store lookup.
     */
    private int hotelId;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        PayFixture.forget();
        AppUtil.cachedConfig = null;
        hotelId = SignedInMerchant.register(app, "13800000051", false).id;
    }

    @Test
    public void addressIsCheckedThenPrinterIsSavedAndShownNextTime() throws Exception {
        HotelPrintSetActivity setup = Robolectric.buildActivity(HotelPrintSetActivity.class).setup().get();
        // 300 is out of range for an IPv4 octet, so saving stops with a toast and nothing is sent.
        setup.ipAddressEdit.setText("192.168.1.300");
        setup.findViewById(R.id.btn_savePrinterSettingt).performClick();
        assertEquals("打印机地址不正确！", ShadowToast.getTextOfLatestToast());

        setup.ipAddressEdit.setText("127.0.0.1");
        // The 80 mm radio and the three-copy option come back as PrinterPaperType 2 and
        // PrinterOrderNum 3 in the saved JSON.
        setup.print80mmRadio.setChecked(true);
        setup.findViewById(R.id.radioBtn_threeJoint).performClick();
        setup.findViewById(R.id.btn_savePrinterSettingt).performClick();
        // The save completes asynchronously; the screen finishes with RESULT_OK once it is done.
        await(setup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        JSONObject saved = StandInServer.store().hotels.get(hotelId).getJSONObject("_printer");
        assertEquals("127.0.0.1", saved.getString("PrinterAddress"));
        assertEquals(2, saved.getInt("PrinterPaperType"));
        assertEquals(3, saved.getInt("PrinterOrderNum"));
        PrinterConfig stored = PrinterDao.getPrinter(app);
        assertEquals("127.0.0.1", stored.address);
        assertEquals(3, stored.orderNum);

        // A fresh screen loads the saved printer asynchronously, so the test waits for the address
        // to appear.
        HotelPrintSetActivity again = Robolectric.buildActivity(HotelPrintSetActivity.class).setup().get();
        await(() -> "127.0.0.1".equals(again.ipAddressEdit.getText().toString()));
        assertTrue(again.print80mmRadio.isChecked());
    }

    @Test
    public void lanScanFindsTheStandInPrinterOnThisMachineAndFillsItsAddress() throws Exception {
        // The device's Wi-Fi address is put on this machine, so the /24 scan reaches 127.0.0.1-252 only.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.9"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // A connected Wi-Fi network is required; without it the scan only shows the toast checked
        // in the last test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        HotelPrintSetActivity setup = Robolectric.buildActivity(HotelPrintSetActivity.class).setup().get();
        // 80 mm is set before the scan so the test can show that picking a found printer switches
        // the paper type.
        setup.print80mmRadio.setChecked(true);

        setup.findViewById(R.id.btn_autoCheck).performClick();
        ListView found = setup.scanDialog.findViewById(R.id.list_IP);
        // The result list stays hidden until the scan has found something.
        await(() -> found.getVisibility() == View.VISIBLE);
        assertEquals("[127.0.0.1 / 纸张类型：58]", setup.foundPrinterIps.toString());

        // Tapping the first entry fills its address, selects the paper it reported (58 mm) and
        // closes the dialog.
        found.performItemClick(null, 0, 0);
        assertEquals("127.0.0.1", setup.ipAddressEdit.getText().toString());
        assertTrue(setup.print58mmRadio.isChecked());
        assertTrue(!setup.scanDialog.isShowing());
    }

    @Test
    public void scanWithoutWifiAsksForIt() {
        HotelPrintSetActivity setup = Robolectric.buildActivity(HotelPrintSetActivity.class).setup().get();
        // No active Wi-Fi network is set here, so the scan is refused at once.
        setup.findViewById(R.id.btn_autoCheck).performClick();
        assertEquals("请连接wifi网络再试！", ShadowToast.getTextOfLatestToast());
    }
}
