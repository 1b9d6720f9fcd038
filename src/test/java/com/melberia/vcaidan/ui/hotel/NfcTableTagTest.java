/*
 * Drives the NFC table-tag flow of HotelWriteNFCActivity under Robolectric, after reaching it from
 * the settings screen's NFC entry. scanTableCode runs ScanActivity over a fake preview surface and
 * hands its result back, and the screen keeps the text under the "NFCWriteData" preference.
 * touchTag builds a mock NDEF tag, sends it through the intent the screen gave the adapter for
 * foreground dispatch, and passes the writer's reply back to the same screen. ShadowTagNdef
 * records writes and locks in static fields that setup resets, and a tag touched before any scan
 * is not written.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.vcaidan.ui.common.ScanningTest;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.ui.common.NfcTagActivity;
import com.melberia.vcaidan.ui.common.ScanActivity;
import com.zxing.camera.CameraManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.server.Store;

/**
 * NFC table tags: the table code is scanned by the camera, then a touched tag (Robolectric's NFC adapter and a tag
 * whose NDEF technology is the shadow below) is written through the screen's foreground dispatch; a read tag goes home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcTableTagTest.ShadowTagNdef.class)
public class NfcTableTagTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the tests can pause, resume and deliver new intents to the one screen instance they
     * assert on.
     */
    private ActivityController<HotelWriteNFCActivity> controller;
    private HotelWriteNFCActivity screen;

    /** The tag the phone touches: it keeps what is written to it. */
    @Implements(Ndef.class)
    public static class ShadowTagNdef extends ShadowBasicTagTechnology {
        /**
         * Last message given to writeNdefMessage, or null if nothing was written; static because
         * the test never holds the shadow instance Robolectric attaches to the writer's Ndef
         * object.
         */
        static NdefMessage written;
        /**
         * Set once makeReadOnly is called; setup clears it.
         */
        static boolean readOnly;
        /**
         * When true, connect throws before connecting, like a tag pulled away mid-write.
         */
        static boolean broken;

        @Override
        @Implementation
        protected void connect() throws IOException {
            // Throwing before super.connect leaves the technology unconnected, so the writer never
            // reaches writeNdefMessage or makeReadOnly.
            if (broken)
                throw new IOException("tag moved away");
            super.connect();
        }

        @Implementation
        protected void writeNdefMessage(NdefMessage message) {
            // Only records the message; nothing checks its size against the tag's maximum length.
            written = message;
        }

        @Implementation
        protected boolean makeReadOnly() {
            readOnly = true;
            // Always reports success, so a write asking for a lock counts as a successful lock.
            return true;
        }
    }

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void openTagScreen() throws Exception {
        // Static fields outlive a single test, so each test starts with nothing written, no lock
        // and a tag that connects.
        ShadowTagNdef.written = null;
        ShadowTagNdef.readOnly = false;
        ShadowTagNdef.broken = false;
        // Hardware, the NFC system feature and an enabled adapter are all set, so the screen finds
        // NFC present and switched on.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        SignedInMerchant.register(app, "13800000043", false);
        HotelSettingActivity settings = Robolectric.buildActivity(HotelSettingActivity.class).setup().get();
        // The write screen is opened with the intent the settings screen starts, as a user would
        // reach it.
        settings.findViewById(R.id.nfcTable).performClick();
        controller = Robolectric.buildActivity(HotelWriteNFCActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        screen = controller.get();
    }

    @After
    public void noNfc() {
        // Static shadow state would otherwise carry into later test classes.
        ShadowNfcAdapter.setNfcHardwareExists(false);
    }

    @Test
    public void scannedTableCodeIsWrittenToTheTouchedTag() throws Exception {
        String table = Store.qrText("2|0|7|8");
        scanTableCode(table);
        // touchTag returns the label the screen shows after the write; this text is the one shown
        // for a writable, unlocked tag.
        assertEquals("(可擦除)", touchTag());
        // The first record's payload holds the scanned text as UTF-8 bytes, unchanged.
        assertEquals(table, new String(ShadowTagNdef.written.getRecords()[0].getPayload(), StandardCharsets.UTF_8));
        assertEquals("application/com.melberia.vcaidan", ShadowTagNdef.written.getRecords()[0].toMimeType());
        assertFalse(ShadowTagNdef.readOnly);
        // After a good write the stored code is cleared, so the next tag needs a new scan.
        assertEquals("", CommonUtils.getString(app, "NFCWriteData"));
    }

    @Test
    public void readOnlySwitchLocksTheTag() throws Exception {
        // Switched on before the scan, so the following write also locks the tag.
        screen.findViewById(R.id.onlyRead).performClick();
        scanTableCode("http://v.melberia.com/app/table");
        assertEquals("(已固化)", touchTag());
        assertTrue(ShadowTagNdef.readOnly);
    }

    @Test
    public void tagTouchedBeforeTheScanIsLeftAlone() throws Exception {
        touchTag();
        // Nothing was scanned, so the screen answers with a toast and the shadow's message stays
        // null.
        assertEquals("请先扫描台号二维码！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowTagNdef.written);
    }

    @Test
    public void tagTakenAwayTooSoonKeepsTheCodeForTheNextTouch() throws Exception {
        scanTableCode("http://v.melberia.com/app/table");
        // Set after the scan, so only the tag connection fails.
        ShadowTagNdef.broken = true;
        touchTag();
        assertEquals("写入失败！请将标签重新贴近手机。", ShadowToast.getTextOfLatestToast());
        // The code survives the failed write, so touching the tag again can write it without a new
        // scan.
        assertEquals("http://v.melberia.com/app/table", CommonUtils.getString(app, "NFCWriteData"));
        // No result label is shown after a failed write.
        assertEquals(View.GONE, screen.findViewById(R.id.writable).getVisibility());
    }

    @Test
    public void tagReadElsewhereOpensHomeWithItsText() {
        NdefMessage onTag = new NdefMessage(NdefRecord.createMime("application/com.melberia.vcaidan", "http://v.melberia.com/app/t".getBytes(StandardCharsets.UTF_8)));
        Intent read = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {onTag});
        // Started as a plain NDEF discovery with no EXTRA_TAG; the asserts show it forwards the
        // record's payload text to MainActivity with isFromNFC set.
        NfcTagActivity entry = Robolectric.buildActivity(NfcTagActivity.class, read).setup().get();
        Intent home = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isFromNFC", false));
        assertEquals("http://v.melberia.com/app/t", home.getStringExtra("NFC"));
    }

    /** Step 1: the scan button opens the camera, which reads the table code and comes back. */
    private void scanTableCode(String text) throws Exception {
        screen.findViewById(R.id.scanBtn).performClick();
        // The same request intent is reused to build ScanActivity and later to match the result in
        // receiveResult.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<ScanActivity> camera = Robolectric.buildActivity(ScanActivity.class, asked).setup();
        ScanActivity scan = camera.get();
        // The phone is on vibrate, so no beep: Robolectric's media player can't read a raw resource's file descriptor.
        ((AudioManager) scan.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Runs main-looper tasks due within the next 400 ms before the surface callbacks are fired
        // by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Robolectric's fake holder never creates a surface itself, so surfaceCreated is called on
        // a copy of the callback list, which a callback could change during the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
            callback.surfaceCreated(holder);
        ScanningTest.show(text);
        // Blocks until ScanActivity finishes, which is when its result code and intent are set.
        await(scan::isFinishing);
        // The scanner is torn down and the write screen paused first, so the result arrives
        // between pause and resume as after a real return.
        camera.pause().stop().destroy();
        controller.pause();
        shadowOf(screen).receiveResult(asked, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        controller.resume();
        assertEquals(text, CommonUtils.getString(app, "NFCWriteData"));
    }

    /** Step 2: a tag touches the phone while the screen is up; the label of step 3 after the writer came back. */
    private String touchTag() throws Exception {
        // ShadowNfcAdapter keeps the PendingIntent passed to enableForegroundDispatch; its saved
        // intent must name NfcTagActivity, which the write path runs through.
        Intent dispatched = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(app)).getIntent()).getSavedIntent();
        assertEquals(NfcTagActivity.class.getName(), dispatched.getComponent().getClassName());
        // Extras Ndef reads from the tag: 512-byte capacity, read-write card state, NFC Forum type
        // 2.
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 512);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // Tag.createMockTag is hidden API, reached by reflection: a four-byte id, one NDEF
        // technology with the bundle above, and a zero service handle.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[] {TagTechnology.NDEF}), ClassParameter.from(Bundle[].class, new Bundle[] {ndef}),
                ClassParameter.from(long.class, 0L));
        // Delivered as the system would: the dispatched intent plus EXTRA_TAG; the asserts that
        // follow expect the writer to start HotelWriteNFCActivity again with its outcome.
        NfcTagActivity writer = Robolectric.buildActivity(NfcTagActivity.class, new Intent(dispatched).putExtra(NfcAdapter.EXTRA_TAG, tag)).setup().get();
        Intent back = shadowOf(writer).getNextStartedActivity();
        assertEquals(HotelWriteNFCActivity.class.getName(), back.getComponent().getClassName());
        // Pausing first lets the reply arrive as a new intent to the running screen, which then
        // updates its label.
        controller.pause().newIntent(back).resume();
        return ((TextView) screen.findViewById(R.id.writable)).getText().toString();
    }
}
