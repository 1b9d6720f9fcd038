/*
 * Shows the unbind layout and sets the back button's title; the screen has no other behaviour of
 * its own.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

/**
 * 解除绑定界面
 *
 */
public class UnboundBankActivity extends Activity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_unbound_bank);

		context = this;
		LoadingNavHelper.setBackButtonText(context, "解除绑定");
	}

}
