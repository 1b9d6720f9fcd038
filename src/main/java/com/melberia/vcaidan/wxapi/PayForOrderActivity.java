/*
 * Runs the checkout for one order. Order details arrive as intent extras and are shown, and an
 * optional goods list can be expanded. A QueryWallet request then fetches the wallet balance, and
 * its reply decides between two states: an amount still owed with a recharge button, or the
 * balance left after paying. The pay button reads which state is showing through oweMoneyView's
 * visibility. If money is owed it offers a recharge; otherwise it opens a password dialog. A
 * successful ValidatePassWord reply sends the FriendPayForPondWithPwd payment, and a successful
 * payment returns to MainActivity and finishes. Back presses ask for confirmation instead of
 * leaving directly.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.GoodsItem;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.PasswordInputDialog;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.MainActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayForOrderActivity extends Activity implements ResultCallback, FailureCallback
{

	private float packCost; // 获取打包费
	private float orderPrice; // 获取总价
	private String payName; // 商户名称
	private int hotelId;
	private String orderNum;
	private int orderId;
	/**
	 * Cleared whenever password validation fails. After a successful validation it is included in
	 * the signed payment arguments.
	 */
	String password;
	private boolean fromLiveOrder;

	ImageView progressBar;

	com.android.volley.RequestQueue queue;
	ServiceRequester request;
	TextView myMoneyView;
	Context context;

	/**
	 * Raw list of GoodsItem taken from the "listGoods" extra. When it is null, the goods section
	 * is hidden entirely.
	 */
	private ArrayList goodsList;

	private TextView hotelNameView;
	private TextView orderMoneyView;
	private TextView oweMoneyView;
	private TextView balancesView;
	private TextView rechargeTextView;

	private ImageView expandIcon;
	private Button rechargeBtn;

	// 是否已展开显示商品列表。
	private boolean goodsExpanded;

	// 优惠金额
	private double discountMoney;

	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_payfororder);
		context = this;

		// Called before queryBalance, which reads AppUtil.cachedUser.token, as does the payment
		// request.
		AppUtil.getCachedUser(context);

		Location application = (Location) getApplication();

		this.queue = application.getQueue();
		this.progressBar = (ImageView) findViewById(R.id.CusImaProgressBar);

		this.goodsList = (ArrayList) getIntent().getExtras().getSerializable("listGoods");

		this.fromLiveOrder = getIntent().getBooleanExtra("isFromLiveOrder", false);

		// Each missing extra falls back to 0, or to null for the strings.
		this.packCost = getIntent().getFloatExtra("packCost", 0);
		this.orderPrice = getIntent().getFloatExtra("payMoney", 0);
		this.payName = getIntent().getStringExtra("payName");
		this.hotelId = getIntent().getIntExtra("hotelID", 0);
		this.orderNum = getIntent().getStringExtra("orderNum");
		this.orderId = getIntent().getIntExtra("orderID", 0);
		this.discountMoney = getIntent().getDoubleExtra("DiscountMoney", 0);

		// The balance reply arrives later through onResult. That is where the owe/recharge state
		// is decided.
		queryBalance();

		LoadingNavHelper.setBackButtonAction(context, "支付订单",
			new PayForOrderSubmitListener(this));

		this.expandIcon = (ImageView) findViewById(R.id.expandIcon);
		this.rechargeTextView = (TextView) findViewById(R.id.rechange_text);
		this.hotelNameView = (TextView) findViewById(R.id.hotelName);
		this.orderMoneyView = (TextView) findViewById(R.id.orderMoney);
		this.myMoneyView = (TextView) findViewById(R.id.myMoney);
		this.oweMoneyView = (TextView) findViewById(R.id.oweMoney);
		this.balancesView = (TextView) findViewById(R.id.balances);
		this.rechargeBtn = (Button) findViewById(R.id.rechangeBtn);

		this.hotelNameView.setText(payName);
		this.orderMoneyView.setText("￥" + CommonUtils.formatMoney(this.orderPrice));
		// Until the balance is known, the owed amount shows the full order price.
		this.oweMoneyView.setText("￥" + CommonUtils.formatMoney(this.orderPrice));

		if (goodsList != null)
		{
			renderGoods();
		}
		else
		{
			findViewById(R.id.textView1).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
			findViewById(R.id.llgroup_box).setVisibility(View.GONE);
		}
	}

	private void queryBalance()
	{
		if (CommonUtils.isEmpty(AppUtil.cachedUser.token))
			return;

		request = new ServiceRequester(context, queue, this, null, (byte) 0);
		request.setLoadingOptions("正在查询我的预存款，请稍后...", this.progressBar, true);

		JSONObject para = RequestBuilder.buildTokenQueryRequest(AppUtil.cachedUser.token);
		request.postJsonRequest("QueryWallet", para);
	}

	/**
	 * Rebuilds the goods list from scratch. It adds one row per item, then a packing-fee row, then
	 * a discount row only when discountMoney is above 0.
	 */
	private void renderGoods()
	{
		LinearLayout goodsWrap = (LinearLayout) findViewById(R.id.goods_wrap);

		goodsWrap.removeAllViews();

		for (GoodsItem g : (ArrayList<GoodsItem>) goodsList)
		{
			LayoutInflater inflater = LayoutInflater.from(context);

			View view1 = inflater.inflate(R.layout.item_hadselectedgoodsitem, null);

			((TextView) view1.findViewById(R.id.itemName)).setText(g.itemName);

			// Live orders show vipPrice unless it is the string "0". Other orders show vipPrice
			// only when it is non-empty and the item is promoted. For example, a non-promoted item
			// with vipPrice 8 and price 10 shows 10.
			if (fromLiveOrder)
			{
				if (!g.vipPrice.equals("0"))
				{
					((TextView) view1.findViewById(R.id.itemPrice)).setText(g.vipPrice);
				}
				else
				{
					((TextView) view1.findViewById(R.id.itemPrice)).setText(g.price);
				}
			}
			else
			{
				if (!CommonUtils.isEmpty(g.vipPrice) && g.promoted)
				{
					((TextView) view1.findViewById(R.id.itemPrice)).setText(g.vipPrice);
				}
				else
				{
					((TextView) view1.findViewById(R.id.itemPrice)).setText(g.price);
				}
			}

			((TextView) view1.findViewById(R.id.itemNum)).setText(CommonUtils.formatMoney(CommonUtils
				.formatMoney(g.orderNum)) + "");

			((TextView) view1.findViewById(R.id.itemUnit)).setText(CommonUtils
				.isEmpty(g.unit) ? "/份" : ("/" + g.unit));

			// The remark line is hidden for empty remarks, so rows without one take no extra
			// space.
			if (!CommonUtils.isEmpty(g.orderRemark))
			{
				((TextView) view1.findViewById(R.id.orderRemark)).setText(g.orderRemark);
				((TextView) view1.findViewById(R.id.orderRemark)).setVisibility(View.VISIBLE);
			}
			else
			{
				((TextView) view1.findViewById(R.id.orderRemark)).setVisibility(View.GONE);
			}

			goodsWrap.addView(view1);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View view2 = inflater.inflate(R.layout.item_hadselectedgoodsitem, null);

		((TextView) view2.findViewById(R.id.itemNum)).setVisibility(View.INVISIBLE);
		((TextView) view2.findViewById(R.id.itemTake)).setVisibility(View.INVISIBLE);
		((TextView) view2.findViewById(R.id.itemPrice)).setVisibility(View.INVISIBLE);
		((TextView) view2.findViewById(R.id.itemName)).setText("打包费：");
		((TextView) view2.findViewById(R.id.itemUnit)).setText(packCost + "元");
		view2.findViewById(R.id.itemdownline).setVisibility(View.GONE);

		goodsWrap.addView(view2);

		if (discountMoney > 0)
		{
			LayoutInflater inflater1 = LayoutInflater.from(context);
			View view3 = inflater1.inflate(R.layout.item_hadselectedgoodsitem, null);

			((TextView) view3.findViewById(R.id.itemNum)).setVisibility(View.INVISIBLE);
			((TextView) view3.findViewById(R.id.itemTake)).setVisibility(View.INVISIBLE);
			((TextView) view3.findViewById(R.id.itemPrice)).setVisibility(View.INVISIBLE);
			((TextView) view3.findViewById(R.id.itemName)).setVisibility(View.INVISIBLE);
			((TextView) view3.findViewById(R.id.itemUnit)).setText("此单已优惠：" + discountMoney + "元！");
			((TextView) view3.findViewById(R.id.itemUnit)).setTextColor(context.getResources()
				.getColor(R.color.black));

			goodsWrap.addView(view3);
		}
	}

	/**
	 * Shows the exit dialog with two listeners: one that leaves (home) and one that cancels.
	 */
	final void confirmExit()
	{
		dialog = DialogHelper.createEnterOrCancelDialog(context, "温馨提示", "确定要退出支付吗？", "", "退出", "取消", true,
			new PayForOrderHomeListener(this), new PayForOrderDialogCancelListener(this));
	}

	@Override
	public void onBackPressed()
	{
		// Back never finishes this screen directly; the user must confirm in the dialog.
		confirmExit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The account screen in this document reads and clears the same RechargeSucceed key. Only
		// the first screen to resume after a recharge re-queries.
		boolean rechargeSuccess = CommonUtils.getBoolean(context, "RechargeSucceed");

		if (rechargeSuccess)
		{
			CommonUtils.putBoolean(context, "RechargeSucceed", false);
			queryBalance();
		}
	}

	public void BtnClick(View v)
	{
		switch (v.getId())
		{
		case R.id.llgroup_box:

			// Switches the goods list between shown and hidden and flips the arrow icon to match.
			if (!goodsExpanded)
			{
				goodsExpanded = true;
				expandIcon.setImageResource(R.drawable.icon_down);
				findViewById(R.id.goods_wrap).setVisibility(View.VISIBLE);
			}
			else
			{
				goodsExpanded = false;
				expandIcon.setImageResource(R.drawable.icon_more);
				findViewById(R.id.goods_wrap).setVisibility(View.GONE);
			}

			break;

		case R.id.rechangeBtn:
			// 去充值
			Intent rechargeIntent = new Intent(context, OnlineRechargeActivity.class);

			// The ￥ prefix is stripped so the recharge screen receives just the number.
			rechargeIntent.putExtra("MyBalance",
				myMoneyView.getText().toString().replace("￥", ""));

			startActivity(rechargeIntent);

			break;

		case R.id.payBtn:

			// 开启支付流程
			if (oweMoneyView.getVisibility() == View.VISIBLE)
			{
				// 余额不足，请充值。
				dialog = DialogHelper.createEnterOrCancelDialog(context, "温馨提示",
					"您的余额不足，请前往充值后再支付！", "", "确定", "取消", true,
					new PayForOrderRechargeListener(this), new PayForOrderDismissListener(this));
			}
			else
			{
				DialogHelper helper = new DialogHelper();
				new PasswordInputDialog(helper, context,
					new PayForOrderPasswordConfirmListener(this));
			}

			break;
		}
	}

	@Override
	public final void onResult(String tag, ApiResponse response)
	{
		if ("QueryWallet".equals(tag))
		{
			if (response.success)
			{
				// After the open-wallet dialog is created, processing still continues: the balance
				// is parsed, and on failure it stays 0.
				if (response.code == 50001)
				{
					// 未开通钱包。
					dialog = DialogHelper.createEnterOrCancelDialog(context, "温馨提示",
						"您尚未开通【我的钱包】功能，开通后可以使用在线支付功能！", "", "开通", "取消", true,
						new PayForOrderCreatePasswordListener(this),
						new PayForOrderDialogDismissListener(this));
				}

				double money = 0;

				try
				{
					JSONObject o = new JSONObject(response.hint);
					money = o.getDouble("Balance");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				this.myMoneyView.setText("￥" + CommonUtils.formatMoney(money));

				// The double balance is compared with the price as formatted for payment. For an
				// order of 25.50, a
				// balance of 20 shows 5.50 still owed plus the recharge button, while a balance of
				// 30 shows 4.50 left after paying.
				final double price = Double.parseDouble(CommonUtils
					.formatMoney(orderPrice).replace(" ", ""));
				if (money < price)
				{
					// 余额不足，需充值
					this.rechargeBtn.setVisibility(View.VISIBLE);
					this.oweMoneyView.setVisibility(View.VISIBLE);
					this.balancesView.setVisibility(View.GONE);

					this.rechargeTextView.setText("仍需支付：");
					this.oweMoneyView.setText("￥" + CommonUtils.formatMoney((price - money)));
				}
				else
				{
					// 余额足，直接支付
					this.rechargeBtn.setVisibility(View.GONE);
					this.oweMoneyView.setVisibility(View.GONE);
					this.balancesView.setVisibility(View.VISIBLE);

					this.rechargeTextView.setText("支付后余额：");
					this.balancesView.setText("￥" + CommonUtils.formatMoney((money - price)));
				}
			}
		}
		else if ("FriendPayForPondWithPwd".equals(tag))
		{
			// Success requires both a successful response and the message "OK". Any other reply
			// leaves the user on this screen.
			if (response.success && response.message.equals("OK"))
			{
				// 支付成功
				DialogHelper.showToast(context, "支付订单成功！您可以在["
					+ getString(R.string.tab_live) + " ->  订单] 中查看。", 1);

				Intent intent = new Intent(context, MainActivity.class);
				// SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and removes the
				// screens above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				finish();
			}
		}
		else if ("ValidatePassWord".equals(tag))
		{
			// A failed validation only clears the stored password; no message is shown from here.
			if (!response.success)
			{
				// 验证失败。
				password = "";
			}
			else
			{
				if (response.message.equals("OK"))
				{
					// A new requester carries the payment, so any earlier QueryWallet requester is
					// no longer referenced.
					request = new ServiceRequester(context, queue, this, null, (byte) 0);
					request.setLoadingOptions("正在支付中，请稍后...", progressBar, true);

					// The amount sent is orderPrice run through formatMoney, stripped of spaces
					// and parsed back to a double. The float price is therefore not sent directly.
					final double payMoney = Double.parseDouble(CommonUtils
						.formatMoney(orderPrice).replace(" ", ""));

					// Each payment gets a fresh nonce. The signature arguments are, in order:
					// hotelId, the amount, a fixed memo, the order number, the order id and the
					// validated password.
					request.requestPayment("FriendPayForPondWithPwd",
						AppUtil.cachedUser.token, CommonUtils.createNonce(),
						RequestBuilder.joinSignatureArgs(hotelId, Double.valueOf(payMoney), "在线支付！",
							orderNum, orderId, password));

				}
				else
				{
					// 密码不对。
					password = "";
				}
			}
		}
	}

	@Override
	public final void onFailure(String tag)
	{
	}
}
