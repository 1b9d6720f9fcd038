package com.melberia.vcaidan;

import android.content.Context;

import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;

import standin.server.StandInServer;

/**
 * Test fixture: a restaurant registered at the server stand-in through HotelRegisterForAPP and kept
 * as the merchant login the way HotelRegisterActivity / HotelLoginActivity leave it: the type-1
 * UserToken row, the Hotel row and AppUtil.cachedUser2 / cachedShop.
 */
public final class SignedInMerchant {
    public static final String PASSWORD = "123456";

    private SignedInMerchant() {
    }

    /**
     * Registers the mobile as a restaurant; verified merchants (member marketing) log in once more. The
     * settings row the welcome screen writes on the first run (pictures shown) is written as well.
     */
    public static Restaurant register(Context ctx, String mobile, boolean verified) throws Exception {
        SignedInCustomer.firstStartSettings(ctx);
        ApiResponse r = SignedInCustomer.call(ctx, "HotelRegisterForAPP", RequestBuilder.buildHotelRegisterRequest(mobile,
                PASSWORD, 23.1f, 113.3f, "", "测试饭店", false, "020-12345678", "", 0, 0, 0, 0, "天河路一百号", "", "", 2));
        if (verified) {
            // The operator verifies merchants; no call of the web service does, so the stand-in's row is set.
            StandInServer.store().hotels.get(LoginSession.fromLogin(r).userId).put("VerifyState", 1);
            r = SignedInCustomer.call(ctx, "LoginForHotelValid", RequestBuilder.buildAccountLoginRequest(mobile, PASSWORD, "imsi"));
        }
        LoginSession session = LoginSession.fromLogin(r);
        Restaurant hotel = Restaurant.parseRestaurant(r.hint);
        UserTokenDao.deleteTokensByType(ctx, 1);
        UserTokenDao.insertToken(ctx, session);
        HotelDao.insertHotel(ctx, hotel);
        AppUtil.cachedUser2 = session;
        AppUtil.cachedShop = hotel;
        return hotel;
    }
}
