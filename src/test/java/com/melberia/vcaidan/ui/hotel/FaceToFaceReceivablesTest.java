/*
 * Drives the hotel receivables screen: each test registers a merchant, builds the screen, types an
 * amount into the before panel and taps its button. An accepted amount opens the after panel with
 * a QR image. decode reads that image back with ZXing and compares it with the text Store.qrText
 * builds from hotel id, amount and name. A refused amount leaves a toast instead. The NFC tests
 * either switch the shadow adapter on or leave it off, and the After hook turns NFC hardware back
 * off after each test.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melberia.model.Restaurant;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInMerchant;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** Face-to-face receivables against the server stand-in: the amount, the pay QR drawn on the device, the NFC push. */
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceReceivablesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Restaurant hotel;
    private HotelReceivablesActivity screen;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void signIn() throws Exception {
        // The merchant is registered before the activity is built, so the screen starts with a
        // signed-in hotel. The returned Restaurant's id appears in both the expected QR text and
        // the expected NFC payload.
        hotel = SignedInMerchant.register(app, "13800000023", false);
        screen = Robolectric.buildActivity(HotelReceivablesActivity.class).setup().get();
    }

    @After
    public void noNfc() {
        // setNfcHardwareExists is static Robolectric state, so it is reset here. Otherwise
        // hardware switched on by the push test could carry into the next test.
        ShadowNfcAdapter.setNfcHardwareExists(false);
    }

    @Test
    public void amountBecomesAPayCodeDrawnOnTheDevice() throws Exception {
        ImageView code = showCode("10000");
        assertEquals("测试饭店", ((TextView) screen.findViewById(R.id.hotelName)).getText().toString());
        // For amount 10000 the image must carry exactly Store.qrText of "id|10000|name", read the
        // way a phone's scanner would read it.
        assertEquals(Store.qrText(hotel.id + "|10000|测试饭店"), decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

        // Going back from the code returns to the entry panel; it does not finish the activity.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.before).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void amountOverTenThousandOrNotANumberIsRefused() {
        // 10000.01 is one cent over the limit, while the first test shows that 10000 itself is
        // accepted.
        enter("10000.01");
        assertEquals("金额不能大于10000哦~", ShadowToast.getTextOfLatestToast());
        enter("1.2.3");
        assertEquals("请输入正确的金额~", ShadowToast.getTextOfLatestToast());
        // A refused amount clears the input field, and the after panel stays hidden.
        assertEquals("", ((EditText) screen.findViewById(R.id.inputMoney)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.after).getVisibility());
    }

    @Test
    public void nfcSwitchPushesTheReceivableToAPhoneHeldClose() {
        // All three switches are set: hardware presence, the package manager's NFC feature and the
        // adapter's enabled flag.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        showCode("25.5");
        ((CheckBox) screen.findViewById(R.id.isEnableNFC)).setChecked(true);
        // Checking the box registers an NDEF push callback on the adapter. Calling it with a null
        // event yields the message a phone held close would receive.
        NfcAdapter.CreateNdefMessageCallback push = shadowOf(NfcAdapter.getDefaultAdapter(app)).getNdefPushMessageCallback();
        String payload = new String(push.createNdefMessage(null).getRecords()[0].getPayload(), StandardCharsets.UTF_8);
        // The payload fields are joined by @ in this order: the HRA tag, the hotel name, the hotel
        // id, then the amount exactly as typed.
        assertEquals("HRA@测试饭店@" + hotel.id + "@25.5", payload);
    }

    @Test
    public void nfcSwitchGoesBackOffWithoutNfc() {
        // None of the NFC setup from the push test is done here, so checking the box is refused
        // with a toast and the box unchecks itself.
        showCode("25.5");
        CheckBox nfc = (CheckBox) screen.findViewById(R.id.isEnableNFC);
        nfc.setChecked(true);
        assertEquals("设备不支持NFC！", ShadowToast.getTextOfLatestToast());
        assertFalse(nfc.isChecked());
    }

    /** Types the amount and taps the button under it. */
    private void enter(String amount) {
        ((EditText) screen.findViewById(R.id.inputMoney)).setText(amount);
        ((ViewGroup) screen.findViewById(R.id.before)).getChildAt(1).performClick();
    }

    /** Enters an accepted amount and waits for its code. */
    private ImageView showCode(String amount) {
        // enter taps child 1 of the before panel, so this relies on the confirm button sitting at
        // that index.
        enter(amount);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.after).getVisibility());
        ImageView code = (ImageView) screen.findViewById(R.id.imageView);
        // Polls until the drawable is set, so the bitmap the caller reads is never null.
        await(() -> code.getDrawable() != null);
        return code;
    }

    /** What a phone's scanner reads from the code on the screen. */
    private static String decode(Bitmap bitmap) throws Exception {
        // Copies every ARGB pixel into one row-major array with stride equal to the width.
        // RGBLuminanceSource turns it into luminance and HybridBinarizer thresholds it.
        // QRCodeReader then returns the encoded text, or throws if it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
