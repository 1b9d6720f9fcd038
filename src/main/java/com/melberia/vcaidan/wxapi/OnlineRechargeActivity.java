/*
 * Lets the user pick a recharge amount and a payment channel, then requests a payment order and
 * hands it to Alipay or WeChat Pay. Preset amount tiles or the custom-amount field write the
 * amount into the money text view, and the recharge tap parses it back into amount. The chosen
 * channel is kept in payType (2 for WeChat, 4 for Alipay) and defaults to WeChat from onCreate. A
 * successful GenerationPay reply reaches onResult, which either builds a signed Alipay order
 * string and starts a thread for it, or parses the WeChat parameters and submits them.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.model.PaymentInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.WeChatShare;
import com.melberia.vcaidan.R;

import java.net.URLEncoder;

import org.json.JSONObject;

public class OnlineRechargeActivity extends Activity implements ResultCallback {

	EditText otherAmountInput;

	/**
	 * Each tile index points into moneyBackgrounds, 0 for selected and 1 for not. For example, (0,
	 * 1, 1, "50") highlights the fifty tile and sets the money text to "￥" plus formatMoney(50.0).
	 * An empty typein shows zero, and typein must parse as a double.
	 */
	final void updateAmountSelection(int fifty, int hundred, int twoHun,
			String typein) {
		findViewById(R.id.fifty).setBackgroundDrawable(
				context.getResources().getDrawable(moneyBackgrounds[fifty]));

		findViewById(R.id.hundred).setBackgroundDrawable(
				context.getResources().getDrawable(moneyBackgrounds[hundred]));

		findViewById(R.id.twohundred).setBackgroundDrawable(
				context.getResources().getDrawable(moneyBackgrounds[twoHun]));

		if (CommonUtils.isEmpty(typein)) {
			typein = "0";
		}
		double d = Double.parseDouble(typein);
		((TextView) findViewById(R.id.money)).setText("￥"
				+ CommonUtils.formatMoney(d));
	}

	/**
	 * Unselects all three tiles while still showing the given amount.
	 */
	static void clearAmountSelection(OnlineRechargeActivity activity,
			String typein) {
		activity.updateAmountSelection(1, 1, 1, typein);
	}

	Context context;

	private com.android.volley.RequestQueue requestQueue;

	private ServiceRequester requestHelper;

	private LoginSession userAccount;

	/**
	 * Written only by the channel rows and checkboxes; onResult compares it with 4 and 2 to pick
	 * the payment path.
	 */
	private int payType;

	private String orderNo = null;

	private BroadcastReceiver finishReceiver;

	Handler handler = new Handler(new OnlineRechargePayResultHandler(this));

	/**
	 * Unregisters the receiver that onCreate registered; the null check covers a destroy before
	 * registration.
	 */
	@Override
	protected void onDestroy() {
		if (finishReceiver != null)
			this.unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	@Override
	public final void onResult(String tag, ApiResponse rsp) {
		// Replies with other tags, failed replies, and payType values other than 2 or 4 are
		// ignored.
		if (tag.equals("GenerationPay") && rsp.success) {
			if (payType == 4) {// alipay

				PaymentInfo orderInfo = PaymentInfo.parseAlipayInfo( rsp.hint);
				String alipayInfo = PaymentInfo.buildOrderString(
						orderInfo.notifyUrl, orderInfo.sellerId,
						orderInfo.partner, orderInfo.orderNum, amount);

				// 对签名进行URL编码
				orderInfo.sign = URLEncoder.encode(orderInfo.sign);
				// The encoded sign is appended as &sign="..." followed by & and the sign-type
				// parameter, e.g. a sign of abc= becomes &sign="abc%3D" after the order fields.
				alipayInfo += "&sign" + "=" + '"' + orderInfo.sign + '"' + "&"
						+ PaymentInfo.signTypeParam();

				String orderInfoLog = "支付宝orderInfo：" + alipayInfo;

				DialogHelper.dismiss();

				new OnlineRechargeAlipayThread(this, alipayInfo).start();

			} else if (payType == 2) {// weixinpay
				// An empty hint means no WeChat parameters came back, so the dialog is closed and
				// a failure toast is shown instead of submitting.
				if (CommonUtils.isEmpty(rsp.hint)) {
					DialogHelper.dismiss();
					DialogHelper.showToast(context, "充值失败，请稍后再试！");
				} else {
					PaymentInfo weixinInfo = PaymentInfo.parseWxPayInfo(rsp.hint);

					PaymentInfo.submitWxPay(context, weixinInfo, amount);
				}
			}
		}
	}

	/**
	 * Set on each recharge tap and read later by onResult, so the payment uses the amount from the
	 * most recent tap.
	 */
	double amount;

	int[] moneyBackgrounds = { R.drawable.selected_money,
			R.drawable.noselected_money };

	private String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_online_recharge);
		context = this;
		requestQueue = ((Location) getApplication()).getQueue();
		userAccount = AppUtil.getCurrentUser(context);
		LoadingNavHelper.setBackButtonText(context, "在线充值");

		// The balance is shown only when the MyBalance extra is present and non-empty.
		balance = getIntent().getStringExtra("MyBalance");

		if (!CommonUtils.isEmpty(balance)) {
			((TextView) findViewById(R.id.balance)).setText("￥"
					+ CommonUtils.formatMoney(balance));
		}

		otherAmountInput = (EditText) findViewById(R.id.EtOther);

		otherAmountInput
				.addTextChangedListener(new OnlineRechargeAmountWatcher(this));

		finishReceiver = new OnlineRechargeFinishReceiver(this);
		CommonUtils.registerReceiver(context, finishReceiver,
				"AC_Finish_FriendOnlineRechargeActivity");

		// Calls optionClick with the WeChat checkbox, so WeChat is selected and payType is 2
		// before any user input.
		optionClick(findViewById(R.id.ch_weixin));
	}

	Dialog dialog = null;

	public void optionClick(View v) {
		switch (v.getId()) {
		case R.id.fifty:
			otherAmountInput.setText(null);
			CommonUtils.hideKeyboard(context, otherAmountInput);
			updateAmountSelection(0, 1, 1, "50");
			break;

		case R.id.hundred:
			otherAmountInput.setText(null);
			CommonUtils.hideKeyboard(context, otherAmountInput);
			updateAmountSelection(1, 0, 1, "100");
			break;

		case R.id.twohundred:
			otherAmountInput.setText(null);
			CommonUtils.hideKeyboard(context, otherAmountInput);
			updateAmountSelection(1, 1, 0, "200");
			break;

		case R.id.recharge:
			String dmoney = ((TextView) findViewById(R.id.money)).getText()
					.toString().replace("￥", "");// "￥"

			// The amount comes from the money text with the currency sign and spaces stripped;
			// e.g. "￥0" becomes 0.0 and is rejected with a toast.
			if (dmoney.length() > 0
					&& Double.parseDouble(dmoney.replace(" ", "")) == 0.0) {
				DialogHelper.showToast(context, "请选择充值的金额");
			} else {
				CheckBox weixinCheck = ((CheckBox) findViewById(R.id.ch_weixin));
				CheckBox zhifuCheck = ((CheckBox) findViewById(R.id.ch_zhifu));

				if (!weixinCheck.isChecked() && !zhifuCheck.isChecked()) {
					DialogHelper.showToast(context, "请选择支付类型！");
				} else {
					if (payType == 2) {
						WeChatShare wxSupport = new WeChatShare(
								this);
						// Without WeChat installed, a download prompt is shown and break leaves
						// the switch, so no order is requested.
						if (!wxSupport.isInstalled()) {
							dialog = DialogHelper
									.createEnterOrCancelDialog(
											context,
											"温馨提示",
											"您尚未安装微信客户端，请前往下载安装，才能享受更多优惠哦。",
											"", "下载", "取消", true,
											new OnlineRechargeBrowserListener(this),
											new OnlineRechargeDismissListener(this));
							break;
						}
					}

					amount = Double.parseDouble(((TextView) findViewById(R.id.money))
							.getText().toString().replace("￥", "").replace(" ", ""));// "￥"
					Button btn = (Button) findViewById(R.id.recharge);

					requestHelper = new ServiceRequester(context,
							requestQueue, this, null, (byte) 0);
					ImageView progressImage = (ImageView) findViewById(R.id.CusImaProgressBar);
					requestHelper.setLoadingOptions("正在提交，请稍后...",
							progressImage, false, btn);

					String orderJson = PaymentInfo.buildAlipayOrderInfo(amount);

					// A new nonce is made on each tap and sent as the order number, together with
					// the token, channel, amount and order JSON.
					orderNo = CommonUtils.createNonce();

					JSONObject requestParams = RequestBuilder
							.buildPaymentRequest(userAccount.token,
									payType, amount, orderJson, orderNo);
					requestHelper.postJsonRequest("GenerationPay",
							requestParams);
				}
			}
			break;
		case R.id.wei:
		case R.id.ch_weixin:
			((CheckBox) findViewById(R.id.ch_weixin)).setChecked(true);
			((CheckBox) findViewById(R.id.ch_zhifu)).setChecked(false);

			((ImageView) findViewById(R.id.icon_wei))
					.setImageResource(R.drawable.weixin_pay);
			((TextView) findViewById(R.id.text_wei))
					.setTextColor(context.getResources().getColor(
							R.color.black));

			((ImageView) findViewById(R.id.icon_zhifu))
					.setImageResource(R.drawable.alipay_pay_gray);
			((TextView) findViewById(R.id.text_zhifu))
					.setTextColor(context.getResources().getColor(
							R.color.gray));

			payType = 2;
			break;
		case R.id.zhifu:
		case R.id.ch_zhifu:
			((CheckBox) findViewById(R.id.ch_weixin)).setChecked(false);
			((CheckBox) findViewById(R.id.ch_zhifu)).setChecked(true);
			((ImageView) findViewById(R.id.icon_wei))
					.setImageResource(R.drawable.weixin_pay_gray);
			((TextView) findViewById(R.id.text_wei))
					.setTextColor(context.getResources().getColor(
							R.color.gray));

			((ImageView) findViewById(R.id.icon_zhifu))
					.setImageResource(R.drawable.alipay_pay);
			((TextView) findViewById(R.id.text_zhifu))
					.setTextColor(context.getResources().getColor(
							R.color.black));

			payType = 4;
			break;

		default:
			break;
		}
	}

}
