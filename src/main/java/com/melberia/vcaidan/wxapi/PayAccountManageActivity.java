/*
 * Shows the user's wallet screen. On create it reveals one set of rows for users of type 1 (bind,
 * withdraw, pay method, receivables) and another set for everyone else (coupons), records a
 * matching preference flag, and posts a QueryWallet request. Every server reply comes back through
 * onResult, keyed by the tag given to postJsonRequest. QueryWallet decides whether the unbound or
 * the bounded panel appears and fills the balance text. QueryPayAccount opens either the first
 * withdrawal step or the add-pay-method screen. The balance TextView caidana is shared state: the
 * recharge and withdraw paths read it back and pass it on as the "MyBalance" extra.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.CardInfo;
import com.melberia.model.LoginSession;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.FileUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendMyCouponActivity;
import com.melberia.vcaidan.ui.hotel.HotelReceivablesActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAccountManageActivity extends Activity implements ResultCallback
{

	/**
	 * A new ServiceRequester replaces this for each call. This activity is passed as the
	 * ResultCallback, so replies land in onResult.
	 */
	private ServiceRequester request;
	private Context context;
	private com.android.volley.RequestQueue queue;
	private ImageView progressBar;
	/**
	 * OptClick sets this before toggling from a click on paypopup_option. While it is true, clicks
	 * on that view return early.
	 */
	boolean popupBusy = false;
	/**
	 * Holds the agreement dialog built for the xieyi item. The dismiss listener gets this activity
	 * so it can reach the dialog.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_acc_manage);
		context = this;

		LoadingNavHelper.setBackButtonText(this, "我的钱包");

		// The application object must be a Location, or this cast throws ClassCastException. It
		// supplies the shared Volley queue used by every request here.
		Location application = (Location) getApplication();

		this.queue = application.getQueue();
		this.progressBar = (ImageView) findViewById(R.id.CusImaProgressBar);

		LoginSession currentUser = AppUtil.getCurrentUser(context);

		// A null user falls into the else branch, so a missing session gets the non-type-1 rows.
		if (currentUser != null && currentUser.userType == 1)
		{
			findViewById(R.id.bind).setVisibility(View.VISIBLE);
			findViewById(R.id.view5).setVisibility(View.VISIBLE);

			findViewById(R.id.withDraw).setVisibility(View.VISIBLE);
			findViewById(R.id.view4).setVisibility(View.VISIBLE);

			findViewById(R.id.payMethod).setVisibility(View.VISIBLE);
			findViewById(R.id.view1).setVisibility(View.VISIBLE);

			findViewById(R.id.receivables).setVisibility(View.VISIBLE);
			findViewById(R.id.view6).setVisibility(View.VISIBLE);

			CommonUtils.putBoolean(context, "isClickHotelMyWallet", true);
		}
		else
		{
			findViewById(R.id.bt_youhuiq).setVisibility(View.VISIBLE);
			findViewById(R.id.view7).setVisibility(View.VISIBLE);

			CommonUtils.putBoolean(context, "isClickFriendMyWallet", true);
		}

		// Runs after the rows are set up. queryWallet returns without a request when there is no
		// user or the token is empty.
		queryWallet();
	}

	void queryWallet()
	{
		LoginSession currentUser = AppUtil.getCurrentUser(context);

		if (currentUser == null || CommonUtils.isEmpty(currentUser.token))
			return;

		request = new ServiceRequester(PayAccountManageActivity.this, queue, this, null, (byte) 0);
		request.setLoadingOptions("正在查询中，请稍后...", progressBar, false);
		JSONObject para = RequestBuilder.buildTokenQueryRequest(currentUser.token);
		request.postJsonRequest("QueryWallet", para);
	}

	private void showBalance(double m)
	{
		// The more-menu button is added only when the bounded panel is visible. onResult and
		// onNewIntent make it visible before calling here. The balance is written with a leading
		// tab, so for 12.5 the text is a tab followed by formatMoney's output.
		if (findViewById(R.id.bounded).getVisibility() == View.VISIBLE)
		{
			LoadingNavHelper.setRightImageButton(context, R.drawable.icon_righttop_more,
				new PayAccountManageRefreshListener(this));
		}

		((TextView) findViewById(R.id.caidana)).setText("\t" + CommonUtils.formatMoney(m));
	}

	/**
	 * Chooses the direction by current visibility. A hidden popup fades in over 300 and its
	 * content slides down; a visible one fades out and slides up. Called from OptClick and from
	 * the back key.
	 */
	final void togglePopup()
	{
		View popup = findViewById(R.id.paypopup_option);

		if (popup.getVisibility() != View.VISIBLE)
		{
			new AnimationHelper();
			AnimationHelper.fadeIn(popup, 300, 0);
			AnimationHelper.slideDownIn(popup.findViewById(R.id.content_warp));
		}
		else
		{
			AnimationHelper helper = new AnimationHelper();
			helper.fadeOut(popup, 300, 0);
			helper.slideUpOut(popup.findViewById(R.id.content_warp));
		}
	}

	public void OnItemWarpClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_youhuiq:
			// 我的优惠券
			Intent my_couponIntent = new Intent(context, FriendMyCouponActivity.class);
			startActivity(my_couponIntent);

			break;

		case R.id.Open:

			// 去开通钱包

			Intent openIntent = new Intent(context, CreatePayPasswordActivity.class);
			startActivity(openIntent);

			break;

		case R.id.bind:

			// 我的绑定
			Intent bindIntent = new Intent(context, BankListActivity.class);
			startActivity(bindIntent);

			break;

		case R.id.xieyi:

			// isFastClick drops repeated taps so a burst of clicks does not stack several
			// agreement dialogs.
			if (CommonUtils.isFastClick())
			{
				return;
			}

			// The stream is closed in finally, whether reading and inflating succeed or not. On
			// IOException the error is only logged and no dialog is shown.
			InputStream is = null;

			try
			{
				is = getAssets().open("onlineRecharge.txt");

				String content = FileUtils.readStream(is);

				LayoutInflater inflater = LayoutInflater.from(context);

				View notice = inflater.inflate(R.layout.dialog_about_vcaidan, null);
				Button btn = (Button) notice.findViewById(R.id.btn_enter);
				TextView txtcontent = (TextView) notice.findViewById(R.id.txtcontent);

				txtcontent.setText(content);

				btn.setOnClickListener(new PayAccountManageDismissListener(this));

				dialog = new Dialog(context, R.style.MyDialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(notice);
				dialog.show();

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			break;

		case R.id.TransacRecords:
			// 交易记录

			Intent transIntent = new Intent(context, TransRecordsActivity.class);
			startActivity(transIntent);

			break;

		case R.id.bt_recharge:

			// 充值
			Intent rechargeIntent = new Intent(context, OnlineRechargeActivity.class);

			// Passes the displayed balance text, including the leading tab written by showBalance.
			rechargeIntent.putExtra("MyBalance",
				((TextView) findViewById(R.id.caidana)).getText().toString());

			startActivity(rechargeIntent);

			break;

		case R.id.receivables:
			// 收款银行卡

			Intent receivablesIntent = new Intent(context, HotelReceivablesActivity.class);
			startActivity(receivablesIntent);

			break;

		case R.id.withDraw:
			// 提现

			LoginSession currentUser = AppUtil.getCurrentUser(context);

			// Only the user is checked here, not the token as in queryWallet. The reply is handled
			// in the QueryPayAccount branch of onResult.
			if (currentUser != null)
			{
				request = new ServiceRequester(context, queue, this, null, (byte) 0);
				request.setLoadingOptions("正在查询中，请稍后...", progressBar, true);
				JSONObject tlRequest = RequestBuilder.buildTokenListRequest(currentUser.token);
				request.postJsonRequest("QueryPayAccount", tlRequest);
			}

			break;

		default:
			break;
		}

	}

	public void OptClick(View v)
	{
		switch (v.getId())
		{
		case R.id.paypopup_option:

			if (popupBusy)
				return;

			popupBusy = true;
			togglePopup();
			break;

		case R.id.payPassword:

			Intent pwdIntent = new Intent(context, CreatePayPasswordActivity.class);
			pwdIntent.putExtra("UpdatePWD", true);
			startActivity(pwdIntent);
			// The popup is toggled after starting the target screen, so it is already closed when
			// the user returns.
			togglePopup();

			break;

		case R.id.payMethod:

			// 增加支付方式
			Intent payMethodIntent = new Intent(context, AddPayMethodActivity.class);
			startActivity(payMethodIntent);
			togglePopup();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		View popup = findViewById(R.id.paypopup_option);

		// A back press with the popup open only closes the popup. A back press with it closed
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && popup.getVisibility() == View.VISIBLE)
		{
			// 如果POPUP显示的话，后退键只是隐藏菜单而已。
			togglePopup();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}

		// Only the back key is consumed; every other key gets the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onResult(String tag, ApiResponse response)
	{
		// Replies that fail are ignored for both tags, leaving the screen as it was.
		if (!response.success)
		{
			return;
		}

		if ("QueryWallet".equals(tag))
		{
			if (response.code == 50001)
			{
				// 没开通。
				findViewById(R.id.unbound).setVisibility(View.VISIBLE);
			}
			else if (response.code == 0)
			{
				// These defaults stay if parsing fails. A bad reply then shows the bounded panel
				// with a balance of 0.
				double money = 0;
				int count = 0;

				try
				{
					JSONObject o = new JSONObject(response.hint);

					money = o.getDouble("Balance");
					count = o.getInt("AccountCount");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// 开通了。
				findViewById(R.id.bounded).setVisibility(View.VISIBLE);

				showBalance(money);
			}
		}
		else if ("QueryPayAccount".equals(tag))
		{
			// An empty hint means no payment account exists, so the user is sent to add one
			// instead of withdrawing.
			if (!CommonUtils.isEmpty(response.hint))
			{
				ArrayList bankList = CardInfo.fromJsonArray(response.hint);

				Intent withDrawIntent1 = new Intent(context, WithdrawStep1Activity.class);

				withDrawIntent1.putExtra("MyBalance",
					((TextView) findViewById(R.id.caidana)).getText().toString());

				withDrawIntent1.putExtra("bankList", bankList);
				startActivity(withDrawIntent1);
			}
			else
			{
				Intent payMethodIntent1 = new Intent(context, AddPayMethodActivity.class);
				startActivity(payMethodIntent1);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// When reached with OpenWalletSucceed true, the panels are swapped and 0 is shown without
		// a new QueryWallet round trip.
		boolean glad = intent.getBooleanExtra("OpenWalletSucceed", false);

		if (glad)
		{
			findViewById(R.id.unbound).setVisibility(View.GONE);
			findViewById(R.id.bounded).setVisibility(View.VISIBLE);

			// 显示默认费用0
			showBalance(0);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The flag is cleared before re-querying, so a single recharge triggers one refresh.
		boolean rechargeSuccess = CommonUtils.getBoolean(context, "RechargeSucceed");

		if (rechargeSuccess)
		{
			CommonUtils.putBoolean(context, "RechargeSucceed", false);
			queryWallet();
		}
	}
}
