/*
 * Runs the app's start screens as a user meets them: Welcome chooses between the update dialog,
 * the first-run Splash guide and the customer or merchant home, and each test follows the screens
 * started through next(). setUp keeps a copy of the released version record from the server store
 * and restoreVersion puts it back, since publish() replaces it to offer 1.1. setUp also clears
 * AppUtil.updateDownloading, a static flag the download test expects to end false. next()
 * alternates main-looper time with short real sleeps so worker threads and delayed posts can start
 * the awaited screen.
 */
package com.melberia.vcaidan.ui.common;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.exts.Utils;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.FileUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.vcaidan.ui.friend.FriendBrowseHotelViewActivity;
import com.melberia.vcaidan.ui.hotel.HotelMainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The start as a user meets it: launcher, update check and download, first-run guide, Wi-Fi portal link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric's application for this test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The version record as released, restored after every test.
     */
    private JSONObject released;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        // Copied through its text, so the saved record keeps its released values whatever the
        // store is later given.
        released = new JSONObject(version().toString());
        // Static, so it is reset before each test rather than inherited from an earlier download.
        AppUtil.updateDownloading = false;
    }

    @After
    public void restoreVersion() throws Exception {
        StandInServer.store().ref.put("version", released);
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageLeadsHomeAndIsNotShownAgain() {
        // Without the "read" file Welcome starts the Splash guide.
        Robolectric.buildActivity(Welcome.class).setup();
        Splash guide = Robolectric.buildActivity(Splash.class, next(Splash.class)).setup().get();
        ViewPager pages = guide.findViewById(R.id.splash_pager);
        assertEquals(4, pages.getAdapter().getCount());
        // Jumps straight to the last of the four pages (index 3) without animation; idle() lets
        // the page-change handling run.
        pages.setCurrentItem(3, false);
        idle();
        // On the last page park4View and park1View carry these two drawables.
        assertEquals(R.drawable.park2, shadowOf(guide.park4View.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.park, shadowOf(guide.park1View.getBackground()).getCreatedFromResId());

        guide.findViewById(R.id.splash_bt).performClick();
        // The guide's button leads home marked as coming from the splash.
        assertTrue(next(MainActivity.class).getBooleanExtra("isFromSplash", false));
        // The "read" marker is written off the main thread, so it is awaited.
        await(() -> "1".equals(FileUtils.readInternalFile(app, "read")));

        // With "read" now "1", a second start goes straight home.
        Robolectric.buildActivity(Welcome.class).setup();
        next(MainActivity.class);
    }

    @Test
    public void optionalUpdateLetsTheUserGoOnLater() throws Exception {
        // A newer, optional version: the dialog lets the user put it off.
        publish(false);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Dialog dialog = updateDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString().contains("最新版本：v1.1"));
        assertEquals("稍后再说", ((Button) dialog.findViewById(R.id.dialog_cancel)).getText().toString());

        dialog.findViewById(R.id.dialog_cancel).performClick();
        // Putting it off hides the dialog, and Welcome goes on to the guide and finishes.
        assertFalse(dialog.isShowing());
        next(Splash.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void updateNowDownloadsTheApkWithProgressAndOpensTheInstaller() throws Exception {
        publish(false);
        Robolectric.buildActivity(Welcome.class).setup();
        // Updating now starts the download with a progress notification at id 0.
        updateDialog().findViewById(R.id.dialog_enter).performClick();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("已完成 0%", shadowOf(notices).getNotification(0).extras.getCharSequence("android.text").toString());

        // The guide starts first, then the installer, whose intent has no component, hence
        // next(null).
        next(Splash.class);
        Intent installer = next(null);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The download is saved under the version name, and its bytes must equal what the server
        // serves at the unchanged APK address.
        File apk = new File(CommonUtils.downloadDir, "1.1.apk");
        assertEquals(Uri.fromFile(apk), installer.getData());
        try (InputStream served = new URL("http://v.res.example/download/vcaidan-1.0.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // When the download ends its notification is removed, IsUpdateApp is stored as true and
        // the flag is cleared.
        assertNull(shadowOf(notices).getNotification(0));
        assertTrue(CommonUtils.getBoolean(app, "IsUpdateApp"));
        assertFalse(AppUtil.updateDownloading);
    }

    @Test
    public void forcedUpdateBlocksBackAndCancelQuits() throws Exception {
        // A forced update: the dialog offers only quitting or updating.
        publish(true);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Dialog dialog = updateDialog();
        assertEquals("取消", ((Button) dialog.findViewById(R.id.dialog_cancel)).getText().toString());

        // A full back press, down then up, followed by 3 s of looper time, must leave the dialog
        // up and start no screen.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Cancelling a forced update quits the app.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withoutNetworkTheCheckIsSkipped() throws Exception {
        publish(true);
        // Both Wi-Fi and mobile are reported disconnected, so even a forced update shows no dialog
        // and the guide starts.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.clearAllNetworks();
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        Robolectric.buildActivity(Welcome.class).setup();
        next(Splash.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStoredMerchantSessionOpensTheMerchantHome() throws Exception {
        // A stored merchant session with the guide already read sends Welcome to the merchant
        // home.
        SignedInMerchant.register(app, "13800000001", false);
        FileUtils.writeInternalFile(app, "read", "1");
        Robolectric.buildActivity(Welcome.class).setup();
        next(HotelMainActivity.class);
    }

    @Test
    public void aStoredMerchantSessionThroughTheGuideStartsTheMerchantHomeWhichSendsItsPushToken() throws Exception {
        Restaurant hotel = SignedInMerchant.register(app, "13800000001", false);
        // Push registration runs first; UpdateClientToken1 becomes true once the token reaches the
        // server.
        PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
        await(() -> CommonUtils.getBoolean(app, "UpdateClientToken1"));
        JSONObject atServer = StandInServer.store().hotels.get(hotel.id);
        // The token is saved and then cleared at the server, so the await below only passes if the
        // merchant home sends it again.
        String token = atServer.getString("_push");
        atServer.put("_push", "");

        Robolectric.buildActivity(Welcome.class).setup();
        Splash guide = Robolectric.buildActivity(Splash.class, next(Splash.class)).setup().get();
        ((ViewPager) guide.findViewById(R.id.splash_pager)).setCurrentItem(3, false);
        idle();
        guide.findViewById(R.id.splash_bt).performClick();
        // Reached through the guide, the merchant home must resend the push token, stay open and
        // start CoreService.
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class, next(HotelMainActivity.class)).setup().get();
        await(() -> token.equals(atServer.optString("_push")));
        assertFalse(home.isFinishing());
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void portalLinkOpensTheHotelOfItsWifi() {
        SignedInCustomer.signUp(app, "13900000001");
        FileUtils.writeInternalFile(app, "read", "1");
        // The portal link is handled on a connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // The link's hotelid query value, 123, is the hotel the portal screen opens.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://v.melberia.com/app/validkey?hotelid=123"));
        Robolectric.buildActivity(WelcomeForPortal.class, link).setup();
        assertEquals("来自示例网络智能WIFI", ShadowToast.getTextOfLatestToast());
        // Home may open first (the version check goes on); the hotel page comes on top of it.
        Intent hotel = next(null);
        // Either home or the hotel page may come first; when home does, the hotel page must
        // follow.
        if (hotel.getComponent().getClassName().equals(MainActivity.class.getName()))
            hotel = next(FriendBrowseHotelViewActivity.class);
        assertEquals(123, hotel.getIntExtra("hotelID", 0));
        assertTrue(hotel.getBooleanExtra("isComeFromPortal", false));
    }

    private static JSONObject version() throws Exception {
        // The version record the update check reads.
        return StandInServer.store().ref.getJSONObject("version");
    }

    /** The operator releases 1.1 (no call of the web service does; the stand-in's reference data is set), same APK url. */
    private static void publish(boolean forced) throws Exception {
        // A copy with name 1.1, code 2 and Replace set to forced; fields such as the APK address
        // keep their released values.
        JSONObject v = new JSONObject(version().toString()).put("VerName", "1.1").put("VerCode", 2).put("Replace", forced);
        StandInServer.store().ref.put("version", v);
    }

    private static Dialog updateDialog() {
        // Waits for a dialog that is showing; the check runs on another thread.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started within 10 s (worker threads and delayed posts run meanwhile), checked against type. */
    private Intent next(Class<?> type) {
        // A one-element holder for the intent found so far.
        Intent[] started = new Intent[1];
        // Up to 100 rounds, each advancing the main looper 250 ms and, when nothing started,
        // sleeping 20 ms of real time for worker threads.
        for (int i = 0; i < 100 && started[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            started[0] = shadowOf(app).getNextStartedActivity();
            if (started[0] == null)
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set for the caller instead of swallowing it.
                    Thread.currentThread().interrupt();
                }
        }
        assertTrue("no screen started", started[0] != null);
        // A null type accepts any screen, as for the installer intent that names no component.
        if (type != null)
            assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
