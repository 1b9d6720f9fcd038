package com.melberia.vcaidan.wxapi;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.model.PaymentInfo;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.SignedInCustomer;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test fixture for the order, payment and wallet screens: a shop, orders, wallets and top-ups made through the
 * server stand-in's own calls, and the taps a user makes on the app's dialogs.
 */
public final class PayFixture {
    public static final String PASSWORD = "135790";
    public static final String SHOP_MOBILE = "13800000009";
    public static String shopToken;
    public static int shopId;
    public static int dishId;
    private static String shopLogin;

    private PayFixture() {
    }

    /** Clears the logins and shop the app keeps in static fields, so each test starts signed out. */
    public static void forget() {
        AppUtil.cachedUser = null;
        AppUtil.cachedUser2 = null;
        AppUtil.cachedShop = null;
        AppUtil.cachedProfile = null;
    }

    /** A takeaway shop with online payment open, a packing fee of 2 yuan a dish and one dish at 25 yuan. */
    public static void openShop(Context ctx) throws JSONException {
        ApiResponse login = call(ctx, "HotelRegisterForAPP", RequestBuilder.buildHotelRegisterRequest(SHOP_MOBILE, "secret",
                23.1f, 113.3f, "", "小馆", true, "020-1234", "", 440000, 440100, 440106, 0, "天河路1号", "", "", 2));
        shopToken = login.message;
        shopLogin = login.hint;
        shopId = new JSONObject(login.hint).getInt("ID");
        int type = id(call(ctx, "PublishGoodsTypeForWeekSP1", RequestBuilder.buildGoodTypeSaveRequest(shopToken, 0, "热菜", 1, 127, 0)));
        dishId = id(call(ctx, "PublishGoods", RequestBuilder.buildGoodsSaveRequest(shopToken, 0, type, "宫保鸡丁", "份", 25, 0, "",
                false, false, "", 99, 0, "")));
        call(ctx, "StartHotelPayment", RequestBuilder.buildStateRequest(shopToken, 1));
        call(ctx, "UpdateHotelTakeawayInfo", RequestBuilder.buildTakeawayRequest(shopToken, true, 3000, 30, 0, 2f));
    }

    /** Makes the shop's merchant the app's current login, as the merchant login screen leaves it. */
    public static void signInShop(Context ctx) {
        ApiResponse login = new ApiResponse();
        login.success = true;
        login.message = shopToken;
        login.hint = shopLogin;
        LoginSession session = LoginSession.fromLogin(login);
        UserTokenDao.insertToken(ctx, session);
        UserTokenDao.setCurrentUserType(ctx, 1);
        HotelDao.insertHotel(ctx, Restaurant.parseRestaurant(shopLogin));
        forget();
    }

    /** A customer signed up with the mobile, and the shop open with its merchant signed in on this device. */
    public static LoginSession customerAndShop(Context ctx, String mobile) throws JSONException {
        forget();
        AppUtil.cachedConfig = null;
        LoginSession customer = SignedInCustomer.signUp(ctx, mobile);
        openShop(ctx);
        signInShop(ctx);
        return customer;
    }

    /** Places an order of n dishes as the ordering screens send it: 0 takeaway, 1 scan (room A08), 2 pre-order. */
    public static OrderInfo placeOrder(Context ctx, String token, int n, int fromType) {
        ApiResponse r = call(ctx, "SaveOrder", RequestBuilder.buildOrderCreateRequest(token, shopId, "13900000000",
                fromType == 0 ? "天河路2号" : "", 0, fromType == 1 ? "A08" : "", fromType == 2 ? "2030/5/1/19:30" : "",
                fromType == 2 ? 2 : 0, 0, fromType == 2, "少辣", Collections.singletonList(dishId),
                Arrays.asList((double) n), Collections.singletonList(""), "顾客", 0, 0, fromType));
        return OrderInfo.parseOrderWithPay(r.hint, true);
    }

    public static void openWallet(Context ctx, String token) throws JSONException {
        call(ctx, "OpenWallet", new JSONObject().put("token", token).put("password", PASSWORD));
    }

    /** Tops the wallet up through the Alipay stand-in set to paid, which notifies the server as the payment service would. */
    public static void topUp(Context ctx, String token, double amount) {
        ApiResponse r = call(ctx, "GenerationPay", RequestBuilder.buildPaymentRequest(token, 4, amount,
                PaymentInfo.buildAlipayOrderInfo(amount), CommonUtils.createNonce()));
        PaymentInfo p = PaymentInfo.parseAlipayInfo(r.hint);
        AliPay.setPaidForTests(true);
        try {
            new AliPay(null, null).pay(PaymentInfo.buildOrderString(p.notifyUrl, p.sellerId, p.partner, p.orderNum, amount));
        } finally {
            AliPay.setPaidForTests(false);
        }
    }

    public static double balance(Context ctx, String token) throws JSONException {
        return new JSONObject(call(ctx, "QueryWallet", RequestBuilder.buildTokenQueryRequest(token)).hint).getDouble("Balance");
    }

    /** Types the password into the pay password dialog now showing and confirms it. */
    public static void enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.hintEt)).setText(password);
        dialog.findViewById(R.id.dialog_cancel).performClick();
    }

    /** Taps the confirm button of the enter-or-cancel dialog now showing. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
    }

    /** Taps the button or row showing this text in the dialog now showing. */
    public static void choose(String text) {
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text, item);
        item.performClick();
    }

    /** Whether a dialog holding this view is showing now. */
    public static boolean dialogShowing(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
    }

    /** Waits for the next screen the app starts and takes it. */
    public static Intent awaitStarted(Context ctx) {
        await(() -> shadowOf((Application) ctx.getApplicationContext()).peekNextStartedActivity() != null);
        return shadowOf((Application) ctx.getApplicationContext()).getNextStartedActivity();
    }

    /** Waits until the view shows the text (answers come from worker threads). */
    public static void awaitText(View view, String text) {
        await(() -> ((TextView) view).getText().toString().contains(text));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static int id(ApiResponse r) throws JSONException {
        return new JSONObject(r.hint).getInt("ID");
    }
}
