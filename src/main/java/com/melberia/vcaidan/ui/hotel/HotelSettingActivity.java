/*
 * Hosts the shop settings menu, where one click handler sends each settings row either to its own
 * screen or, for the location row, to a confirmation dialog. Confirming that dialog is left to
 * SettingDialogConfirmListener. The static updateLocation posts the coordinates held in
 * LocationModel with the cached user's token and reports back through onResult. The Volley queue
 * comes from the application object in onCreate and is cancelled for this activity in onStop.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.dao.RequestBuilder;
import com.melberia.utils.AppUtil;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.model.ApiResponse;
import com.melberia.vcaidan.R;
import com.android.volley.RequestQueue;

import org.json.JSONObject;

/**
 * Implements ResultCallback so ServiceRequester can hand each reply back together with its request
 * type.
 */
public class HotelSettingActivity extends Activity implements ResultCallback {
	Context context;
	RequestQueue queue;
	ServiceRequester request;
	
	// Sends the current location to the server.
	static void updateLocation(HotelSettingActivity activity) {
		// A new requester is built on every call with the activity as its callback, so the reply
		// reaches onResult under the type "UpdateMyLatLng".
		activity.request = new ServiceRequester(activity.context, activity.queue, activity, null);
		ImageView imageProgressBar = (ImageView) activity.findViewById(R.id.CusImaProgressBar);
		activity.request.setLoadingOptions("正在更新地址位置信息...", imageProgressBar, true);
		// Reuses the nearby-view request builder with the user's token, LocationModel's latitude
		// and longitude, and an empty last argument.
		JSONObject json = RequestBuilder.buildNearbyViewDateRequest(AppUtil.cachedUser2.token, LocationModel.lat, LocationModel.lng, "");
		activity.request.postJsonRequest("UpdateMyLatLng", json);
	}
	
	@Override
	public final void onResult(String type, ApiResponse result) {
		// Only the location update is handled, and only success shows a message; a failed update
		// shows nothing here.
		if ("UpdateMyLatLng".equals(type)) {
			if (result.success) {
				DialogHelper.showToast(context, "更新成功！");
			}
		}
	}
	
	/**
	 * Switches on the id of the clicked view; an id not listed below does nothing.
	 */
	public void hotelSettiing(View v) {
		Intent in;
		switch (v.getId()) {
			case R.id.upDateLocation:
				//request  location
				final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_enter_or_cancel, null);
				// 创建对话框
				final Dialog dialog = new Dialog(context, R.style.MyDialog);

				TextView hotelTitle = (TextView) inflate.findViewById(R.id.hotel_dialog_title);
				TextView title = (TextView) inflate.findViewById(R.id.dialog_title);
				// enter or cancel
				Button enter = (Button) inflate.findViewById(R.id.dialog_enter);
				// enter or cancel
				Button cancel = (Button) inflate.findViewById(R.id.dialog_cancel);
				
				// Touching outside does not close the dialog, so it can only be closed through one
				// of its two buttons.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(inflate);
				dialog.show();
				// set title
				hotelTitle.setText("温馨提示");
				title.setText("确定要更新当前地理位置吗？");
				
				// Both listeners receive this activity and the dialog; what a confirm does is
				// decided inside SettingDialogConfirmListener, not here.
				cancel.setOnClickListener(new SettingDialogCancelListener(HotelSettingActivity.this, dialog));

				enter.setOnClickListener(new SettingDialogConfirmListener(HotelSettingActivity.this, dialog));
				break;
			case R.id.nfcTable:
				// write nfc
				in = new Intent(context, HotelWriteNFCActivity.class);
				startActivity(in);
				break;
			case R.id.printerSetting:
				// set printer
				in = new Intent(context, HotelPrintSetActivity.class);
				startActivity(in);
				break;
			case R.id.setPay:
				//set payWay
				in = new Intent(context, HotelSettingPayActivity.class);
				startActivity(in);
				break;
			case R.id.upDateHotelViewPic:
				in = new Intent(context, HotelSettingBackGroundActivity.class);
				// One screen serves two settings: false makes HotelSettingBackGroundActivity edit
				// the shop background, and true makes it edit the scan cover.
				in.putExtra("isComeFromSanCodeCover", false);
				startActivity(in);
				break;
			case R.id.setScanView:
				in = new Intent(context, HotelSettingBackGroundActivity.class);
				in.putExtra("isComeFromSanCodeCover", true);
				startActivity(in);
				break;
			case R.id.setTakeAway:
				//外卖设置
				in = new Intent(context, HotelTakeAwaySetActivity.class);
				startActivity(in);
				break;
			case R.id.setCoupon:
				//优惠券设置
				in = new Intent(context, HotelCouponSettingActivity.class);
				startActivity(in);
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_setting);
		context = this;
		
		// Runs before any request on this screen reads AppUtil.cachedUser2.token.
		AppUtil.getSecondUser(context);
		queue = ((Location) getApplication()).getQueue();
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "设置");
		// The takeaway and coupon rows are shown only for a cached shop whose hotelType is 2;
		// otherwise they keep the visibility set in the layout.
		if (AppUtil.cachedShop != null) {
			if (AppUtil.cachedShop.hotelType == 2) {
				findViewById(R.id.setTakeAway).setVisibility(View.VISIBLE);
				findViewById(R.id.setCoupon).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onStop() {
		// Volley cancels the pending requests in the shared queue whose tag equals this activity.
		queue.cancelAll(this);
		super.onStop();
	}
	
}
