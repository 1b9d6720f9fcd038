/*
 * Shows the online-pay layout and sets the navigation back-button title; it holds no other state
 * or behavior.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

public class OnLinePayActivity extends Activity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_onlinepay);
		context = this;

		LoadingNavHelper.setBackButtonText(context, "在线支付");
	}

}
