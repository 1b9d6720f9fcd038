/*
 * Drives ScanActivity end to end: each test signs a customer up, prepares server data through
 * SignedInCustomer.call, opens the scanner with the extras a caller would pass, then renders a
 * payload as a QR code into one NV21 camera frame that the shadow camera hands to the app's
 * preview callback. Decoding and server answers happen off the main thread, so outcomes are polled
 * with await or nextStarted instead of being read at once. The controller and scan fields are set
 * by openScanner and torn down after each test. Every test that scans calls openScanner before
 * show(), which reads the camera held by CameraManager.
 */
package com.melberia.vcaidan.ui.common;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.model.RoomCode;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.FakeContactsProvider;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.friend.FriendBrowseHotelViewActivity;
import com.melberia.vcaidan.ui.friend.FriendPayForHotel;
import com.melberia.vcaidan.ui.friend.FriendSelectGoodsActivity;
import com.melberia.vcaidan.ui.friend.FriendViewActivity;
import com.melberia.vcaidan.ui.hotel.HotelCoverActivity;
import com.zxing.camera.CameraManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * The QR scanner against the server stand-in: codes are drawn by zxing into camera preview frames that Robolectric's
 * camera hands to the app's own preview callback; each kind of code is followed to the screen it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanningTest {
    /**
     * Robolectric's application for this test; the web-address test relies on each test getting a
     * new one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never call openScanner, such as the empty NFC scan; closeScanner
     * checks for that.
     */
    private ActivityController<ScanActivity> controller;
    private ScanActivity scan;
    /**
     * The scanning customer; the friend test checks the server recorded this session's number and
     * owner.
     */
    private LoginSession me;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void signIn() {
        // This number is what the friend test later finds in the friend's scan log.
        me = SignedInCustomer.signUp(app, "13700000001");
    }

    /** The system pauses and destroys the scanner when it closes (Robolectric does not on finish()). */
    @After
    public void closeScanner() {
        // Only the latest controller is closed here; a test that opens two scanners closes the
        // first itself.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    @Test
    public void webAddressScannedFromHomeIsShownWithOpen() throws Exception {
        // The application sets up location once per process (static flag); each test has a new application.
        Location.isInit = false;
        ((Location) app).onCreate();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's right button starts the scanner; the intent it started is passed on,
        // so the scanner opens with home's own extras.
        home.findViewById(R.id.btnRight).performClick();
        openScanner(shadowOf(home).getNextStartedActivity());
        show("http://www.example.com/menu");
        Intent shown = nextStarted();
        assertEquals(com.melberia.vcaidan.ui.common.ScanResult.class.getName(), shown.getComponent().getClassName());
        // The 200 ms vibration is the scanner's feedback that a code was decoded.
        assertEquals(200L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The shown screen is built from the scanner's intent to check what it displays and opens.
        Activity result = Robolectric.buildActivity(com.melberia.vcaidan.ui.common.ScanResult.class, shown).setup().get();
        assertEquals("http://www.example.com/menu", ((TextView) result.findViewById(R.id.text_result)).getText().toString());
        result.findViewById(R.id.btnOpen).performClick();
        Intent open = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.example.com/menu", open.getDataString());

        // A secure address opens too, as scanned but for the scheme's case.
        Activity secure = Robolectric.buildActivity(com.melberia.vcaidan.ui.common.ScanResult.class,
                new Intent(shown).putExtra("RESULT", "HTTPS://www.example.com/Menu?ID=A1")).setup().get();
        secure.findViewById(R.id.btnOpen).performClick();
        assertEquals("https://www.example.com/Menu?ID=A1", shadowOf(secure).getNextStartedActivity().getDataString());
    }

    @Test
    public void tableCodeOpensTheMenuOfThatTable() throws Exception {
        // {hotel id, room id} of table "A8".
        int[] table = hotelWithTable(registerHotel());
        openScanner(new Intent());
        // A four-field payload: "2", "0", hotel id, room id; the Wi-Fi test's five-field form puts
        // a network name and key in place of the "0".
        show(Store.qrText("2|0|" + table[0] + "|" + table[1]));
        Intent menu = nextStarted();
        assertEquals(FriendSelectGoodsActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(table[0], menu.getIntExtra("hotelID", 0));
        assertEquals(table[1], menu.getIntExtra("roomID", 0));
        assertEquals("A8", menu.getStringExtra("roomName"));
    }

    @Test
    public void shopCodeOpensTheShopPage() throws Exception {
        String[] hotel = registerHotel();
        openScanner(new Intent());
        // The shop code is the text the server returns in hint for CreateQRCode with the shop's
        // token.
        show(call("CreateQRCode", RequestBuilder.buildFaceRequest(hotel[0], "")).hint);
        Intent page = nextStarted();
        assertEquals(FriendBrowseHotelViewActivity.class.getName(), page.getComponent().getClassName());
        // hotel[1] holds the id as a string, so it is parsed to compare with the int extra.
        assertEquals(Integer.parseInt(hotel[1]), page.getIntExtra("hotelID", 0));
    }

    @Test
    public void shopCodeWithItsCoverOnOpensTheCover() throws Exception {
        String[] hotel = registerHotel();
        // Only the PNG signature bytes are written; the test needs a file named and starting like
        // a PNG, not a real picture.
        File picture = File.createTempFile("cover", ".png");
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Upload upload = new Upload();
        // Uploads the cover through the app's own request task: the URL-encoded shop token
        // followed by "/true", the cover-on flag that makes the scan open the cover.
        new HttpRequestTask(app, null, upload).execute("UpdateFrontCover", URLEncoder.encode(hotel[0], "UTF-8") + "/true", picture.getPath());
        // done is set only by onSuccess with a successful response, so this waits for the server
        // to accept the upload.
        await(() -> upload.done);
        openScanner(new Intent());
        show(call("CreateQRCode", RequestBuilder.buildFaceRequest(hotel[0], "")).hint);
        Intent cover = nextStarted();
        assertEquals(HotelCoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals(Integer.parseInt(hotel[1]), cover.getIntExtra("hotelId", 0));
        assertTrue(cover.getStringExtra("hotelCover").endsWith(".png"));
    }

    @Test
    public void tableOfAShopWithAnInStoreServerIsOpenedThereFirst() throws Exception {
        String[] hotel = registerHotel();
        int[] table = hotelWithTable(hotel);
        // No call of the app gives a shop its in-store account: it is set in the stand-in's store.
        StandInServer.store().hotels.get(table[0]).put("ICaidanAccount", 9001);
        openScanner(new Intent());
        show(Store.qrText("2|0|" + table[0] + "|" + table[1]));
        Intent menu = nextStarted();
        assertEquals(FriendSelectGoodsActivity.class.getName(), menu.getComponent().getClassName());
        // The in-store address reaches the menu, marks the room's Status as 1 at the server and is
        // cached under the hotel id as key.
        assertEquals("127.0.0.1", menu.getStringExtra("ICaidanLocationIPAddr"));
        assertEquals(1, StandInServer.store().rooms.get(table[1]).getInt("Status"));
        assertEquals("127.0.0.1", CommonUtils.getString(app, String.valueOf(table[0])));
    }

    @Test
    public void wifiCodeJoinsTheShopWifiFirst() throws Exception {
        int[] table = hotelWithTable(registerHotel());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // One visible WPA2 network with the code's name, so the app finds the network it is asked
        // to join.
        ScanResult network = new ScanResult();
        network.SSID = "ShopWifi";
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(network));
        openScanner(new Intent());
        show(Store.qrText("2|ShopWifi|secret88|" + table[0] + "|" + table[1]));
        Intent menu = nextStarted();
        assertEquals(FriendSelectGoodsActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(table[1], menu.getIntExtra("roomID", 0));
        // WifiConfiguration keeps SSID and pre-shared key in double quotes, hence the quoted
        // expectations.
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"ShopWifi\"", joined.SSID);
        assertEquals("\"secret88\"", joined.preSharedKey);
    }

    @Test
    public void friendCodeOpensTheFriendsProfileWhereTheFriendIsAddedHereAndThere() throws Exception {
        // Contact 5 is already in the phone book, so the friend added by the scan becomes its
        // sixth contact.
        FakeContactsProvider phoneBook = FakeContactsProvider.install();
        phoneBook.addPhoneContact(5, "老王", "13900000002");
        CoreServiceTest.startService();
        // The verification code comes back in message and is needed to register the friend's
        // account.
        String code = call("MobileVerification", RequestBuilder.buildMobileRequest("13700000002")).message;
        LoginSession friend = LoginSession.fromLogin(call("FriendRegisterForAPP",
                RequestBuilder.buildDeviceRegisterRequest("imsi", code, 23.1, 113.3, "13700000002", "李四")));
        openScanner(new Intent());
        // The friend's card code is the CreateQRCode answer for the friend's token.
        show(call("CreateQRCode", RequestBuilder.buildFaceRequest(friend.token, "")).hint);
        Intent opened = nextStarted();
        assertEquals(FriendViewActivity.class.getName(), opened.getComponent().getClassName());
        FriendViewActivity profile = Robolectric.buildActivity(FriendViewActivity.class, opened).setup().get();
        Button add = profile.findViewById(R.id.btnCreateChat);
        // This label shows the scanned person is not yet a friend.
        assertEquals("加TA为好友", add.getText().toString());
        TextView lastOnline = profile.findViewById(R.id.txt_latlogintime);
        // Cleared so the await below can tell the profile reloaded: the reloaded text starts with
        // "(".
        lastOnline.setText("");
        add.performClick();
        assertEquals("添加好友成功！", ShadowToast.getTextOfLatestToast());
        // The profile reloads them; their device hears who scanned the card.
        await(() -> lastOnline.getText().toString().startsWith("("));
        // The friend's scan log names the scanner by the number signed up in signIn.
        assertTrue(call("ScanCodeAndFriendsGet", RequestBuilder.buildTokenRequest(friend.token)).hint.contains("13700000001"));
        // The add's own phone-book entry (the phone book's sixth contact) starts the contacts sync: the friend is added
        // at the server and stays, stored once as a user of the app (a voucher forwarded to them needs no SMS).
        CoreServiceTest.assertStillAFriend(phoneBook, 6, me, friend.userId, 6);
    }

    @Test
    public void paymentCodeOpensFaceToFacePayment() throws Exception {
        String[] hotel = registerHotel();
        openScanner(new Intent());
        // The payment code carries the shop token and id, the amount 25.5 and the shop name that
        // the pay screen receives.
        show(call("CreateQRCodeForHotel", RequestBuilder.buildFacePaymentRequest(hotel[0], hotel[1], 25.5, "小馆")).hint);
        Intent pay = nextStarted();
        assertEquals(FriendPayForHotel.class.getName(), pay.getComponent().getClassName());
        assertEquals(hotel[1], pay.getStringExtra("hotelID"));
        // The amount travels as a string; a delta of 0 demands the exact value back.
        assertEquals(25.5, Double.parseDouble(pay.getStringExtra("payMoney")), 0);
        assertEquals("小馆", pay.getStringExtra("payName"));
    }

    @Test
    public void activityAndCouponCodesGoBackToTheValidateScreen() throws Exception {
        // The texts CreateActivityCode and CreateCouponCode encode (tid|friend id|activity or coupon id).
        openScanner(new Intent().putExtra("isFromScanActivityCode", true));
        // Three fields map in order to tid, fid and aid: "1|15|27" gives "1", "15" and "27".
        show(Store.qrText("1|15|27"));
        await(scan::isFinishing);
        Intent back = shadowOf(scan).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(Arrays.asList("1", "15", "27"), Arrays.asList(back.getStringExtra("tid"), back.getStringExtra("fid"), back.getStringExtra("aid")));
        // Closed here because openScanner overwrites controller, leaving only the second scanner
        // for the @After method.
        closeScanner();

        openScanner(new Intent().putExtra("isFromScanCouponCode", true));
        // In coupon mode the third field comes back as cid: "2|15|31" gives "31".
        show(Store.qrText("2|15|31"));
        await(scan::isFinishing);
        assertEquals("31", shadowOf(scan).getResultIntent().getStringExtra("cid"));
    }

    @Test
    public void nfcWritingModeStoresTheScannedText() throws Exception {
        // In NFC writing mode the decoded text is stored under NFCWriteData and the scanner
        // finishes reporting isSuccess.
        openScanner(new Intent().putExtra("isWriteNFC", true));
        show("http://v.melberia.com/app/anything");
        await(scan::isFinishing);
        assertEquals("http://v.melberia.com/app/anything", CommonUtils.getString(app, "NFCWriteData"));
        assertTrue(shadowOf(scan).getResultIntent().getBooleanExtra("isSuccess", false));
    }

    @Test
    public void appCodeWithAnotherFieldCountIsShownAsText() throws Exception {
        // Six fields fit none of the shapes above, so the whole payload is shown as plain text in
        // RESULT.
        String text = Store.qrText("1|2|3|4|5|6");
        openScanner(new Intent());
        show(text);
        Intent shown = nextStarted();
        assertEquals(com.melberia.vcaidan.ui.common.ScanResult.class.getName(), shown.getComponent().getClassName());
        assertEquals(text, shown.getStringExtra("RESULT"));
    }

    @Test
    public void badPayloadOnTheAppsDomainIsDroppedSilently() throws Exception {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        openScanner(new Intent());
        show("http://v.melberia.com/app/not~a~code");
        // The vibration shows the code was decoded; the main looper is then drained so any
        // follow-up posts run before checking that none started a screen.
        await(() -> shadowOf(vibrator).getMilliseconds() == 200L);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void emptyScanShowsNothingToOpen() {
        // An NFC launch with an empty payload skips the camera and goes straight to the result
        // screen, so openScanner is not used.
        Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("isFromNFC", true).putExtra("NFC", "")).setup();
        Intent shown = shadowOf(app).getNextStartedActivity();
        Activity result = Robolectric.buildActivity(com.melberia.vcaidan.ui.common.ScanResult.class, shown).setup().get();
        assertEquals("[无]", ((TextView) result.findViewById(R.id.text_result)).getText().toString());
        // With nothing scanned the placeholder is shown and the open button is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.btnOpen).getVisibility());
    }

    @Test
    public void scanFromTheOrderScreenTakesOnlyATableCode() throws Exception {
        String[] hotel = registerHotel();
        int[] table = hotelWithTable(hotel);
        // Launched from the order screen, not from home: only a table code is accepted and it is
        // returned to the caller.
        openScanner(new Intent().putExtra("isFromMain", false).putExtra("isComeFromSaveOrder", true));
        // A shop code here is refused with a toast, and the scanner stays open so the next code
        // can go to the same activity.
        show(call("CreateQRCode", RequestBuilder.buildFaceRequest(hotel[0], "")).hint);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请扫描台房二维码下单！", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        show(Store.qrText("2|0|" + table[0] + "|" + table[1]));
        await(scan::isFinishing);
        Intent back = shadowOf(scan).getResultIntent();
        assertEquals(table[0], back.getIntExtra("hotelID", 0));
        // The room comes back as a RoomCode carrying the table name set in hotelWithTable.
        assertEquals("A8", ((RoomCode) back.getSerializableExtra("hotelModelForScan")).roomName);
    }

    // ---- the device and the set-up ----

    /** Opens the scanner as its callers do, lets its delayed camera set-up run and has the device create the preview surface. */
    private void openScanner(Intent intent) {
        // setup() runs create, start and resume; the camera set-up is posted with a delay and runs
        // in the idle below.
        controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        scan = controller.get();
        // The phone is on vibrate, so no beep: Robolectric's media player can't read a raw resource's file descriptor.
        ((AudioManager) scan.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // 400 ms of main-looper time lets the scanner's delayed set-up run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Robolectric never creates the preview surface itself, so surfaceCreated is fired by hand
        // on every registered callback.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Iterates over a copy so a callback that registers or removes callbacks during
        // surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
            callback.surfaceCreated(holder);
    }

    /** Holds the code before the camera: one NV21 preview frame with the QR drawn by zxing in its middle. */
    public static void show(String text) throws Exception {
        // The camera is a private field of the CameraManager singleton, read by reflection to
        // reach its shadow.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        // The frame must match the preview size the camera reports, since the decoder reads it at
        // that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds one luma byte per pixel plus half as many chroma bytes: a 640×480 preview
        // takes 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, leaving a grey-scale image; the luma plane is overwritten pixel
        // by pixel below.
        Arrays.fill(frame, (byte) 128);
        // Centres the 300×300 code: for 640×480, left is 170 and top is 90.
        int left = (size.width - 300) / 2, top = (size.height - 300) / 2;
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) {
                int qx = x - left, qy = y - top;
                // Dark modules become luma 0 and every other pixel 255, so the white around the
                // code gives the decoder its quiet zone.
                frame[y * size.width + x] = qx >= 0 && qy >= 0 && qx < 300 && qy < 300 && qr.get(qx, qy) ? 0 : (byte) 255;
            }
        // Delivers the frame to the app's own preview callback as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The next screen the app starts, waited for (the decoder and the server answer on other threads). */
    private Intent nextStarted() {
        // peek leaves the intent in place while polling; get then takes it, so the next call sees
        // the following screen.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** {token, hotel id} of a newly registered shop. */
    private String[] registerHotel() throws Exception {
        // The token comes back in message and the new shop's record, with its ID, as JSON in hint.
        ApiResponse r = call("HotelRegisterForAPP", RequestBuilder.buildHotelRegisterRequest("13800000001", "secret", 23.1f, 113.3f, "",
                "小馆", false, "020-1234", "", 440000, 440100, 440106, 0, "天河路1号", "", "", 2));
        return new String[] {r.message, String.valueOf(new JSONObject(r.hint).getInt("ID"))};
    }

    /** {hotel id, room id} of table "A8" (in-store id 8) that the shop publishes. */
    private int[] hotelWithTable(String[] hotel) throws Exception {
        // A room type is published first because the room request needs its id.
        int type = new JSONObject(call("PublishRoomsType", RequestBuilder.buildRoomTypeSaveRequest(hotel[0], 0, "大厅", false, 0)).hint).getInt("ID");
        // "A8" is the table name and the trailing 8 its in-store id.
        JSONObject room = RequestBuilder.buildRoomsRequest(hotel[0], 0, type, "A8", 0, "", 8);
        return new int[] {Integer.parseInt(hotel[1]), new JSONObject(call("PublishRooms", room).hint).getInt("ID")};
    }

    private ApiResponse call(String method, JSONObject body) {
        return SignedInCustomer.call(app, method, body);
    }

    /** What an upload's listener heard. */
    private static final class Upload implements ProgressRequestListener {
        /**
         * Set only when onSuccess receives a successful response; the other callbacks ignore what
         * they hear.
         */
        boolean done;

        public void onStart() { }
        public void onProgress(int progress) { }
        public void onSuccess(ApiResponse r) { done = r.success; }
        public void onError(String text) { }
        public void onFinish() { }
    }
}
