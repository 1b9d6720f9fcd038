package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static com.melberia.vcaidan.ui.hotel.MerchantCatalogueTest.pickPicture;
import static com.melberia.vcaidan.ui.hotel.MerchantCatalogueTest.unguard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melberia.dao.CuisineDao;
import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.TagDao;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.wxapi.PayFixture;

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

/** The merchant's profile screen: fields, cuisines and tags, avatar, password and the switch to the customer side. */
@RunWith(RobolectricTestRunner.class)
public class MerchantProfileTest {
    /**
     * Registers the merchant and later logs in with the new password.
     */
    private static final String MOBILE = "13800000031";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp; the cuisine test replaces it with the tea house it signs up.
     */
    private int hotelId;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void setUp() throws Exception {
        PayFixture.forget();
        // Registration signs this merchant in, so the account screen opens on its hotel.
        hotelId = SignedInMerchant.register(app, MOBILE, false).id;
    }

    @Test
    public void nameAndPriceRangeAreSavedAtTheServer() throws Exception {
        HotelAccountActivity account = Robolectric.buildActivity(HotelAccountActivity.class).setup().get();
        // The name dialog uses hotel_register_edit, the same field the password dialog uses for
        // the repeated password.
        dialog(account, R.id.hotel_name_warp);
        type(R.id.hotel_register_edit, "新名字");
        save(account);
        assertEquals("新名字", server().getString("ItemName"));

        Dialog prices = dialog(account, R.id.hotel_per_consumption_warp);
        ((EditText) prices.findViewById(R.id.hotel_min)).setText("20");
        ((EditText) prices.findViewById(R.id.hotel_max)).setText("80");
        save(account);
        // Prices are doubles at the server, so they are compared within 0.001.
        assertEquals(80, server().getDouble("MaxPrice"), 0.001);
        assertEquals(20, server().getDouble("MinPrice"), 0.001);
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        // The cached shop changes too, not just the server's copy.
        assertEquals("新名字", AppUtil.cachedShop.itemName);
    }

    @Test
    public void cuisinesStopAtThreeAndTagsAtFive() throws Exception {
        // Specialty tags are offered to hotel type 1, which only the server's sign-up call makes (the screen offers 2 and 8).
        ApiResponse login = call(app, "HotelRegisterForAPP", RequestBuilder.buildHotelRegisterRequest("13800000032", "secret",
                23.1f, 113.3f, "", "茶楼", false, "020-1234", "", 440000, 440100, 440106, 0, "天河路3号", "", "", 1));
        // Replaces the stored type-1 sessions and the stored hotel with the tea house, so the
        // account screen opens on it.
        UserTokenDao.deleteTokensByType(app, 1);
        UserTokenDao.insertToken(app, LoginSession.fromLogin(login));
        HotelDao.insertHotel(app, Restaurant.parseRestaurant(login.hint));
        PayFixture.forget();
        // Server lookups in this test must use the tea house's id, not the one from setUp.
        hotelId = new JSONObject(login.hint).getInt("ID");
        HotelAccountActivity account = Robolectric.buildActivity(HotelAccountActivity.class).setup().get();
        // The dialogs need the cuisine and tag lists, which the screen fills in after opening.
        await(() -> CuisineDao.getCuisineCount(app) > 0 && TagDao.getTagCount(app) > 0);

        // Four cuisines are tapped, but only three are kept at the server and on the screen.
        pickRows(dialog(account, R.id.hotel_goods_style_warp), 4);
        save(account);
        assertEquals(3, server().getString("DishClass").split(",").length);
        assertEquals(3, account.selectedCuisineNames.size());

        // Six tags are tapped and five are saved.
        pickRows(dialog(account, R.id.hotel_specialty_warp), 6);
        save(account);
        assertEquals(5, server().getString("Tag").split(",").length);
    }

    @Test
    public void newPasswordNeedsSixCharactersAndThenANewLogin() throws Exception {
        HotelAccountActivity account = Robolectric.buildActivity(HotelAccountActivity.class).setup().get();
        dialog(account, R.id.hotel_change_password_warp);
        type(R.id.hotel_oldPWD, SignedInMerchant.PASSWORD);
        type(R.id.hotel_newPWD1, "12345");
        type(R.id.hotel_register_edit, "12345");
        // Enters here rather than with save, since the short password is rejected before any
        // server call.
        enter();
        assertEquals("请输入6位或以上的密码!", ShadowToast.getTextOfLatestToast());

        type(R.id.hotel_newPWD1, "654321");
        type(R.id.hotel_register_edit, "654321");
        enter();
        // An accepted password change sends the merchant to the login screen and clears
        // cachedUser2.
        assertEquals(HotelLoginActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
        assertTrue(AppUtil.cachedUser2 == null);
        // The server's answer to a login with the new password must carry a non-empty message.
        assertFalse(call(app, "LoginForHotelValid", RequestBuilder.buildAccountLoginRequest(MOBILE, "654321", "imsi")).message.isEmpty());
    }

    @Test
    public void avatarIsUploadedFromThePictureChooser() throws Exception {
        HotelAccountActivity account = Robolectric.buildActivity(HotelAccountActivity.class).setup().get();
        pickPicture(account, account.findViewById(R.id.hotel_face_warp));
        // The screen uploads the chosen picture and then stores the resulting face in the cached
        // shop, which must match the server's Face.
        await(() -> AppUtil.cachedShop.face != null && !AppUtil.cachedShop.face.isEmpty());
        assertEquals(server().getString("Face"), AppUtil.cachedShop.face);
    }

    @Test
    public void switchingToTheCustomerSideSignsTheMerchantOut() throws Exception {
        HotelAccountActivity account = Robolectric.buildActivity(HotelAccountActivity.class).setup().get();
        // Read before switching, since the session is checked at the server afterwards.
        String token = AppUtil.cachedUser2.token;
        unguard();
        account.findViewById(R.id.switchToFriend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();

        assertEquals(MainActivity.class.getName(), PayFixture.awaitStarted(app).getComponent().getClassName());
        assertFalse(StandInServer.store().sessions.containsKey(token));
        assertTrue(account.isFinishing());
    }

    private JSONObject server() {
        return StandInServer.store().hotels.get(hotelId);
    }

    private static Dialog dialog(HotelAccountActivity account, int rowId) throws Exception {
        unguard();
        account.findViewById(rowId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the first n rows of the dialog's option list. */
    private static void pickRows(Dialog dialog, int n) {
        ListView list = dialog.findViewById(R.id.account_listview);
        // populateItems makes the list create its row views, so getChildAt returns a view for each
        // index.
        org.robolectric.Shadows.shadowOf(list).populateItems();
        // The row index serves as both position and id; n beyond the list's row count makes
        // getChildAt return null.
        for (int i = 0; i < n; i++)
            list.performItemClick(list.getChildAt(i), i, i);
    }

    private static void type(int fieldId, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(fieldId)).setText(text);
    }

    private static void enter() {
        ShadowDialog.getLatestDialog().findViewById(R.id.hotel_register_enter).performClick();
    }

    /** Enters the dialog and waits until the screen has handled the server's answer (its progress image hides again). */
    private static void save(HotelAccountActivity account) {
        enter();
        await(() -> account.findViewById(R.id.CusImaProgressBar).getVisibility() == View.GONE);
    }
}
