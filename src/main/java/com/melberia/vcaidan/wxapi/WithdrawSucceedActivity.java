/*
 * Shows the withdrawal confirmation from the "banlance" and "bankModel" extras plus the cached
 * shop name. The creation time and the serial number are both built from the device clock when the
 * screen opens. Back is disabled. onClickFinish saves "RechargeSucceed" as true and returns to
 * PayAccountManageActivity.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.model.CardInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

/**
 * 酒店提现成功
 * 
 */
public class WithdrawSucceedActivity extends Activity {

	private Context context;
	private String balance;
	private CardInfo bankModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_withdraw_succeed);

		context = this;
		// Loads AppUtil.cachedShop, which the shop name lookup below needs.
		AppUtil.getCachedShop(context);
		/* 获取传值 */
		balance = getIntent().getStringExtra("banlance");
		bankModel = (CardInfo) getIntent().getSerializableExtra("bankModel");

		/* 提现金额赋值 */

		TextView moneyYuan = (TextView) findViewById(R.id.banlance);
		// The amount string from the previous step is run through formatMoney for display.
		moneyYuan.setText("￥ " + CommonUtils.formatMoney(balance));
		((Button) findViewById(R.id.btnBack)).setText("提现详情");
		((Button) findViewById(R.id.btnBack)).setEnabled(false);
		TextView orderNum = (TextView) findViewById(R.id.hotelName);
		orderNum.setText(AppUtil.cachedShop.itemName);
		/* 当银行卡不为空时赋值 */
		if (bankModel != null) {
			TextView cardNum = (TextView) findViewById(R.id.account);
			cardNum.setText(bankModel.getMaskedAccount());
		}

		/* 创建时间与流水号设置 */
		TextView createTime = (TextView) findViewById(R.id.createTime);
		createTime.setText(CommonUtils.currentTime("yyyy-MM-dd HH:mm:ss"));

		TextView transNum = (TextView) findViewById(R.id.transNum);
		// The serial number is the current time as 17 digits, from the year down to milliseconds.
		transNum.setText(CommonUtils.currentTime("yyyyMMddHHmmssSSS"));

	}

	/* 屏蔽返回键 */
	@Override
	public void onBackPressed() {
	}

	/* 点击提现完成 */
	public void onClickFinish(View v) {
		CommonUtils.putBoolean(context, "RechargeSucceed", true);
		Intent intent = new Intent(context, PayAccountManageActivity.class);
		// CLEAR_TOP closes any activities above an existing PayAccountManageActivity instead of
		// stacking a new copy on them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}
