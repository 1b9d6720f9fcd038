/*
 * Verifies the user's phone by SMS code before sending them on to set a new payment password. The
 * phone field is filled from the current session and locked. Tapping resend posts a
 * ForgetPasswordWithPhone request; a successful reply stores the returned code, disables and greys
 * the resend button, and sends message 4 to the handler. Submit compares the typed code with the
 * stored one and, on a match, opens CreatePayPasswordActivity in forget mode. onDestroy removes
 * the pending resend runnable and cancels any timer.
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
import android.widget.Toast;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPayPasswordActivity extends Activity implements
		ResultCallback {
	Context context;

	private com.android.volley.RequestQueue requestQueue;

	private ServiceRequester requestHelper;

	private Button resendButton;

	private EditText phoneInput, codeInput;

	TimerTask timerTask;

	Timer timer;

	/**
	 * Holds the code from the last successful reply; it is empty until then, so submission is
	 * refused before a code has arrived.
	 */
	String verifyCode;

	private final int smsSendType = 2;
	private final int retryLimit = 4;

	Handler handler = new Handler(new ForgetPayPasswordMessageHandler(this));

	Runnable resendTask = new ForgetPayPasswordAutoReadRunnable(this);

	/**
	 * Posts resendTask on the same handler 2000 ms later; onDestroy removes any still-pending
	 * post.
	 */
	static void scheduleResendTask(ForgetPayPasswordActivity activity) {
		activity.handler.postDelayed(activity.resendTask, 2000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(resendTask);
		// The timer and its task may never have been created, hence the null checks.
		if (timerTask != null)
			timerTask.cancel();
		if (timer != null)
			timer.cancel();
	}

	@Override
	public final void onResult(String tag, ApiResponse rsp) {
		// The tag is not checked, so any successful reply is taken as the code response.
		if (rsp.success) {
			verifyCode = rsp.message;
			ToastHelper.show(context,
					"验证码已发送，将自动获取验证码，请勿离开此页面！",
					Toast.LENGTH_LONG);
			findViewById(R.id.resend).setEnabled(false);
			((Button) findViewById(R.id.resend)).setTextColor(context
					.getResources().getColor(R.color.gray));
			handler.sendEmptyMessage(4);
		}
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.resend:
			String phoneNumber = phoneInput.getText().toString();

			// A fresh requester is built on each tap with this activity as its callback;
			// buildUserTypePhoneRequest gets 0 and the locked phone number.
			requestHelper = new ServiceRequester(context, requestQueue, this,
					null);
			ImageView progressImage = (ImageView) findViewById(R.id.CusImaProgressBar);
			requestHelper.setLoadingOptions("正在获取验证码！请稍后。",
					progressImage, true, resendButton);
			JSONObject requestParams = RequestBuilder.buildUserTypePhoneRequest(
					0, phoneNumber);
			requestHelper.postJsonRequest(
					"ForgetPasswordWithPhone", requestParams);
			break;

		case R.id.sumit:
			if (CommonUtils.isEmpty(verifyCode)) {
				codeInput.requestFocus();
				Animation ShakeAnim = AnimationUtils.loadAnimation(context,
						R.anim.input_shake);
				codeInput.startAnimation(ShakeAnim);
				DialogHelper.showToast(this, "请输入验证码！");
			} else if (!codeInput.getText().toString().equals(verifyCode)) {
				codeInput.requestFocus();
				Animation ShakeAnim = AnimationUtils.loadAnimation(context,
						R.anim.input_shake);
				codeInput.startAnimation(ShakeAnim);
				DialogHelper.showToast(this, "验证码输入有误！");
			} else {
				Intent intent = new Intent(context,
						CreatePayPasswordActivity.class);
				// The ForgetPWD extra makes CreatePayPasswordActivity send ForgetPassWord once the
				// new password has been entered twice.
				intent.putExtra("ForgetPWD", true);
				startActivity(intent);
				finish();
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_forget_paypassword);
		context = this;
		requestQueue = ((Location) getApplication()).getQueue();
		phoneInput = (EditText) findViewById(R.id.Et_phone);
		codeInput = (EditText) findViewById(R.id.ET_valueCode);
		resendButton = (Button) findViewById(R.id.resend);

		LoadingNavHelper.setBackButtonText(context, "忘记密码");

		phoneInput.setText(AppUtil.getCurrentUser(context).mobile);
		// The number comes from the current session and cannot be edited, so the code request
		// always uses that phone.
		phoneInput.setEnabled(false);
	}
}
