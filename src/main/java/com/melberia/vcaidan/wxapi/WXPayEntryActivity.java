/*
 * Receives payment results from the WeChat SDK through handleIntent, and Alipay results through
 * intent extras, then shows a success or failure panel. The stored flag "isFriendPayForHotel"
 * picks the mode. When it is set, no layout is loaded, and onResp passes the outcome to
 * FriendPayForHotel, clears the flag and finishes. Otherwise the recharge result layout is shown.
 * onNewIntent runs handleIntent again, so a reused instance still gets later results.
 * onClickFinish saves the outcome under "RechargeSucceed" and broadcasts a finish action.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.model.LoginSession;
import com.melberia.model.WeChatConfig;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendPayForHotel;

/**
 * 微信支付回调Activity,包括支付宝手机支付回调
 */
public class WXPayEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
	private Context context;
	private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;
	private double payMoney;
	/**
	 * Read from the "AliPaySucceed" extra; it stays false for WeChat results.
	 */
	private boolean aliPaySucceed = false;

	/* 交易失败 */
	private void showFailed(String message) {
		findViewById(R.id.RechargeFailed).setVisibility(View.VISIBLE);
		findViewById(R.id.RechargeSucceed).setVisibility(View.GONE);
		TextView txtMessage = (TextView) findViewById(R.id.failedinfo);
		txtMessage.setText(message);
	}

	/* 交易成功 */
	private void showSucceed(String transNo, String money) {
		findViewById(R.id.RechargeSucceed).setVisibility(View.VISIBLE);
		findViewById(R.id.RechargeFailed).setVisibility(View.GONE);
		TextView textPayMoney = (TextView) findViewById(R.id.payMoney);
		textPayMoney.setText("￥" + money);
		if (!CommonUtils.isEmpty(transNo)) {
			TextView textCreateTime = (TextView) findViewById(R.id.createTime);
			// Takes the 12 characters at indexes 3 to 14 as the creation time, so transNo must be
			// at least 15 characters long; index 3 is the first character after a prefix such as
			// "CZ" plus a one-digit user type.
			String rawCreateTime = transNo.substring(3, 15);
			textCreateTime.setText(CommonUtils.formatTime(rawCreateTime));
			TextView textTransNo = (TextView) findViewById(R.id.transNo);
			textTransNo.setText(transNo);
		}
	}

	/* 点击完成按钮 */
	public void onClickFinish(View view) {
		CommonUtils.sendBroadcast(context, "AC_Finish_FriendOnlineRechargeActivity");
		Button btn = (Button) view;

		// The button's label decides which outcome is saved: "完成" stores true, and any other label
		// stores false.
		if (btn.getText().toString().equals("完成")) {
			CommonUtils.putBoolean(context, "RechargeSucceed", true);
		} else {
			CommonUtils.putBoolean(context, "RechargeSucceed", false);
		}

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, WeChatConfig.appId);

		// Hotel mode skips setContentView, so the result views do not exist; onResp's hotel branch
		// never touches them.
		if (CommonUtils.getBoolean(context, "isFriendPayForHotel"))
			wxApi.handleIntent(getIntent(), this);
		else {
			setContentView(R.layout.activity_friend_recharge_succeed);
			// handleIntent runs after setContentView, so the result views exist if onResp is
			// called during it.
			wxApi.handleIntent(getIntent(), this);
			((Button) findViewById(R.id.btnBack)).setText("充值详情");
			((Button) findViewById(R.id.btnBack)).setEnabled(false);
			// Alipay results arrive as extras under the key "isFromAlipy", spelled as shown.
			boolean isFromAlipay = getIntent().getBooleanExtra("isFromAlipy", false);
			if (isFromAlipay) {
				aliPaySucceed = getIntent().getBooleanExtra("AliPaySucceed", false);
				payMoney = getIntent().getDoubleExtra("PayMoney", 0);
				String transNo = getIntent().getStringExtra("TransNo");
				if (aliPaySucceed) {
					// The double is turned into text, so 50 becomes "50.0".
					showSucceed(transNo, payMoney + "");
				} else {
					String message = getIntent().getStringExtra("ErrorMsg");
					showFailed(message);
				}
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Storing the new intent makes later getIntent calls return the latest result instead of
		// the one that started the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
	}

	@Override
	public final void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
		if (CommonUtils.getBoolean(context, "isFriendPayForHotel")) {
			/* 好友为酒店代付,跳转回代付页面并带上是否已支付 */

			Intent intent = new Intent(this, FriendPayForHotel.class);
			// An errCode of 0 is WeChat's success code; any other value counts as not paid.
			if (resp.errCode == 0) {
				intent.putExtra("alreadyPay", true);
			} else {
				intent.putExtra("alreadyPay", false);
			}
			startActivity(intent);
			// Clearing the flag sends the next payment result to the recharge path.
			CommonUtils.putBoolean(context, "isFriendPayForHotel", false);
			finish();

		} else {

			/* 判断微信返回的错误码 */
			String money = "";
			switch (resp.errCode) {
			case 0:
				money = CommonUtils.getString(context, "WXPayMoney");
				LoginSession user = AppUtil.getCurrentUser(context);
				// The transaction number is built on the device from "CZ", the user type and a
				// nonce, and it needs a signed-in user; nothing here takes it from WeChat's
				// response.
				String transNo = "CZ" + user.userType + CommonUtils.createNonce();
				showSucceed(transNo, money);
				break;
			case -1:
				showFailed("交易失败！");
				break;
			// An errCode of -2 means the user cancelled; -1, -4 and -5 show a generic failure, and
			// any other code leaves both panels unchanged.
			case -2:
				showFailed("您已取消了交易！");
				break;
			case -4:
				showFailed("交易失败！");
				break;
			case -5:
				showFailed("交易失败！");
				break;
			default:
				break;
			}

			String message = "onPayFinish, errCode = " + resp.errCode;

			DialogHelper.placeholder();
			message = "微信支付结果：" + String.valueOf(resp.errCode) + "，resp.errStr:" + resp.errStr + "，resp.openId:" + resp.openId + "，resp.transaction："
					+ resp.transaction + "，resp.getType()：" + resp.getType();
			DialogHelper.placeholder();

		}

	}

	/**
	 * Back is disabled, so in recharge mode the screen closes only through onClickFinish.
	 */
	@Override
	public void onBackPressed() {
	}

}
