package com.melberia.vcaidan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melberia.dao.FriendDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserSettingDao;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.BookingStatus;
import com.melberia.model.LoginSession;
import com.melberia.model.UserInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.RequestListener;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Test fixture: a customer signed up at the server stand-in through the app's HttpPostTask and kept
 * as the current login, the way the sign-up screen (FriendBindInfoActivity) leaves it: UserToken row plus Friend row.
 */
public final class SignedInCustomer {
    private SignedInCustomer() {
    }

    /** The device settings Welcome writes at the first start: Guangzhou, 2000 m, avatars and dish pictures on. */
    public static void firstStartSettings(Context ctx) {
        if (UserSettingDao.getUserSetting(ctx) != null)
            return;
        BookingStatus setting = new BookingStatus();
        setting.count = 2000;
        setting.limit = 440100;
        setting.enabled = true;
        setting.checked = true;
        setting.level = -1;
        UserSettingDao.insertUserSetting(ctx, setting);
    }

    /** Signs the mobile up and makes it the current login; clears the app's cached login first. */
    public static LoginSession signUp(Context ctx, String mobile) {
        AppUtil.cachedUser = null;
        AppUtil.cachedProfile = null;
        AppUtil.cachedPushClient = null;
        ApiResponse login = register(ctx, mobile);
        LoginSession session = LoginSession.fromLogin(login);
        UserTokenDao.insertToken(ctx, session);
        FriendDao.updateFriend(ctx, UserInfo.fromJson(login.hint));
        return session;
    }

    /** Signs the mobile up at the server only (another user of the app); the answer carries token and user. */
    public static ApiResponse register(Context ctx, String mobile) {
        String code = call(ctx, "MobileVerification", RequestBuilder.buildMobileRequest(mobile)).message;
        return call(ctx, "FriendRegisterForAPP",
                RequestBuilder.buildDeviceRegisterRequest("imsi-" + mobile, code, 23.1, 113.3, mobile, "顾客"));
    }

    /** One call through the app's JSON client; fails the test when no answer comes. */
    public static ApiResponse call(Context ctx, String method, JSONObject body) {
        final ApiResponse[] answer = new ApiResponse[1];
        new HttpPostTask(ctx, null, new RequestListener() {
            public void onStart() { }
            public void onSuccess(ApiResponse r) { answer[0] = r; }
            public void onError(String e) { answer[0] = new ApiResponse(); }
            public void onFinish() { }
        }).start(method, body);
        await(() -> answer[0] != null);
        assertTrue(method + ": " + answer[0].message, answer[0].success);
        return answer[0];
    }

    /** Runs the main looper until the condition holds (answers come from worker threads), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        assertTrue("not reached within 10 s", condition.getAsBoolean());
    }
}
