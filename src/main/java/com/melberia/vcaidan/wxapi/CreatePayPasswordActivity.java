/*
 * Collects a six-digit payment password in up to three steps and submits it to open a wallet,
 * reset a forgotten password, or change an existing one. The submit button's label drives the
 * flow. While it reads "下一步", a tap either validates the old password (update mode) or stores the
 * first entry. While it reads "确定", a tap compares the second entry with the stored one and sends
 * the final request. The isUpdatePwd and isForgetPwd flags are seeded from intent extras in
 * onCreate, flipped by updateStepUi, and pick which request goes out; server replies arrive in
 * onResult, keyed by request tag.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

public class CreatePayPasswordActivity extends Activity implements ResultCallback {

	Context context;

	private com.android.volley.RequestQueue requestQueue;

	private ServiceRequester requestHelper;
	private ImageView progressImage;
	/**
	 * Loaded once in onCreate; every request path checks it for null and finishes the activity
	 * instead of sending a request without a token.
	 */
	private LoginSession userAccount;

	private RelativeLayout inputLayout;

	private TextView dotOne;

	private TextView dotTwo;

	private TextView dotThree;

	private TextView dotFour;

	private TextView dotFive;

	private TextView dotSix;

	EditText passwordInput;

	/**
	 * isUpdatePwd means the next "下一步" tap sends the entry as the old password for validation; at
	 * the "确定" step isForgetPwd picks the ForgetPassWord request over OpenWallet.
	 */
	boolean isForgetPwd = false;
	boolean isUpdatePwd = false;

	// index 0 shows a dot, index 1 hides it
	int[] dotVisibility = new int[] { View.VISIBLE,
			View.INVISIBLE };

	/**
	 * Each argument is an index into dotVisibility, so it must be 0 (show) or 1 (hide); any other
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	final void setDotVisibility(int dot1, int dot2, int dot3, int dot4, int dot5,
			int dot6) {
		dotOne.setVisibility(dotVisibility[dot1]);
		dotTwo.setVisibility(dotVisibility[dot2]);
		dotThree.setVisibility(dotVisibility[dot3]);
		dotFour.setVisibility(dotVisibility[dot4]);
		dotFive.setVisibility(dotVisibility[dot5]);
		dotSix.setVisibility(dotVisibility[dot6]);
	}

	// shows one dot per entered digit
	static void showPasswordDots(CreatePayPasswordActivity activity, int count) {
		// Dots fill from the left, e.g. count 3 shows dots one to three and hides four to six; a
		// count outside 0 to 6 matches no branch and leaves the dots unchanged.
		if (count == 0) {
			activity.setDotVisibility(1, 1, 1, 1, 1, 1);
		} else if (count == 1) {
			activity.setDotVisibility(0, 1, 1, 1, 1, 1);
		} else if (count == 2) {
			activity.setDotVisibility(0, 0, 1, 1, 1, 1);
		} else if (count == 3) {
			activity.setDotVisibility(0, 0, 0, 1, 1, 1);
		} else if (count == 4) {
			activity.setDotVisibility(0, 0, 0, 0, 1, 1);
		} else if (count == 5) {
			activity.setDotVisibility(0, 0, 0, 0, 0, 1);
		} else if (count == 6) {
			activity.setDotVisibility(0, 0, 0, 0, 0, 0);
		}
	}

	/**
	 * firstPassword holds the entry from the "下一步" step and must be set before the "确定"
	 * comparison; oldPassword is only sent with ValidatePassWord.
	 */
	String firstPassword, oldPassword;

	private void updateStepUi(String okButtonString) {
		// Runs after the old password validates: the input is cleared for the new password, and
		// the flags move from update to forget mode, so the next "下一步" tap stores firstPassword
		// and the final "确定" sends ForgetPassWord rather than OpenWallet.
		if (isUpdatePwd) {
			Handler handler = new Handler();
			handler.postDelayed(
					new CreatePayPasswordDelayedKeyboardRunnable(this), 300L);
			((TextView) findViewById(R.id.infoti)).setText("输入新支付密码：");
			((Button) findViewById(R.id.submit)).setText(okButtonString);
			passwordInput.setText("");
			LoadingNavHelper.setBackButtonAction(context, "上一步",
					new CreatePayPasswordOldPasswordListener(this));
			isUpdatePwd = false;
			isForgetPwd = true;
		} else {
			((TextView) findViewById(R.id.infoti)).setText("再次输入新支付密码：");
			((Button) findViewById(R.id.submit)).setText(okButtonString);
			// Reached from the first-entry step: the prompt asks for the password again, the input
			// is cleared, and the label passed in ("确定") routes the next tap to the comparison.
			passwordInput.setText("");
			LoadingNavHelper.setBackButtonAction(context, "上一步",
					new CreatePayPasswordNewPasswordListener(this));
		}

	}

	/**
	 * With the flag set, the next "下一步" tap goes back to validating an old password instead of
	 * storing a new first entry.
	 */
	static void setUpdateMode(CreatePayPasswordActivity activity) {
		activity.isUpdatePwd = true;
	}

	/**
	 * With the flag cleared, a matching "确定" entry sends OpenWallet instead of ForgetPassWord.
	 */
	static void clearForgetMode(CreatePayPasswordActivity activity) {
		activity.isForgetPwd = false;
	}

	@Override
	public final void onResult(String tag, ApiResponse rsp) {

		// Failed responses are not handled here, so the screen stays on its current step.
		if (rsp.success) {

			if ("OpenWallet".equals(tag)) {

				DialogHelper.showToast(context, "恭喜您，开通钱包成功！");

				Intent intent = new Intent(context,
						PayAccountManageActivity.class);
				intent.putExtra("OpenWalletSucceed", true);
				startActivity(intent);
				this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				this.finish();
			} else if ("ForgetPassWord".equals(tag)) {

				DialogHelper.showToast(context, "恭喜您，重置支付密码成功！");

				startActivity(new Intent(context, PayAccountManageActivity.class));
				this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				this.finish();
			} else if ("ValidatePassWord".equals(tag)) {
				// Only a message of exactly "OK" advances to the new-password step; any other
				// successful reply leaves the old-password prompt in place.
				if (rsp.message.equals("OK")) {
					updateStepUi("下一步");
				}
			}

		}
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.submit:
			// Checks run in order: empty input, then fewer than six characters, and only then does
			// the button label decide the step; both failures shake the input area and show a
			// toast.
			if (CommonUtils.isEmpty(passwordInput.getText().toString())) {
				inputLayout.requestFocus();
				Animation ShakeAnim = AnimationUtils.loadAnimation(context,
						R.anim.input_shake);
				inputLayout.startAnimation(ShakeAnim);
				DialogHelper.showToast(context, "请输入支付密码");
			} else if (passwordInput.getText().toString().length() < 6) {
				inputLayout.requestFocus();
				Animation ShakeAnim = AnimationUtils.loadAnimation(context,
						R.anim.input_shake);
				inputLayout.startAnimation(ShakeAnim);
				DialogHelper.showToast(context, "请输入六位密码！");
			} else if (((Button) findViewById(R.id.submit)).getText()
					.toString().equals("下一步")) {
				if (isUpdatePwd) {
					if (userAccount == null) {
						DialogHelper.showToast(context, "很抱歉，请重试！");
						finish();
						return;
					}

					// The reply comes back to onResult under the tag ValidatePassWord.
					oldPassword = passwordInput.getText().toString();
					requestHelper.setLoadingOptions("正在验证您的旧密码，请稍后...",
							progressImage, true);
					requestHelper.requestPayment("ValidatePassWord",
							userAccount.token,
							oldPassword);
				} else {
					firstPassword = passwordInput.getText().toString();
					updateStepUi("确定");
				}
			} else if (((Button) findViewById(R.id.submit)).getText()
					.toString().equals("确定")) {
				// On a mismatch nothing is cleared, and firstPassword stays as stored for the next
				// try.
				if (!firstPassword.equals(passwordInput.getText().toString())) {
					inputLayout.requestFocus();
					Animation ShakeAnim = AnimationUtils.loadAnimation(context,
							R.anim.input_shake);
					inputLayout.startAnimation(ShakeAnim);
					DialogHelper.showToast(context, "两次输入密码不一致！");
				} else if (isForgetPwd) {
					if (userAccount == null) {
						DialogHelper.showToast(context, "很抱歉，请重试！");
						finish();
						return;
					}

					requestHelper.setLoadingOptions("正在为重置密码，请稍后...",
							progressImage, true);
					requestHelper.requestPayment("ForgetPassWord",
							userAccount.token,
							passwordInput.getText().toString());
				} else {
					if (userAccount == null) {
						DialogHelper.showToast(context, "很抱歉，请重试！");
						finish();
						return;
					}

					requestHelper.setLoadingOptions("正在为您开启钱包中，请稍后...",
							progressImage, true);
					requestHelper.requestPayment("OpenWallet",
							userAccount.token,

							passwordInput.getText().toString());
				}
			}
			break;

		case R.id.forgetPws:
			startActivity(new Intent(context, ForgetPayPasswordActivity.class));
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createpaypassword);
		context = this;
		requestQueue = ((Location) getApplication()).getQueue();

		// Both extras default to false, which means open-wallet mode; if both are true,
		// isForgetPwd wins for the title and prompt below.
		isForgetPwd = getIntent().getBooleanExtra("ForgetPWD", false);
		isUpdatePwd = getIntent().getBooleanExtra("UpdatePWD", false);

		inputLayout = (RelativeLayout) findViewById(R.id.inputRL);
		dotOne = (TextView) findViewById(R.id.one);
		dotTwo = (TextView) findViewById(R.id.two);
		dotThree = (TextView) findViewById(R.id.three);
		dotFour = (TextView) findViewById(R.id.four);
		dotFive = (TextView) findViewById(R.id.five);
		dotSix = (TextView) findViewById(R.id.six);

		passwordInput = (EditText) findViewById(R.id.hintEt);
		passwordInput.addTextChangedListener(new CreatePayPasswordTextWatcher(
				this, (byte) 0));

		if (isForgetPwd) {// forgot pwd
			LoadingNavHelper.setBackButtonText(context, "重置支付密码");
			((TextView) findViewById(R.id.infoti)).setText("输入新支付密码：");
		} else if (isUpdatePwd) {// update pwd
			LoadingNavHelper.setBackButtonText(context, "修改支付密码");
			((TextView) findViewById(R.id.infoti)).setText("输入旧的支付密码：");
			findViewById(R.id.forgetPws).setVisibility(View.VISIBLE);
		} else {// open wallet
			LoadingNavHelper.setBackButtonText(context, "开通钱包");
			((TextView) findViewById(R.id.infoti)).setText("输入新支付密码：");
		}

		// Passes this activity as the callback, so request replies reach onResult.
		requestHelper = new ServiceRequester(context, requestQueue, this, null,
				(byte) 0);
		progressImage = (ImageView) findViewById(R.id.CusImaProgressBar);

		userAccount = AppUtil.getCurrentUser(context);

		inputLayout.findViewById(R.id.inputwarp).setOnClickListener(
				new CreatePayPasswordFocusListener(this));
		Handler handler = new Handler();
		// Posts CreatePayPasswordShowKeyboardRunnable 300 ms later, after the views above are set
		// up.
		handler.postDelayed(new CreatePayPasswordShowKeyboardRunnable(this), 300L);

	}

}
