/*
 * Lists the user's bound bank cards and handles unbinding them. onCreate posts "QueryPayAccount"
 * to fill the list. A footer row opens AddPayMethodActivity, and a broadcast receiver is
 * registered for "MSG.BoundBankSucceed" and removed in onDestroy. The unbind button stores its
 * tagged card and opens a password dialog. A successful "ValidatePassWord" result then posts
 * "UnBindingPayAccount" for that card, and success removes it from the adapter.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.exts.Location;
import com.melberia.adapter.BankCardAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.CardInfo;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.PasswordInputDialog;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class BankListActivity extends Activity implements AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener, ResultCallback, FailureCallback {

	Context context;

	BankCardAdapter adapter;

	private ListView listView;

	private View footerView;

	private LayoutInflater inflater;

	com.android.volley.RequestQueue requestQueue;

	ServiceRequester requestTask;

	/**
	 * Set when an unbind button is tapped. It is read later by both the password-validated and
	 * unbound branches, so it must stay unchanged between those responses.
	 */
	private CardInfo selectedCard;

	private BroadcastReceiver cardReceiver;

	LoginSession userInfo;

	ImageView progressView;

	@Override
	public void onFailure(String err) {
	}

	@Override
	public void onResult(final String requestName, final ApiResponse res) {
		// A successful query with an empty hint shows the no-result image instead of the list; a
		// failed query changes nothing on screen.
		if ("QueryPayAccount".equals(requestName)) {
			if (res.success) {
				if (!CommonUtils.isEmpty(res.hint)) {
					this.listView.setVisibility(View.VISIBLE);
					ArrayList<CardInfo> cards = CardInfo.fromJsonArray(res.hint);
					this.adapter.items = cards;
					this.adapter.notifyDataSetChanged();
				} else {
					findViewById(R.id.img_noresult).setVisibility(View.VISIBLE);
				}
			}
		} else if ("ValidatePassWord".equals(requestName)) {
			// The next step needs both a success flag and a message of exactly "OK"; anything else
			// stops the unbind silently.
			if (!res.success || !res.message.equals("OK")) {
				return;
			}
			LoginSession user = AppUtil.getCurrentUser(this.context);
			if (user == null) {
				return;
			}

			this.requestTask = new ServiceRequester(this.context,
					this.requestQueue, this, this, (byte) 0);
			this.requestTask.setLoadingOptions("正在解除绑定银行卡，请稍后...",
					this.progressView, false);
			JSONObject json = RequestBuilder.buildIdOnlyAltRequest(user.token,
					this.selectedCard.id);
			this.requestTask.postJsonRequest("UnBindingPayAccount", json);
		} else if ("UnBindingPayAccount".equals(requestName)) {
			if (!res.success || !res.message.equals("OK")) {
				return;
			}
			DialogHelper.showToast(this.context, "您已成功解除银行卡！");
			// Removes the same CardInfo object that was tagged on the button. Once the list is
			// empty the no-result image is shown and the list stays visible so its footer remains.
			this.adapter.items.remove(this.selectedCard);
			this.adapter.notifyDataSetChanged();
			if (this.adapter.items.size() == 0) {
				this.listView.setVisibility(View.VISIBLE);

				findViewById(R.id.img_noresult).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_bound_banklistinfo);
		this.context = this;
		this.inflater = LayoutInflater.from(this.context);

		Location BaiduContext = (Location) getApplication();
		this.requestQueue = BaiduContext.getQueue();
		this.progressView = (ImageView) findViewById(R.id.CusImaProgressBar);

		AppUtil.getCachedShop(this.context);
		this.userInfo = AppUtil.getCurrentUser(this.context);

		LoadingNavHelper.setBackButtonText(this.context, "我的绑定");

		this.listView = (ListView) findViewById(R.id.bankList);
		this.listView.setOnItemLongClickListener(this);
		this.listView.setOnItemClickListener(this);

		this.footerView = this.inflater.inflate(R.layout.item_bank_footview,
				null);
		// The footer is added before setAdapter, which keeps it as the row after the last card.
		this.listView.addFooterView(this.footerView);

		this.adapter = new BankCardAdapter(this.context, true);
		this.listView.setAdapter(this.adapter);

		LoginSession loginInfo = AppUtil.getCurrentUser(this.context);
		if (loginInfo != null) {
			this.requestTask = new ServiceRequester(this.context,
					this.requestQueue, this, null, (byte) 0);
			this.requestTask.setLoadingOptions("正在查询中，请稍后...",
					this.progressView, true);
			JSONObject json = RequestBuilder.buildTokenListRequest(loginInfo.token);
			this.requestTask.postJsonRequest("QueryPayAccount", json);
		}

		this.cardReceiver = new BankListBankAddReceiver(this);
		CommonUtils.registerReceiver(this.context, this.cardReceiver, "MSG.BoundBankSucceed");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.cardReceiver != null)
			unregisterReceiver(this.cardReceiver);
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int pos, final long id) {
		// The footer sits at the position equal to the card count. For example, with 3 cards,
		// positions 0 to 2 are cards and position 3 opens AddPayMethodActivity; taps on card rows
		// do nothing.
		if (pos == this.adapter.getCount())
			startActivity(new Intent(this.context, AddPayMethodActivity.class));
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int pos, final long id) {
		if (pos == this.adapter.getCount()) {
		}

		// Returning false leaves the long press unconsumed for every row, the footer included.
		return false;
	}

	public void optionClick(final View sender) {
		switch (sender.getId()) {
		case R.id.unBound:

			// The unbind button carries its CardInfo as a tag. Removing that same object later
			// takes it out of the adapter's list.
			this.selectedCard = (CardInfo) sender.getTag();

			DialogHelper dialog = new DialogHelper();
			new PasswordInputDialog(dialog, this.context,
					new BankListPasswordConfirmListener(this));
			break;
		default:break;
		}
	}
}
