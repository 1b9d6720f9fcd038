/*
 * Second withdrawal step. It shows the amount, the last four digits of the card and the shop's
 * name and face, and takes an optional phone number and a clause agreement. On submit, the phone
 * and the agreement are checked before a confirm dialog whose listener classes carry the flow on.
 * showPasswordDialog collects the account password into the shared password field. When a
 * "ValidatePassWord" response comes back with message "OK", onResult sends the
 * "HotelWithdrawForPW" payment request, and that request's "OK" response opens
 * WithdrawSucceedActivity and finishes this screen. onFailure does nothing, so a failed request
 * leaves the user on this screen.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.CardInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.FileUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.PasswordInputDialog;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 酒店申请提现提交订单
 * 
 */
public class WithdrawStep2Activity extends Activity implements ResultCallback, FailureCallback {

	Context context;

	private TextView balanceView;
	private TextView cardTailView;
	private EditText phoneInput;
	private Button agreeButton;
	private CardInfo bankModel;
	private EditText captchaInput;
	private ImageView hotelFaceView;
	/* 协议点击与否 */
	private boolean agreed = true;
	/* 主要传值 */
	private String withdrawMoney;
	/**
	 * A new nonce for each submission, sent with the payment request.
	 */
	private String requestTime;
	/* 需要用到的一些组件 */
	ServiceRequester requestHelper;
	com.android.volley.RequestQueue requestQueue;
	Dialog clauseDialog = null;
	Dialog warningDialog;
	
	ImageView progressView;
	//账户密码
	String password;

	/* 弹出输入账户密码的对话框 */
	static void showPasswordDialog(WithdrawStep2Activity activity) {
		DialogHelper dialogHelper = new DialogHelper();
		new PasswordInputDialog(dialogHelper, activity.context, new WithdrawStep2PasswordConfirmListener(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_withdraw_step2);

		context = this;
		// Fills AppUtil.cachedShop, which the shop name and face lookups below read.
		AppUtil.getCachedShop(context);
		requestQueue = ((Location) getApplication()).getQueue();
		progressView = (ImageView) findViewById(R.id.CusImaProgressBar);

		LoadingNavHelper.setBackButtonText(context, "提现");

		/* 获取传值 */
		bankModel = (CardInfo) getIntent().getSerializableExtra("bankModel");
		withdrawMoney = getIntent().getStringExtra("withDrawMoney");


		/* 控件绑定 */
		balanceView = (TextView) findViewById(R.id.banlance);
		cardTailView = (TextView) findViewById(R.id.weihao);

		/* 选项赋值 */
		balanceView.setText("￥ " + withdrawMoney);
		// Shows only the last four characters; for example, an account ending "1234" shows
		// "尾号(1234)". The account must be at least four characters long.
		cardTailView.setText("尾号(" + bankModel.cardAccount.substring(bankModel.cardAccount.length() - 4, bankModel.cardAccount.length()) + ")");

		TextView hotelName = (TextView) findViewById(R.id.hotelName);
		hotelName.setText(AppUtil.cachedShop.itemName);
		hotelFaceView = (ImageView) findViewById(R.id.hotelFace); // 头像
		phoneInput = (EditText) findViewById(R.id.Et_phone); // 手机号
		captchaInput = (EditText) findViewById(R.id.Et_text);

		/* 阅读条款 */
		agreeButton = (Button) findViewById(R.id.agreeClause);
		Button readClauseButton = (Button) findViewById(R.id.readClause);
		CommonUtils.underlineText(readClauseButton);

		/* 设置酒店头像 */
		String faceUrl = AppUtil.cachedShop.face;
		if (!CommonUtils.isEmpty(faceUrl)) {
			ImageLoadTask imageTask = new ImageLoadTask();
			imageTask.loadByType(context, hotelFaceView, faceUrl, "72", 3);
			//头像 72x72
			hotelFaceView.setImageDrawable(null);
		}
	}

	/* 底部选项点击 */
	@SuppressWarnings("deprecation")
	public void optionClick(View v) {
		InputStream is = null;
		switch (v.getId()) {
		case R.id.submit:
			/* 提交时,判断所有编辑框栏位 */
			if (!CommonUtils.isEmpty(phoneInput.getText().toString()) && !AppUtil.isMobileNumber(phoneInput.getText().toString())) {
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				phoneInput.startAnimation(shake);
				phoneInput.requestFocus();
				// 显示提示
				DialogHelper.showToast(context, "尚未支持的手机号！");
				return;
			}
			if (!agreed) {
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				agreeButton.startAnimation(shake);
				DialogHelper.showToast(context, "请阅读并同意我们的协议！");
				return;
			}

			// 显示提示
			warningDialog = DialogHelper.createEnterOrCancelDialog(context, "温馨提示", "申请提现处理需要1-3个工作日（不包括法定节假日），确定申请提现？", "", "确认", "取消",
					true, new WithdrawStep2ExitListener(this), new WithdrawStep2DialogDismissListener(this));
			break;
		case R.id.agreeClause: // 阅读/取消 阅读条款
			// Both drawables get explicit bounds because setCompoundDrawables draws with the
			// bounds already set on the drawable.
			Drawable agreeSelectedImage = getResources().getDrawable(R.drawable.icon_agreev);
			Drawable disagreeSelectedImage = getResources().getDrawable(R.drawable.icon_agreev_notselected);
			agreeSelectedImage.setBounds(0, 0, agreeSelectedImage.getMinimumWidth(), agreeSelectedImage.getMinimumHeight());
			disagreeSelectedImage.setBounds(0, 0, disagreeSelectedImage.getMinimumWidth(), disagreeSelectedImage.getMinimumHeight());
			// Each tap flips agreed and swaps the left icon to match.
			if (agreed) {
				agreed = false;
				agreeButton.setCompoundDrawables(disagreeSelectedImage, null, null, null);
			} else {
				agreed = true;
				agreeButton.setCompoundDrawables(agreeSelectedImage, null, null, null);
			}
			break;
		case R.id.readClause: // 阅读条款
            // The try block is the body of this if, so a fast repeat tap skips opening the clause
            // dialog.
            if (!CommonUtils.isFastClick())
				try {
					is = this.getAssets().open("onlineRecharge.txt");
					String content = FileUtils.readStream(is);
					LayoutInflater inflater = LayoutInflater.from(context);
					View clauseView = inflater.inflate(R.layout.dialog_about_vcaidan, null);
					Button closeButton = (Button) clauseView.findViewById(R.id.btn_enter);
					TextView contentTextView = (TextView) clauseView.findViewById(R.id.txtcontent);
					contentTextView.setText(content);
					closeButton.setOnClickListener(new WithdrawStep2DialogCloseListener(this));
					clauseDialog = new Dialog(context, R.style.MyDialog);
					clauseDialog.setCanceledOnTouchOutside(true);
					clauseDialog.setContentView(clauseView);
					clauseDialog.show();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The asset stream is closed whether or not reading or building the dialog
					// succeeded.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(String actionName, ApiResponse response) {

		if ("HotelWithdrawForPW".equals(actionName)) {
			/* 跳转到提现成功界面 */
			if (response.success) {
				// The screen changes only when success and message "OK" come together; any other
				// reply leaves the user here with no message.
				if (response.message.equals("OK")) {
					Intent mIntent = new Intent(context, WithdrawSucceedActivity.class);
					mIntent.putExtra("banlance", withdrawMoney);
					mIntent.putExtra("bankModel", bankModel);
					startActivity(mIntent);
					finish();
				}
			}
		} else if ("ValidatePassWord".equals(actionName)) {
				if (!response.success) {
					// Clearing the password means a retry has to collect it again.
					password="";
				} else {
					if (response.message.equals("OK")) {
						/* 密码验证通过,提交提现申请 */
						requestHelper = new ServiceRequester(context, requestQueue, this, this, (byte) 0);
						requestHelper.setLoadingOptions("正在提交提现申请，请稍后...", progressView, false);
						requestTime = CommonUtils.createNonce();
						double moneyB = 0;
						if (!CommonUtils.isEmpty(withdrawMoney)) {
							// Spaces are removed before parsing, so "1 000" becomes 1000.0; an
							// empty amount stays 0.
							moneyB = Double.parseDouble(withdrawMoney.replace(" ", ""));
						}
						// Defaults to the card's stored mobile, and is replaced by a phone number
						// typed on this screen.
						String canshu3 = bankModel.mobile;
						if (!CommonUtils.isEmpty(phoneInput.getText().toString())) {
							canshu3 = phoneInput.getText().toString();
						}

						// Signs with the card id, phone, amount, card name and password, and sends
						// it with the token from AppUtil.cachedUser2.
						requestHelper.requestPayment("HotelWithdrawForPW", AppUtil.cachedUser2.token, requestTime, RequestBuilder.buildCardSignature(String.valueOf(bankModel.id), canshu3, moneyB, bankModel.name, password));
					} else {
                        password="";
					}
				}
			}
		}

	@Override
	public final void onFailure(String message) {
	}

}
