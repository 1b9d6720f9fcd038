/*
 * Lets the shop choose one of three online payment modes, 0, 1 or 2, shown as radio buttons.
 * onCreate checks the button for the mode saved locally under "OpenOnlinePayment". enablePay sends
 * the checked mode with the user's token as StartHotelPayment. The local value is replaced and the
 * screen closed only after the server reports success.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.android.volley.RequestQueue;

import org.json.JSONObject;

public class HotelSettingPayActivity extends Activity implements ResultCallback {
	private Context context;
	private RequestQueue queue;
	private ServiceRequester request;
	// pay button
	private Button payButton;
	// pay type radio group
	private RadioGroup rg;
	/**
	 * Holds the mode that was last loaded or chosen; enablePay sends this value whenever no listed
	 * button is checked.
	 */
	private int payType;
	
	@Override
	public final void onResult(String type, ApiResponse result) {
		// The type is not checked, because this screen sends only StartHotelPayment. A failure
		// leaves both the saved mode and the screen as they are.
		if (result.success) {
			CommonUtils.putInt(context, "OpenOnlinePayment", payType);
			finish();
		}
	}
	
	public void enablePay(View v) {
		request = new ServiceRequester(this, queue, this, null);
		ImageView imageProgressBar = (ImageView) findViewById(R.id.CusImaProgressBar);
		// The pay button is passed along with the loading text and the spinner view.
		request.setLoadingOptions("正在更改支付设置，请稍后...",imageProgressBar, false, payButton);
		
		switch (rg.getCheckedRadioButtonId()) {
			case R.id.payType_No:
				payType = 0;
				break;
			case R.id.payType_Yes:
				payType = 1;
				break;
			case R.id.payType_Only:
				payType = 2;
				break;
			// With no listed button checked, payType keeps its previous value.
			default:
				break;
		}

		JSONObject json = RequestBuilder.buildStateRequest(AppUtil.cachedUser2.token,payType);
		
		request.postJsonRequest("StartHotelPayment", json);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_setting_pay);
		context = this;
		queue = ((Location) getApplication()).getQueue();
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "支付设置");
		
		payButton = (Button) findViewById(R.id.payBtn);
		rg = (RadioGroup) findViewById(R.id.radioGroup);
		// A stored value other than 0, 1 or 2 leaves every button unchecked.
		payType = CommonUtils.getInt(context, "OpenOnlinePayment");
		switch (payType) {
			case 0:
				rg.check(R.id.payType_No);
				break;
			case 1:
				rg.check(R.id.payType_Yes);
				break;
			case 2:
				rg.check(R.id.payType_Only);
				break;
		}
	}

	@Override
	protected void onStop() {
		// Cancels this activity's pending requests in the shared queue.
		queue.cancelAll(this);
		super.onStop();
	}

}
