/*
 * First withdrawal step. It shows the balance and bank cards passed in the intent, lets the user
 * check one card, and takes an amount. onItemClick keeps at most one CheckBox checked and records
 * the chosen CardInfo. optionClick checks the card, then that the amount is present, numeric,
 * between 100 and 10000, and not above the balance, before starting WithdrawStep2Activity with the
 * card and the amount text.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melberia.adapter.BankCardAdapter;
import com.melberia.model.CardInfo;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

import java.util.List;

/**
 * 酒店提现第一步
 * 
 */
public class WithdrawStep1Activity extends Activity implements AdapterView.OnItemClickListener {

	private Context context;

	private String balance;
	private EditText amountInput;
	private ListView bankListView;
	private List bankModels;
	private BankCardAdapter bankAdapter;
	/**
	 * The currently checked box; its tag holds the list position it was checked at.
	 */
	private CheckBox selectedCheckBox;
	private CardInfo selectedBank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_withdraw_step1);

		context = this;
		LoadingNavHelper.setBackButtonText(context, "提现");

		/* 获取传值 */
		balance = getIntent().getStringExtra("MyBalance");
		bankModels = (List) getIntent().getSerializableExtra("bankList");

		/* 控件绑定 */
		bankListView = (ListView) findViewById(R.id.bankList);
		amountInput = (EditText) findViewById(R.id.tixian);

		// The balance label is set only when the "MyBalance" extra is non-empty.
		if (!CommonUtils.isEmpty(balance)) {
			TextView balanceTextView = (TextView) findViewById(R.id.caidana);
			balanceTextView.setText(balance);
		}

		// Without a "bankList" extra no adapter is set, so there are no rows to pick and the card
		// check always fails.
		if (bankModels != null) {
			bankAdapter = new BankCardAdapter(context, false);
			bankAdapter.items = bankModels;
			bankListView.setAdapter(bankAdapter);
			bankListView.setOnItemClickListener(this);
			bankAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Tapping the already checked row does nothing; tapping another row moves the check to it.
		if (selectedCheckBox == null || position != (Integer) selectedCheckBox.getTag()) {
			selectedBank = (CardInfo) bankAdapter.items.get(position);

			// Each row view stores its CheckBox as a tag under R.id.tagForCheckBox.
			CheckBox currentView = (CheckBox) view.getTag(R.id.tagForCheckBox);
			currentView.setChecked(true);
			if (selectedCheckBox != null) {
				selectedCheckBox.setChecked(false);
			}

			selectedCheckBox = currentView;
			// Stores the position for the comparison on the next tap.
			selectedCheckBox.setTag(position);
		}
	}

	/* 选项点击 */
	public void optionClick(View v) {
		switch (v.getId()) {
		case R.id.nextstepforHasbound:
			if (selectedBank == null) {
				DialogHelper.showToast(context, "请选择提现的银行卡！");
				return;
			}
			/* 判断输入框是否为空 */
			if (CommonUtils.isEmpty(amountInput.getText().toString())) {
				amountInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				amountInput.startAnimation(shake);
				DialogHelper.showToast(context, "请输入提现金额！");
				return;
			}

			/* 判断输入的 金钱是否过小 */
			double amount;
			try {
				// Text that isn't a number, such as "12a", gets the same message as an empty
				// field.
				amount = Double.parseDouble(amountInput.getText().toString());
			} catch (NumberFormatException e) {
				amountInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				amountInput.startAnimation(shake);
				DialogHelper.showToast(context, "请输入提现金额！");
				return;
			}
			// Accepted amounts run from 100 to 10000 inclusive; for example, 99.5 and 10000.01 are
			// rejected, while 100 and 10000 pass.
			if (amount < 100) {
				amountInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				amountInput.startAnimation(shake);
				DialogHelper.showToast(context, "最小提现金额100元！");
				return;
			}
			/* 判断输入的金钱是否大于最大限制是1万 */
			if (Double.parseDouble(amountInput.getText().toString()) > 10000) {
				amountInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				amountInput.startAnimation(shake);
				DialogHelper.showToast(context, "单笔最高支持10000元！");
				return;
			}
			/* 判断输入的 金钱是否大于预存款 */
			if (Double.parseDouble(balance) < Double.parseDouble(amountInput.getText().toString())) {
				amountInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				amountInput.startAnimation(shake);
				DialogHelper.showToast(context, "提现金额不能超过您的预存款金额！");
				return;
			}

			/* 跳转到下一步 */
			Intent mIntent = new Intent(context, WithdrawStep2Activity.class);
			mIntent.putExtra("bankModel", selectedBank);
			// The raw text is passed on, so an entry such as "150.00" reaches the next step
			// unchanged.
			mIntent.putExtra("withDrawMoney", amountInput.getText().toString());
			startActivity(mIntent);
			break;
		}
	}

}
