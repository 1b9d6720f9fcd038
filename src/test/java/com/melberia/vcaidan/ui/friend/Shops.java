package com.melberia.vcaidan.ui.friend;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static com.melberia.vcaidan.SignedInCustomer.call;

import android.content.Context;

import com.baidu.exts.LocationModel;
import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.Activity2;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.SignedInMerchant;
import com.melberia.vcaidan.SignedInCustomer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Test fixture: shops set up at the server stand-in through the merchant's own calls, each right after
 * SignedInMerchant.register (the merchant's token is AppUtil.cachedUser2).
 */
final class Shops {
    /** Ids of what restaurant() published. */
    int hotelId, typeId, firstGoodsId, roomId;

    /**
     * A verified restaurant with one goods type of n dishes ("菜1" 10 yuan recommended, then 11, 12, …), a
     * reservable room "A8" and an activity running until the end of next year.
     */
    static Shops restaurant(Context ctx, String mobile, int dishes) throws Exception {
        Shops shop = new Shops();
        Restaurant hotel = SignedInMerchant.register(ctx, mobile, true);
        shop.hotelId = hotel.id;
        String token = AppUtil.cachedUser2.token;
        shop.typeId = id(call(ctx, "PublishGoodsTypeForWeekSP1", RequestBuilder.buildGoodTypeSaveRequest(token, 0, "热菜", 1, 127, 0)));
        for (int i = 1; i <= dishes; i++) {
            int id = id(call(ctx, "PublishGoods", RequestBuilder.buildGoodsSaveRequest(token, 0, shop.typeId, "菜" + i, "份",
                    9 + i, 0, "", i == 1, false, "", 99, 0, "")));
            if (i == 1)
                shop.firstGoodsId = id;
        }
        int roomType = id(call(ctx, "PublishRoomsType", RequestBuilder.buildRoomTypeSaveRequest(token, 0, "包厢", true, 0)));
        shop.roomId = id(call(ctx, "PublishRooms", RequestBuilder.buildRoomsRequest(token, 0, roomType, "A8", 0, "", 8)));
        // The merchant's device keeps its own shop; the customer's (the same test app) starts without it.
        HotelDao.deleteHotel(ctx, hotel.id);
        return shop;
    }

    /**
     * What the first start (Welcome) leaves: the default settings (Guangzhou, 2000 m), and no location fix yet.
     * Clears what earlier tests left in the app's static fields.
     */
    static void firstStart(Context ctx) {
        SignedInCustomer.firstStartSettings(ctx);
        AppUtil.cachedSetting = null;
        LocationModel.lat = LocationModel.lng = 0f;
        LocationModel.city = "";
        LocationModel.cityCode = -1;
    }

    /** Takeaway settings of the merchant signed in last: minimum order and packing fee per dish. */
    static void takeaway(Context ctx, int minimum, float packCost) {
        call(ctx, "UpdateHotelTakeawayInfo", RequestBuilder.buildTakeawayRequest(AppUtil.cachedUser2.token, true, 3000, 30, minimum, packCost));
    }

    /** Publishes an activity of the merchant signed in last the way the publish preview does (multipart with a picture). */
    static void activity(Context ctx, String title) throws Exception {
        Activity2 a = new Activity2();
        a.title = title;
        a.content = "全场八折";
        a.reminder = "需提前预约";
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        a.startTime = (year - 1) + "-01-01 00:00:00";
        a.endTime = (year + 1) + "-12-31 23:59:59";
        File pic = File.createTempFile("act", ".png");
        Files.write(pic.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        final ApiResponse[] answer = new ApiResponse[1];
        new HttpRequestTask(ctx, null, new ProgressRequestListener() {
            public void onStart() { }
            public void onProgress(int progress) { }
            public void onSuccess(ApiResponse r) { answer[0] = r; }
            public void onError(String e) { answer[0] = new ApiResponse(); }
            public void onFinish() { }
        }).execute("HotelReleaseActivities", a, AppUtil.cachedUser2.token, pic.getPath());
        await(() -> answer[0] != null);
        if (!answer[0].success)
            throw new AssertionError("HotelReleaseActivities: " + answer[0].message);
    }

    private static int id(ApiResponse r) throws Exception {
        return new JSONObject(r.hint).getInt("ID");
    }
}
