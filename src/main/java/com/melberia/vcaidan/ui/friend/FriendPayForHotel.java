/*
 * Lets the user pay a hotel the amount passed in the launching intent, from their wallet, topping
 * the wallet up first if the balance is short. btnPay sends QueryWallet, and every server reply
 * comes back through onResult, which branches on the command string. If the balance covers
 * payMoney, the password dialog opens; otherwise the user picks WeChat or Alipay, and
 * requestPayment sends GenerationPay for the shortfall. A WeChat top-up reports back through
 * onNewIntent. A successful ValidatePassWord reply sends FriendPayWithPwd, and success returns to
 * MainActivity. The fields amount, payType, nonce and password carry state between these steps.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.PaymentInfo;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.ItemSelectListener;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.PasswordInputDialog;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.utils.WeChatShare;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.MainActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendPayForHotel extends Activity implements ResultCallback {
	private String payName;
	private String payMoney;
	private String hotelId;
	private TextView hotelNameView;
	private TextView moneyView;
	com.android.volley.RequestQueue queue;
	ServiceRequester requestTask;
	ImageView progressBar;
	Dialog dialog;
	private boolean isFromScan;

	Context context;

	public void btnPay(View view) {

		// Without a cached user no token exists for the request, so the user is logged out and
		// this screen closes.
		if (AppUtil.cachedUser == null) {
			// 提示绑定
			DialogHelper.showToast(context, "请绑定后再试");
			CommonUtils.logout(context);
			finish();
			return;
		}

		// Each request builds a new ServiceRequester and replaces requestTask.
		requestTask = new ServiceRequester(context, queue, this, null, (byte) 0);
		requestTask.setLoadingOptions("正在查询钱包余额，请稍后...", progressBar, true);

		JSONObject queryRequest = RequestBuilder.buildTokenQueryRequest(AppUtil.cachedUser.token);
		requestTask.postJsonRequest("QueryWallet", queryRequest);
	}

	Handler handler = new Handler(new PayResultHandler(this));

	/**
	 * Shortfall between payMoney and the wallet balance, set in the QueryWallet branch and then
	 * used by requestPayment and the Alipay order string.
	 */
	private double amount;
	/**
	 * onResult treats 4 as the Alipay branch and 2 as the WeChat branch of a GenerationPay reply.
	 */
	private int payType;
	private String nonce;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String tag = "data = " + (data == null ? null : data.getDataString());
		// Any returning activity result closes the current DialogHelper dialog.
		DialogHelper.dismiss();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_payforhotel);
		context = FriendPayForHotel.this;
		AppUtil.getCachedUser(context);
		queue = ((Location) getApplication()).getQueue();
		progressBar = (ImageView) findViewById(R.id.CusImaProgressBar);

		payMoney = getIntent().getStringExtra("payMoney");
		payName = getIntent().getStringExtra("payName");
		hotelId = getIntent().getStringExtra("hotelID");
		isFromScan = getIntent().getBooleanExtra("isFromScan", false);

		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "付款");

		hotelNameView = (TextView) findViewById(R.id.hotelName);
		moneyView = (TextView) findViewById(R.id.money);

		hotelNameView.setText(payName);
		moneyView.setText("￥ " + CommonUtils.formatMoney(payMoney));

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the WeChat result page's relaunch carries alreadyPay; other new intents change
		// nothing.
		boolean alreadyPay = intent.getBooleanExtra("alreadyPay", false);
		if (alreadyPay) {
			showPayHelper();
			ToastHelper.show(context, "充值成功，请输入密码支付！", 1);
			return;
		} else if (intent.hasExtra("alreadyPay")) {

			// The extra is present but false, so the WeChat top-up failed.
			DialogHelper.showToast(context, "微信支付失败！");
		}
	}

	/**
	 * Reached when the balance suffices or after a WeChat top-up succeeds; the dialog gets this
	 * activity through PasswordConfirmListener.
	 */
	final void showPayHelper() {
		DialogHelper dialogHelper = new DialogHelper();
		PasswordInputDialog passwordInputDialog = new PasswordInputDialog(dialogHelper, context,
				new PasswordConfirmListener(this));
	}

	// 微信支付需要已安装微信客户端
	final void payWithWeChat() {
		// Without the WeChat client a download prompt is shown instead, and no payment request is
		// sent.
		if (!new WeChatShare(context).isInstalled()) {
			dialog = DialogHelper.createEnterOrCancelDialog(context, "温馨提示",
					"您尚未安装微信客户端，请前往下载安装，才能享受更多优惠哦。", "", "下载", "取消", true,
					new WeChatLinkClickListener(this), new DismissPayDialogListener(this));
		} else {
			requestPayment(2);
		}
	}

	@Override
	public void onResult(String command, final ApiResponse apiResponse) {
		// Unsuccessful replies are dropped here for every command, without any message.
		if (!apiResponse.success) {
			return;
		}

		if ("QueryWallet".equals(command)) {
			// Code 50001 means the wallet has not been opened, so there is no balance to compare.
			if (apiResponse.code == 50001) {
				DialogHelper.showToast(context, "您尚未开通钱包~!", 1);
				return;
			}

			// parseDouble throws if the payMoney extra is missing or not numeric. If Balance
			// cannot be read, money stays 0 and the whole price counts as the shortfall.
			double wantMoney = Double.parseDouble(payMoney);
			double money = 0;
			try {
				JSONObject jsonObject1 = new JSONObject(apiResponse.hint);
				money = jsonObject1.getDouble("Balance");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Example: payMoney "100" and Balance 30 give amount 70, and the channel list opens;
			// Balance 120 goes straight to the password dialog.
			if (money < wantMoney) {
				amount = wantMoney - money;

				ActionDialog.showItemList(context, "您的余额不足，请选择支付方式", new String[] { "微信支付", "支付宝" },
						new PayChannelListener(this));
			} else {
				showPayHelper();
			}
		} else if ("GenerationPay".equals(command)) {
			if (payType == 4) {
				PaymentInfo p = PaymentInfo.parseAlipayInfo(apiResponse.hint);
				if (p == null) {
					DialogHelper.showToast(context, "支付宝支付失败！");
					return;
				}
				// The order string uses the parsed notify URL, seller, partner and order number
				// with the shortfall amount. The sign is URL-encoded before it is appended in
				// quotes with the sign-type parameter.
				String paymentOrderInfo = PaymentInfo.buildOrderString(p.notifyUrl, p.sellerId, p.partner, p.orderNum,
						amount);
				p.sign = URLEncoder.encode(p.sign);
				String orderInfo = paymentOrderInfo + "&sign=\"" + p.sign + "\"&" + PaymentInfo.signTypeParam();

				String logInfo = "orderInfo：" + orderInfo;
				// The loading dialog closes before PayThread runs the Alipay order off the UI
				// thread.
				DialogHelper.dismiss();

				// 完整的符合支付宝参数规范的订单信息
				new PayThread(FriendPayForHotel.this, orderInfo).start();
				return;
			} else if (payType == 2) {
				if (CommonUtils.isResponseError(apiResponse.hint)) {
					DialogHelper.dismiss();
					DialogHelper.showToast(context, "充值失败，请稍后再试！");
					return;
				}

				PaymentInfo paymentInfo = PaymentInfo.parseWxPayInfo(apiResponse.hint);
				PaymentInfo.submitWxPay(FriendPayForHotel.this, paymentInfo, amount);
				// After the WeChat order is submitted, a true flag is stored under
				// isFriendPayForHotel.
				CommonUtils.putBoolean(context, "isFriendPayForHotel", true);
			}
		} else if ("FriendPayWithPwd".equals(command)) {
			if (apiResponse.message.equals("OK")) {
				DialogHelper.showToast(context, "支付成功！", 1);

				Intent intent = new Intent(FriendPayForHotel.this, MainActivity.class);
				// SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and removes the
				// activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				finish();
			}
		} else if ("ValidatePassWord".equals(command)) {
			if (!apiResponse.success) {
				password = "";
				return;
			}
			if (apiResponse.message.equals("OK")) {
				// Each password payment gets a fresh nonce, sent with the token.
				nonce = CommonUtils.createNonce();
				requestTask = new ServiceRequester(context, queue, FriendPayForHotel.this, null, (byte) 0);
				requestTask.setLoadingOptions("正在支付中，请稍后...", progressBar, true);

				// The full payMoney is charged here, not the shortfall, because the wallet has
				// already been topped up.
				String paymentRequest = RequestBuilder.buildOrderSignature(hotelId, payMoney, "面对面支付！", "0", "0",
						password);
				requestTask.requestPayment("FriendPayWithPwd", AppUtil.cachedUser.token, nonce, paymentRequest);
			} else {
				password = "";
			}
		}
	}

	String password;

	final void requestPayment(int payType) {
		// payType is stored before sending so that onResult can pick the matching GenerationPay
		// branch.
		this.payType = payType;
		requestTask = new ServiceRequester(context, queue, FriendPayForHotel.this, null, (byte) 0);
		ImageView loadingView = (ImageView) findViewById(R.id.CusImaProgressBar);
		requestTask.setLoadingOptions("正在提交，请稍后...", loadingView, false);

		// The order info depends on amount, so the QueryWallet reply must already have set the
		// shortfall.
		String orderInfo = PaymentInfo.buildAlipayOrderInfo(amount);
		nonce = CommonUtils.createNonce();

		JSONObject alipayRequest = RequestBuilder.buildPaymentRequest(AppUtil.getCurrentUser(context).token, this.payType, amount, orderInfo, nonce);
		requestTask.postJsonRequest("GenerationPay", alipayRequest);
	}
}
