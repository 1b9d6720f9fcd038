/*
 * Tests a signed-in customer's account screens with the ServerStandIn rule in force. Profile
 * fields are changed through FriendAccountActivity's edit dialog and awaited in the customer's
 * server record. Changing and unbinding the phone are followed across the screens they start.
 * Every test begins with one customer signed up as 13900000041 and cached in AppUtil.cachedUser;
 * the merchant test also registers a shop. Screens are chained by building each one from the
 * Intent the last one started, and user() reads the customer's current server record by id.
 */
package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.melberia.dao.UserTokenDao;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.picturechooser.Main;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.ui.hotel.HotelCodeActivity;
import com.melberia.vcaidan.ui.hotel.HotelLoginActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** My account: profile edits, avatar, QR code, switch to merchant; change and unbind the phone. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginSession me;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void signedIn() {
        me = SignedInCustomer.signUp(app, "13900000041");
        AppUtil.cachedUser = me;
    }

    @Test
    public void profileEditsAndAvatarReachTheServer() throws Exception {
        FriendAccountActivity account = Robolectric.buildActivity(FriendAccountActivity.class).setup().get();
        // Each profile item opens editDialog, and its hotel_register_enter button saves the value.
        account.OnItemWarpClick(account.findViewById(R.id.friend_name_warp));
        account.editText.setText("阿明");
        account.editDialog.findViewById(R.id.hotel_register_enter).performClick();
        // optString returns "" for a missing field, so the await keeps polling instead of throwing
        // until TrueName matches.
        await(() -> "阿明".equals(user().optString("TrueName")));

        account.OnItemWarpClick(account.findViewById(R.id.friend_sex_warp));
        // radio0 is the dialog's first choice; the server is expected to store it as Sex 0.
        account.editDialog.findViewById(R.id.radio0).performClick();
        account.editDialog.findViewById(R.id.hotel_register_enter).performClick();
        await(() -> user().optInt("Sex") == 0);

        account.OnItemWarpClick(account.findViewById(R.id.friend_signature_warp));
        account.editText.setText("爱吃辣");
        account.editDialog.findViewById(R.id.hotel_register_enter).performClick();
        // The signature is stored on the server as Introduction.
        await(() -> "爱吃辣".equals(user().optString("Introduction")));

        account.OnItemWarpClick(account.findViewById(R.id.friend_face_warp));
        People.tapInDialog("从相册选择");
        People.answerPicture(account, Main.class, 150, 150);
        // Without the empty check, a blank Face equal to a blank cached face would pass before the
        // upload is done.
        await(() -> !user().optString("Face").isEmpty() && user().optString("Face").equals(AppUtil.cachedProfile.face));
        // The cached profile still holds the name changed at the start.
        assertEquals("阿明", AppUtil.cachedProfile.trueName);
    }

    @Test
    public void qrCodeAndMerchantLoginOpenFromTheAccount() {
        FriendAccountActivity account = Robolectric.buildActivity(FriendAccountActivity.class).setup().get();
        account.findViewById(R.id.btnRight).performClick();
        Intent code = shadowOf(account).getNextStartedActivity();
        assertEquals(HotelCodeActivity.class.getName(), code.getComponent().getClassName());
        // The QR code screen is told it was opened from the account.
        assertTrue(code.getBooleanExtra("isComeFromFriendAccount", false));

        account.OnItemWarpClick(account.findViewById(R.id.switchToHotel));
        account.switchDialog.findViewById(R.id.dialog_enter).performClick();
        // The login Intent is read only after 600 ms of the main looper has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(HotelLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("InterruptFriendChatMSG", false));
    }

    @Test
    public void merchantsRegisteredPhoneIsChangedWithTheCode() throws Exception {
        Restaurant hotel = SignedInMerchant.register(app, "13800000042", false);
        // This extra makes the screen change the merchant's registered number instead of the
        // customer's.
        FriendChangePhone change = Robolectric.buildActivity(FriendChangePhone.class,
                new Intent().putExtra("isFromChangeHotelRegistMobile", true)).setup().get();
        ((EditText) change.findViewById(R.id.et_old_phone)).setText("13800000042");
        ((EditText) change.findViewById(R.id.et_new_phone)).setText("13800000043");
        change.findViewById(R.id.determine_bt).performClick();

        ActivityController<FriendBindWaitingMsgActivity> screen = Robolectric.buildActivity(FriendBindWaitingMsgActivity.class,
                shadowOf(change).getNextStartedActivity()).setup();
        FriendBindWaitingMsgActivity code = screen.get();
        await(() -> code.verifyMessage != null);
        // The code the screen holds is typed back, so verification succeeds.
        code.codeInput.setText(code.verifyMessage);
        code.findViewById(R.id.btn_sumint).performClick();
        await(code::isFinishing);
        // The shop's Mobile changes, the merchant login screen opens next, and the type 1 token is
        // gone from the device.
        assertEquals("13800000043", StandInServer.store().hotels.get(hotel.id).getString("Mobile"));
        assertEquals(HotelLoginActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserTokenDao.getTokenByType(app, 1));
        // Destroying the controller ends the code screen, which is still open.
        screen.destroy();
    }

    @Test
    public void customersNewPhoneGoesThroughTheCodeAndSignUpScreensAndKeepsTheAccount() throws Exception {
        // This device is the one the customer signed up on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "imsi-13900000041");
        FriendChangePhone change = Robolectric.buildActivity(FriendChangePhone.class).setup().get();
        ((EditText) change.findViewById(R.id.et_old_phone)).setText("13900000049");
        ((EditText) change.findViewById(R.id.et_new_phone)).setText("13900000048");
        change.findViewById(R.id.determine_bt).performClick();
        // An old number other than the bound one is refused with a toast, and the same screen is
        // reused below with the right number.
        assertEquals("原绑定手机号码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.et_old_phone)).setText("13900000041");
        change.findViewById(R.id.determine_bt).performClick();
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(FriendBindWaitingMsgActivity.class.getName(), next.getComponent().getClassName());
        // The code screen receives the new number in phoneNum.
        assertEquals("13900000048", next.getStringExtra("phoneNum"));

        // The new number goes through the same code and info screens as a sign-up.
        FriendBindInfoActivity info = People.enterCode(Robolectric.buildActivity(FriendBindWaitingMsgActivity.class, next).setup());
        info.friendNameInput.setText("阿明");
        info.findViewById(R.id.btn_submit).performClick();
        await(info::isFinishing);
        // The account is kept: the same userId is signed in, Mobile is now the new number, and no
        // user still has the old one.
        assertEquals(me.userId, UserTokenDao.getCurrentToken(app).userId);
        assertEquals("13900000048", user().getString("Mobile"));
        assertTrue(StandInServer.store().users.values().stream().noneMatch(u -> "13900000041".equals(u.optString("Mobile"))));
    }

    @Test
    public void unbindingRemovesTheLocalLoginAndTheAppsAccounts() throws Exception {
        AccountManager accounts = AccountManager.get(app);
        // Adds an account of the app's type so the unbind has one to remove.
        accounts.addAccountExplicitly(new Account("13900000041", app.getString(R.string.accoynt_type)), null, null);
        FriendUnbindPhoneNum unbind = Robolectric.buildActivity(FriendUnbindPhoneNum.class).setup().get();
        ((EditText) unbind.findViewById(R.id.mobile)).setText("13900000041");
        unbind.findViewById(R.id.Bt_bindphoneNum).performClick();
        People.tapInDialog("确定");
        // Clearing AppUtil.cachedUser is awaited before the local token, the accounts and the
        // server's _imsi are checked.
        await(() -> AppUtil.cachedUser == null);
        assertNull(UserTokenDao.getTokenByType(app, 0));
        assertEquals(0, accounts.getAccountsByType(app.getString(R.string.accoynt_type)).length);
        assertEquals("", user().getString("_imsi"));
        // MainActivity is started only after 2100 ms of the main looper have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), shadowOf(unbind).getNextStartedActivity().getComponent().getClassName());
    }

    private JSONObject user() {
        // Reads the customer's record by id; this is null if the store has no such user.
        return StandInServer.store().users.get(me.userId);
    }
}
