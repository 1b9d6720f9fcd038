/*
 * Exercises the merchant login, sign-up and password-reset activities end to end. registerAtServer
 * creates accounts by calling the server directly. The screens are then filled in and clicked.
 * Results are judged by three things: the activity PayFixture reports as started, the AppUtil
 * caches and local DAOs, and the records in StandInServer's store. The sign-up test relies on the
 * row, type, enter and text helpers, which always act on the most recently shown dialog.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.wxapi.PayFixture;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The merchant's login, sign-up and password reset screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MerchantAccountTest {
    private static final String MOBILE = "13800000011";
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() {
        PayFixture.forget();
        // Home (MainActivity), from whose drawer the merchant login opens, has set up CommonUtils.
        CommonUtils.initialize(app);
    }

    @Test
    public void merchantLogsInWithPhoneAndPasswordAndReachesHome() throws Exception {
        // The account exists only at the server, so no merchant is saved locally. The screen
        // therefore opens with the phone and password inputs and hides the login switch.
        int hotelId = registerAtServer("secret");
        HotelLoginActivity login = Robolectric.buildActivity(HotelLoginActivity.class).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.login_switch).getVisibility());

        login.phoneInput.setText(MOBILE);
        login.passwordInput.setText("secret");
        login.findViewById(R.id.hotel_submit).performClick();

        // A successful login starts HotelMainActivity and leaves three traces: the cached shop,
        // the merchant token stored under type 1, and the hotel saved in HotelDao.
        assertEquals(HotelMainActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
        assertEquals(hotelId, AppUtil.cachedShop.id);
        assertEquals(AppUtil.cachedUser2.token, UserTokenDao.getTokenByType(app, 1).token);
        assertEquals(hotelId, HotelDao.findHotel(app, hotelId).id);
    }

    @Test
    public void savedMerchantIsShownRefusesAWrongPasswordAndSwitchesToAnotherPhone() throws Exception {
        registerAtServer("secret");
        // A locally saved hotel with the same mobile makes the screen show its name and hide the
        // phone field, so only password2Input takes the password.
        Restaurant saved = new Restaurant();
        saved.id = 10;
        saved.itemName = "小馆";
        saved.mobile = MOBILE;
        HotelDao.insertHotel(app, saved);
        HotelLoginActivity login = Robolectric.buildActivity(HotelLoginActivity.class).setup().get();
        assertEquals("小馆", ((TextView) login.findViewById(R.id.hotel_login_name)).getText().toString());
        assertEquals(View.GONE, login.phoneInput.getVisibility());

        login.password2Input.setText("wrong");
        login.findViewById(R.id.hotel_submit).performClick();
        // The refusal arrives as a toast after the click returns, so it is polled for. No merchant
        // user is cached afterwards.
        await(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppUtil.cachedUser2 == null);

        // Switching account reveals the phone field emptied and the first password field.
        login.findViewById(R.id.login_switch).performClick();
        assertEquals(View.VISIBLE, login.phoneInput.getVisibility());
        assertEquals("", login.phoneInput.getText().toString());
        assertEquals(View.VISIBLE, login.passwordInput.getVisibility());
    }

    @Test
    public void loginAskedToInterruptTheCustomerLogsTheCustomerOut() throws Exception {
        registerAtServer("secret");
        // A customer is signed up and loaded into the cache first. With the InterruptFriendChatMSG
        // extra, the merchant login ends that customer's session, and the server store no longer
        // holds its token.
        LoginSession customer = SignedInCustomer.signUp(app, "13900000011");
        AppUtil.getCachedUser(app);
        HotelLoginActivity login = Robolectric.buildActivity(HotelLoginActivity.class,
                new Intent().putExtra("InterruptFriendChatMSG", true)).setup().get();

        login.phoneInput.setText(MOBILE);
        login.passwordInput.setText("secret");
        login.findViewById(R.id.hotel_submit).performClick();

        assertEquals(HotelMainActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
        assertFalse(StandInServer.store().sessions.containsKey(customer.token));
    }

    @Test
    public void newMerchantSignsUpRowByRowAndOpensHome() throws Exception {
        HotelRegisterActivity register = Robolectric.buildActivity(HotelRegisterActivity.class).setup().get();

        // Each row opens a dialog. In the type row, radio1 followed by the dialog's enter button
        // fills the row's text.
        row(register, R.id.register_type_warp).findViewById(R.id.radio1).performClick();
        enter();
        assertEquals("外卖", text(register, R.id.register_type));
        type(register, R.id.register_mobile_warp, MOBILE);
        // A two-character password is refused in the error tip while its dialog stays latest, so
        // enter("1234") retypes in that same dialog.
        type(register, R.id.register_password_warp, "12");
        assertEquals("密码长度应在3-16位！", text(register, R.id.errorTip));
        enter("1234");
        type(register, R.id.register_name_warp, "小馆(东店)");
        // ASCII parentheses in the name come back as full-width ones, both on screen and at the
        // server.
        assertEquals("小馆（东店）", text(register, R.id.register_name));
        type(register, R.id.register_telephone_warp, "020-12345678");
        ListView areas = row(register, R.id.register_buisness_warp).findViewById(R.id.account_listview);
        // Three taps on the same list, at positions 0, 0 and 3. The row then reads as three
        // space-separated names, so each tap descends one level before enter confirms.
        for (int position : new int[] {0, 0, 3})
            areas.performItemClick(null, position, 0);
        enter();
        assertEquals("广东省 广州市 天河区 ", text(register, R.id.register_buisness));
        type(register, R.id.register_address_warp, "天河路");
        // Too short an address is refused the same way as the password and is retyped in the
        // dialog that is still open.
        assertEquals("请输入详细的地址~", text(register, R.id.errorTip));
        enter("天河路一百号");
        register.findViewById(R.id.btn_hotel_register).performClick();

        // The registration reply lands after the click, so the test waits for the cached shop. It
        // then reads the server's record to check the name, type and county that were sent.
        await(() -> AppUtil.cachedShop != null);
        JSONObject hotel = StandInServer.store().hotels.get(AppUtil.cachedShop.id);
        assertEquals("小馆（东店）", hotel.getString("ItemName"));
        assertEquals(8, hotel.getInt("HotelType"));
        assertEquals(440106, hotel.getInt("County"));
        // After sign-up the latest dialog's submit button leads on to home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals(HotelMainActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCodeThenUsedToLogIn() throws Exception {
        int hotelId = registerAtServer("secret");
        HotelForgetPasswordActivity reset = Robolectric.buildActivity(HotelForgetPasswordActivity.class,
                new Intent().putExtra("userType", 1)).setup().get();
        ((EditText) reset.findViewById(R.id.txt_mobile)).setText(MOBILE);
        View submit = reset.findViewById(R.id.btn_info_submit);
        // One submit button serves every step. The first click asks for a code, and validCode is
        // set once the server has texted it.
        submit.performClick();
        await(() -> reset.validCode != null);

        EditText field = reset.findViewById(R.id.txt_valid_code);
        // A wrong code is refused at once with a toast. The code the store recorded for this
        // mobile is then accepted, and the same field takes the new password.
        field.setText("000");
        submit.performClick();
        assertEquals("验证码输入有误！", ShadowToast.getTextOfLatestToast());
        field.setText(StandInServer.store().codes.get(MOBILE));
        submit.performClick();
        // The field now holds the password: 12 is too short, and newpass passes.
        field.setText("12");
        submit.performClick();
        assertEquals("密码长度应在3-16位！", ShadowToast.getTextOfLatestToast());
        field.setText("newpass");
        submit.performClick();

        // Success shows an alert. Its positive button logs in with the new password and opens home
        // for the same hotel.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HotelMainActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
        assertEquals(hotelId, AppUtil.cachedShop.id);
    }

    /** Registers the merchant at the server only; returns the hotel id. */
    private int registerAtServer(String password) throws Exception {
        // Calls HotelRegisterForAPP directly, skipping the screens, and reads ID from the JSON
        // carried in the reply's hint.
        return new JSONObject(call(app, "HotelRegisterForAPP", RequestBuilder.buildHotelRegisterRequest(MOBILE, password,
                23.1f, 113.3f, "", "小馆", false, "020-1234", "", 440000, 440100, 440106, 0, "天河路1号", "", "", 2)).hint)
                .getInt("ID");
    }

    private static Dialog row(HotelRegisterActivity register, int rowId) {
        // Clicking a row shows its dialog. The latest dialog must exist, or the test fails here.
        register.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static void type(HotelRegisterActivity register, int rowId, String text) {
        row(register, rowId);
        enter(text);
    }

    /**
     * Fills the shared edit box of the latest dialog and confirms it. enter() on its own confirms
     * without typing, for rows where a choice is made.
     */
    private static void enter(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hotel_register_edit)).setText(text);
        enter();
    }

    private static void enter() {
        ShadowDialog.getLatestDialog().findViewById(R.id.hotel_register_enter).performClick();
    }

    private static String text(HotelRegisterActivity register, int id) {
        return ((TextView) register.findViewById(id)).getText().toString();
    }
}
