/*
 * Tests the merchant settings screens against StandInServer's store and the device's own state.
 * The settings hub is reached from the merchant home's "setting" drawer entry, sends the shop's
 * location and opens the scan-cover and NFC screens. The pay screen saves online-only pay; the
 * background screen uploads a shop background in one mode and switches, photographs and removes
 * the scan cover in the other. pickPicture answers the picture chooser with a generated JPEG, and
 * server and cover read the hotel's JSON, giving an empty object before any cover exists.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.baidu.exts.LocationModel;
import com.melberia.model.Restaurant;
import com.melberia.picturechooser.CameraActivity;
import com.melberia.picturechooser.Main;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInMerchant;

import java.io.File;
import java.io.FileOutputStream;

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

/** The merchant's settings against the server stand-in: the settings hub, online pay, shop background and scan cover. */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registered in setup; its id keys every lookup in server().
     */
    private Restaurant hotel;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void signIn() throws Exception {
        hotel = SignedInMerchant.register(app, "13800000013", false);
    }

    @Test
    public void homeOpensTheSettingsWhichSendTheShopsLocation() throws Exception {
        HotelSettingActivity settings = open(MerchantHome.drawer(MerchantHome.open(), "setting"), HotelSettingActivity.class);
        // The last fix the location tracker recorded.
        LocationModel.lat = 23.25f;
        // Values that are exact in float, so the comparison with a 1e-6 tolerance is unaffected by
        // widening to double.
        LocationModel.lng = 113.5f;
        // The update goes through a confirm dialog; the toast means the server has the new
        // position.
        settings.findViewById(R.id.upDateLocation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        await(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(23.25, server().getDouble("Latitude"), 1e-6);
        assertEquals(113.5, server().getDouble("Longitude"), 1e-6);

        // The scan-cover entry opens the background screen with isComeFromSanCodeCover set to
        // true.
        settings.findViewById(R.id.setScanView).performClick();
        Intent cover = shadowOf(settings).getNextStartedActivity();
        assertEquals(HotelSettingBackGroundActivity.class.getName(), cover.getComponent().getClassName());
        assertTrue(cover.getBooleanExtra("isComeFromSanCodeCover", false));
        settings.findViewById(R.id.nfcTable).performClick();
        assertEquals(HotelWriteNFCActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlinePayOnlyIsSavedAtTheServerAndOnTheDevice() throws Exception {
        HotelSettingActivity settings = open(MerchantHome.drawer(MerchantHome.open(), "setting"), HotelSettingActivity.class);
        settings.findViewById(R.id.setPay).performClick();
        HotelSettingPayActivity pay = open(shadowOf(settings).getNextStartedActivity(), HotelSettingPayActivity.class);
        // Online-only pay is stored as 2, both at the server and in the device preferences.
        pay.findViewById(R.id.payType_Only).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        // The pay screen finishes only after the save has completed.
        await(pay::isFinishing);
        assertEquals(2, server().getInt("OpenOnlinePayment"));
        assertEquals(2, CommonUtils.getInt(app, "OpenOnlinePayment"));
    }

    @Test
    public void shopBackgroundIsUploadedThenRestored() throws Exception {
        // With the flag false the screen edits the shop background, not the scan cover.
        HotelSettingBackGroundActivity screen = Robolectric.buildActivity(HotelSettingBackGroundActivity.class,
                new Intent().putExtra("isComeFromSanCodeCover", false)).setup().get();
        screen.findViewById(R.id.hotelPic_pic).performClick();
        // The background is picked from the gallery chooser with a requested crop height of 296.
        pickPicture(screen, Main.class, 296);
        await(() -> !CommonUtils.isEmpty(AppUtil.cachedShop.background));
        // The cached shop holds the same background path the server saved.
        assertEquals(server().getString("Background"), AppUtil.cachedShop.background);

        screen.findViewById(R.id.hotelPic_restore).performClick();
        // Restoring empties the server's field and leaves the cached value null.
        await(() -> AppUtil.cachedShop.background == null);
        assertEquals("", server().getString("Background"));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanCoverIsSwitchedOnPhotographedAndSwitchedOff() throws Exception {
        HotelSettingBackGroundActivity screen = Robolectric.buildActivity(HotelSettingBackGroundActivity.class,
                new Intent().putExtra("isComeFromSanCodeCover", true)).setup().get();
        // No cover yet: the picture buttons wait for the switch.
        assertFalse(screen.findViewById(R.id.hotelPic_camera).isEnabled());
        // Switching the cover on is saved at the server before the picture buttons become usable.
        screen.findViewById(R.id.hotelPic_toggle).performClick();
        await(() -> screen.frontCoverEnabled);
        assertTrue(cover().optBoolean("EnableCover"));
        assertTrue(screen.findViewById(R.id.hotelPic_camera).isEnabled());

        screen.findViewById(R.id.hotelPic_camera).performClick();
        // The cover is photographed through CameraActivity with a crop height of 854.
        pickPicture(screen, CameraActivity.class, 854);
        await(() -> !CommonUtils.isEmpty(screen.coverInfo.frontCover));
        assertEquals(cover().getString("FrontCover"), screen.coverInfo.frontCover);
        // Uploading a picture leaves the cover switched on.
        assertTrue(cover().optBoolean("EnableCover"));

        // Now that a picture exists, switching off is allowed and disables the camera button
        // again.
        screen.findViewById(R.id.hotelPic_toggle).performClick();
        await(() -> !screen.frontCoverEnabled);
        assertFalse(cover().optBoolean("EnableCover"));
        assertFalse(screen.findViewById(R.id.hotelPic_camera).isEnabled());
    }

    @Test
    public void coverSwitchedOnStaysOnUntilItHasAPicture() {
        HotelSettingBackGroundActivity screen = Robolectric.buildActivity(HotelSettingBackGroundActivity.class,
                new Intent().putExtra("isComeFromSanCodeCover", true)).setup().get();
        screen.findViewById(R.id.hotelPic_toggle).performClick();
        await(() -> screen.frontCoverEnabled);
        // A second tap before any picture is uploaded is refused with a toast, and the flag stays
        // on.
        screen.findViewById(R.id.hotelPic_toggle).performClick();
        assertEquals("启用封面后请上传封面图片~！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.frontCoverEnabled);
    }

    /** The screen the intent names, opened with it. */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Checks where the intent leads before building that screen from it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The chooser the screen opened (gallery or camera) answers with a cropped picture of 480 x height. */
    private void pickPicture(Activity screen, Class<?> chooser, int height) throws Exception {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(chooser.getName(), asked.getComponent().getClassName());
        // The chooser is asked for this crop height under "dimens_y"; 0 means the extra is
        // missing.
        assertEquals(height, asked.getIntExtra("dimens_y", 0));
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 480 x height bitmap saved as JPEG at quality 80 is enough for the screen to
            // upload.
            Bitmap.createBitmap(480, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The chooser's reply carries the picture's path under "imgPath".
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("imgPath", picture.getPath()));
    }

    private JSONObject cover() {
        // The hotel has no "_cover" object until the switch is first used; the empty object makes
        // optBoolean return false.
        JSONObject cover = server().optJSONObject("_cover");
        return cover == null ? new JSONObject() : cover;
    }

    private JSONObject server() {
        return StandInServer.store().hotels.get(hotel.id);
    }
}
