/*
 * Checks both QR screens of HotelCodeActivity by decoding the picture it loads with ZXing, so the
 * asserts compare real scanned text with what Store.qrText builds. The merchant path opens the
 * code from HotelMainActivity's right title button, then uses the menu to save the picture, try
 * the messaging-app share and open the system chooser. The customer path opens the screen with
 * isComeFromFriendAccount, makes the server call another customer's scan would make, and follows
 * the dialog that asks to add that customer back to the friend profile it opens.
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
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserDao;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.vcaidan.ui.friend.FriendViewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** QR codes against the server stand-in: the shop's menu code from the merchant home, and a customer's add-me code. */
@RunWith(RobolectricTestRunner.class)
public class QrCodesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Test
    public void menuCodeFromHomeIsSavedAndShared() throws Exception {
        // The hotel's id is part of the expected menu code.
        Restaurant hotel = SignedInMerchant.register(app, "13800000053", false);
        HotelMainActivity home = MerchantHome.open();
        home.findViewById(R.id.btnRight).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        HotelCodeActivity code = Robolectric.buildActivity(HotelCodeActivity.class, opened).setup().get();
        assertEquals("测试饭店", ((TextView) code.findViewById(R.id.txt_itemName)).getText().toString());
        // Compared by decoding, so a wrong picture fails even if the screen's text fields are
        // right.
        assertEquals(Store.qrText("2|0|" + hotel.id + "|0"), shownCode(code));

        share(code, R.id.btn_save_local);
        // Expected at DCIM with "IMG_" before the file name of code.qrContent; the latest toast is
        // the failure message, to tell why it is missing.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "IMG_" + new File(code.qrContent).getName());
        assertTrue(ShadowToast.getTextOfLatestToast(), saved.exists());
        // The last broadcast must be a media scan of the saved picture.
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        share(code, R.id.btn_weixin_friend);
        // The messaging app is not installed under Robolectric, so this entry only shows a toast.
        assertEquals("此操作需要安装微信应用才能使用！", ShadowToast.getTextOfLatestToast());
        share(code, R.id.btn_more_share);
        // The more-share entry wraps its share intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(code).getNextStartedActivity().getAction());
    }

    @Test
    public void customersAddMeCodeAddsWhoeverScansIt() throws Exception {
        LoginSession me = SignedInCustomer.signUp(app, "13700000051");
        // The second customer is only registered; its session comes from the registration's login.
        LoginSession other = LoginSession.fromLogin(SignedInCustomer.register(app, "13700000052"));
        HotelCodeActivity code = Robolectric.buildActivity(HotelCodeActivity.class,
                new Intent().putExtra("isComeFromFriendAccount", true)).setup().get();
        // The add-me code carries the signed-in customer's user id.
        assertEquals(Store.qrText("0|" + me.userId), shownCode(code));

        // The other customer scans the code with the phone and adds this one.
        call(app, "ScanCodeAndFriendsSet", RequestBuilder.buildUserIdCapRequest(other.token, me.userId));
        // The latest dialog may not be the one with the submit button yet, so both are awaited.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("顾客(13700000052)已添加您为好友，是否要也添加TA为好友？", ((TextView) asked.findViewById(R.id.title)).getText().toString());
        ((EditText) asked.findViewById(R.id.edit)).setText("老王");
        asked.findViewById(R.id.submit).performClick();
        // Lets the delayed steps after submit run on the main looper before the profile and toast
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent profile = shadowOf(code).getNextStartedActivity();
        assertEquals(FriendViewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("老王", ((Contact) profile.getSerializableExtra("UserBaseModel")).userName);
        // The new friend is also stored on the device as its first contact.
        assertEquals("13700000052", UserDao.getContacts(app).get(0).mobile);
        assertEquals("添加好友成功！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the title bar's menu and taps one of its entries. */
    private static void share(HotelCodeActivity code, int entry) {
        code.findViewById(R.id.btnRight).performClick();
        code.findViewById(entry).performClick();
    }

    /** What a phone's scanner reads from the picture the screen loaded. */
    private static String shownCode(HotelCodeActivity code) throws Exception {
        ImageView image = (ImageView) code.findViewById(R.id.imageView);
        // The tag holds the loaded picture's file path and is only set once the image has been
        // loaded.
        await(() -> image.getTag(R.id.uri_path) != null);
        BufferedImage picture = ImageIO.read(new File((String) image.getTag(R.id.uri_path)));
        // ARGB pixels in row order with a stride of one width, the layout RGBLuminanceSource
        // reads.
        int[] pixels = picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels);
        // decode throws if no QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
