/*
 * Shows a shop's cover image after a scan and offers two ways on: entering the shop to order, or
 * opening its discount view. onCreate reads the cover URL and the hotel, room, account and
 * account-type ids from the launching intent. startOrder posts those ids, with the current
 * location, to the ScanHotelByRoomCode route, and onResult turns the reply into a launch of
 * FriendSelectGoodsActivity. Requests go through the application's shared Volley queue, and onStop
 * cancels them.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.RoomCode;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendBrowseHotelViewActivity;
import com.melberia.vcaidan.ui.friend.FriendSelectGoodsActivity;
import com.melberia.utils.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家大图展示页面（扫描入口）
 */
public class HotelCoverActivity extends Activity implements ResultCallback {

    /**
     * Receives replies to requests this activity sends with itself as the callback. Only the
     * ScanHotelByRoomCode route is handled, and a successful scan replaces this screen with the
     * goods selection screen.
     */
    @Override
    public final void onResult(String route, ApiResponse response) {
        // A failed reply or an empty hint ends here silently, so the user sees no toast in that
        // case.
        if(!response.success || CommonUtils.isEmpty(response.hint)) return;
        if(route.equals("ScanHotelByRoomCode")) {
            RoomCode roomCode = null;
            ArrayList<FoodOrderItem> orderFoodList = null;
            try {
                // The hint holds a JSON array whose first element is the room code and whose
                // optional second element is the list of foods already ordered. A one-element
                // array leaves orderFoodList null, and that null is passed on as the orderDetail
                // extra.
                JSONArray array = new JSONArray(response.hint);
                if (array.length() > 0) roomCode = RoomCode.parseRoomCode(array.getString(0));
                if (array.length() > 1) orderFoodList = FoodOrderItem.parseFoodList(array.getString(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A parse error on the first element leaves roomCode null, so the user gets this
            // toast. A parse error on the second element only leaves the food list null.
            if (roomCode == null) {
                DialogHelper.showToast(context, "很抱歉！获取商家信息失败。");
            } else {
                // Reply code 1 is the only value that allows sending an order from the scan; any
                // other code passes false.
                boolean canScanSendOrder = (response.code == 1);
                Intent intent = new Intent(context, FriendSelectGoodsActivity.class);
                // The outgoing keys are hotelID and roomID, while the incoming extras read in
                // onCreate are hotelId and roomId.
                intent.putExtra("hotelID", hotelId);
                intent.putExtra("roomID", roomId);
                intent.putExtra("icaidanAccount", icaidanAccount);
                intent.putExtra("roomName", response.message);
                intent.putExtra("orderDetail", orderFoodList);
                intent.putExtra("canScanSendOrder", canScanSendOrder);
                intent.putExtra("isScan", true);
                startActivity(intent);
                // Finishing means Back from the goods screen skips this cover page.
                finish();
            }
        }
    }

    private Context context;
    private ServiceRequester orderTask;
    private String coverUrl;
    /**
     * These come from intent extras and default to 0 when the launcher does not set them.
     */
    private int hotelId, roomId, icaidanAccount, accountType;
    private ImageView coverView;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_cover);
        context = this;
        // The application object must be a Location subclass, because its getQueue() provides the
        // queue shared with other screens.
        queue = ((Location) this.getApplication()).getQueue();
        coverView = (ImageView) findViewById(R.id.hotel_cover);
        // The cover view starts disabled, and CoverImageListener receives the result of the image
        // load.
        coverView.setEnabled(false);

        Intent intent = this.getIntent();
        coverUrl = intent.getStringExtra("hotelCover");
        icaidanAccount = intent.getIntExtra("icaidanAccount", 0);
        hotelId = intent.getIntExtra("hotelId", 0);
        roomId = intent.getIntExtra("roomId", 0);
        accountType = intent.getIntExtra("accountType", 0);
        ImageLoadTask cover = new ImageLoadTask();
        cover.loadWithOptions(context, coverView, coverUrl, -1, true, true, new CoverImageListener(this), null);
    }

    @Override
    protected void onStop() {
        // In Volley, cancelAll(tag) drops only the requests tagged with this activity, so a reply
        // cannot arrive after the screen has stopped.
        queue.cancelAll(this);
        super.onStop();
    }

    //打开商家
    public void startOrder(View view) {
        // A new requester is created on each tap. It is stored in orderTask and reports back
        // through onResult.
        orderTask = new ServiceRequester(context, queue, this, null);
        ImageView progress = (ImageView) findViewById(R.id.CusImaProgressBar);
        orderTask.setLoadingOptions("正在进入商家...", progress, true);
        // The position comes from the static LocationModel coordinates. The request sends the
        // cached user's token, the hotel and room ids, and the account type.
        JSONObject requestObj = RequestBuilder.buildHotelRoomLocationRequest(AppUtil.getCachedUser(context).token, hotelId, roomId,
                LocationModel.lat, LocationModel.lng, accountType, true);
        orderTask.postJsonRequest("ScanHotelByRoomCode", requestObj);
    }

    //进入优惠信息
    public void discountInfo(View view) {
        Intent intent = new Intent(context, FriendBrowseHotelViewActivity.class);
        intent.putExtra("hotelID", hotelId);
        startActivity(intent);
        // Finishing here means the discount view also replaces the cover page on the back stack.
        finish();
    }
}
