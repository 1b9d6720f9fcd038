/*
 * Edits the shop's takeaway settings: whether takeaway is on, the distance limit, the time, the
 * delivery cost and the packing cost. onCreate fills the fields from the cached shop. btnSave
 * parses the fields into the pending values and posts UpdateHotelTakeawayInfo. The pending values
 * are copied into the shop and the screen is closed only when onResult sees that request succeed,
 * so a failed save leaves the cached shop untouched.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.baidu.exts.Location;
import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.android.volley.RequestQueue;

import org.json.JSONObject;

public class HotelTakeAwaySetActivity extends Activity implements ResultCallback {
	private Context context;
	private RequestQueue queue;
	private ServiceRequester request;
	
	Restaurant shopInfo;
	private EditText timeEdit;
	private EditText distanceEdit;
	private ToggleButton takeAwayToggle;
	private EditText deliveryCostEdit;
	private EditText packCostEdit;
	/**
	 * Hold btnSave's parsed values until the server confirms the save. pendingTakeaway starts from
	 * the shop, and the toggle's listener is given this activity.
	 */
	private int pendingTime;
	private int pendingLimit;
	private int pendingDeliveryCost;
	private float pendingPackCost;
	boolean pendingTakeaway;
	
	@Override
	public final void onResult(String type, ApiResponse result) {
		if ("UpdateHotelTakeawayInfo".equals(type)) {
			// On failure nothing is applied and the screen stays open.
			if (result.success) {
				// shopInfo is the cachedShop object itself, so btnSave's values are applied to the
				// cache here and also written through HotelDao.
				shopInfo.takeawayTime = pendingTime;
				shopInfo.takeawayLimit = pendingLimit;
				shopInfo.deliveryCost = pendingDeliveryCost;
				shopInfo.packCost = pendingPackCost;
				shopInfo.isTakeaway = pendingTakeaway;
				AppUtil.cachedShop =  shopInfo;
				HotelDao.updateHotel(context, shopInfo);
				DialogHelper.showToast(context, "保存成功!");
				finish();
			}
		}
	}
	
	public void btnSave(View v) {
		// An empty time field means 30, and an empty distance field below means 2000. The variable
		// named distance is reused as scratch text for every field.
		String distance = CommonUtils.isEmpty(timeEdit.getText().toString()) ? "30" : timeEdit.getText().toString();
		pendingTime = Integer.parseInt(distance);
		
		distance = CommonUtils.isEmpty(distanceEdit.getText().toString()) ? "2000" : distanceEdit.getText().toString();
		pendingLimit = Integer.parseInt(distance);
		if (pendingLimit <= 0) pendingLimit = 30;
		// An empty delivery cost is saved as 0; otherwise the text is parsed as a whole number.
		if(deliveryCostEdit.getText().toString().length() == 0 || deliveryCostEdit.getText().toString() == null){
			pendingDeliveryCost = 0;
		}else{
			distance = CommonUtils.isEmpty(deliveryCostEdit.getText().toString()) ? "0" : deliveryCostEdit.getText().toString();
			pendingDeliveryCost = Integer.parseInt(distance);
		}
		if(packCostEdit.getText().toString().length() == 0 || packCostEdit.getText().toString() == null){
			pendingPackCost = 0;
		}else{
			distance = CommonUtils.isEmpty(packCostEdit.getText().toString()) ? "0" : packCostEdit.getText().toString();
			// Packing cost is parsed as a float, unlike the integer delivery cost.
			pendingPackCost = Float.parseFloat(distance);
		}
		// A new requester is built on each save with this activity as callback, so the reply
		// reaches onResult as UpdateHotelTakeawayInfo.
		request = new ServiceRequester(context, queue, this, null);
		ImageView imageProgressBar = (ImageView) findViewById(R.id.CusImaProgressBar);
		request.setLoadingOptions("正在保存信息...",imageProgressBar, false);
		// A limit of 0 or less is sent and stored as 30.
		JSONObject json = RequestBuilder.buildTakeawayRequest(AppUtil.cachedUser2.token, pendingTakeaway, pendingLimit, pendingTime, pendingDeliveryCost, pendingPackCost);
		request.postJsonRequest("UpdateHotelTakeawayInfo", json);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_setting_takeaway);
		context = this;
		AppUtil.getCachedShop(context);
		AppUtil.getSecondUser(context);
		// Fields saved later mutate AppUtil.cachedShop directly, because no copy is made.
		shopInfo = AppUtil.cachedShop;
		queue = ((Location) getApplication()).getQueue();
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "外卖设置");
		
		takeAwayToggle=(ToggleButton)findViewById(R.id.hotel_istakeaway);
		distanceEdit=(EditText)findViewById(R.id.takeaway_distance);
		timeEdit=(EditText)findViewById(R.id.takeaway_time);
		deliveryCostEdit=(EditText)findViewById(R.id.takeaway_DeliveryCost);
		packCostEdit=(EditText)findViewById(R.id.takeaway_PackCost);
	
		// The pending takeaway state starts as the shop's, so a save without touching the toggle
		// sends the current setting.
		pendingTakeaway = shopInfo.isTakeaway;
		takeAwayToggle.setChecked(shopInfo.isTakeaway);
		takeAwayToggle.setOnCheckedChangeListener(new TakeAwaySwitchListener(this));
		
		distanceEdit.setText(String.valueOf(shopInfo.takeawayLimit));
		// Places the cursor at the end of the filled-in text.
		distanceEdit.setSelection(String.valueOf(shopInfo.takeawayLimit).length());
		timeEdit.setText(String.valueOf(shopInfo.takeawayTime));
		timeEdit.setSelection(String.valueOf(shopInfo.takeawayTime).length());
		// A cost of 0 or -1 leaves its field blank. Saving a blank field sends 0, so a stored -1
		// becomes 0 after any save.
		if(shopInfo.deliveryCost != 0 && shopInfo.deliveryCost != -1){
			deliveryCostEdit.setText(String.valueOf(shopInfo.deliveryCost));
			deliveryCostEdit.setSelection(String.valueOf(shopInfo.deliveryCost).length());
		}
		if(shopInfo.packCost != 0 && shopInfo.packCost != -1){
			packCostEdit.setText(String.valueOf(shopInfo.packCost));
			packCostEdit.setSelection(String.valueOf(shopInfo.packCost).length());
		}
	}
	
	@Override
	protected void onStop() {
		// Cancels this activity's pending requests in the shared queue.
		queue.cancelAll(this);
		super.onStop();
	}

}
