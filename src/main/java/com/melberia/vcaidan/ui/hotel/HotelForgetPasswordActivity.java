/*
 * Runs a password reset as a small state machine held in the `step` field. submit() acts on the
 * current step, and onResult() moves the step forward when the server answers. Step 0 checks the
 * phone and posts ForgetPasswordWithPhone; a successful reply locks the phone field, shows the
 * code field, stores the code from response.message and sets step 1. Step 1 checks the typed code,
 * then reuses the same field for a new password, which is posted as UpdatePasswordByValidCode.
 * login() posts LoginForHotelValid with the phone and new password, and its reply stores the
 * session and shop, starts push, and opens HotelMainActivity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.exts.Location;
import com.baidu.exts.Utils;
import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import org.json.JSONObject;

public class HotelForgetPasswordActivity extends Activity implements
		ResultCallback {
	/**
	 * Disabled once the new password is set (step 3), so submit() cannot post again.
	 */
	private Button submitButton;
	Context context;
	EditText phoneInput, validCodeInput;
	TextView validCodeTip;
	/**
	 * Read from the "userType" extra, -1 when absent; HotelLoginActivity passes 1, and the value
	 * goes into both reset requests.
	 */
	int userType;
	/**
	 * Only onResult moves 0→1 and 2→3, after a successful reply; submit() moves 1→2 itself with no
	 * request.
	 */
	int step = 0;// 0，初始，1发送了验证码，2输入新密码，3新密码已设置
	/**
	 * Filled from response.message when the code is sent; compared in step 1 and sent again with
	 * the new password in step 2.
	 */
	String validCode;

	/**
	 * 提交按钮点击后按当前步骤处理
	 */
	void submit() {
		// Step 3 falls to default, so presses after the password is set do nothing.
		switch (step) {
		case 0: {
			String mobile = phoneInput.getText().toString();
			if (CommonUtils.isEmpty(mobile)) {
				phoneInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.input_shake);
				phoneInput.startAnimation(shake);
				DialogHelper.showToast(this, "请输入手机号！");
				break;
			}
			if (!AppUtil.isMobileNumber(mobile)) {
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.input_shake);
				phoneInput.startAnimation(shake);
				phoneInput.requestFocus();
				DialogHelper.showToast(this, "尚未支持的手机号！");
				break;
			}
			// The step stays 0 until the reply succeeds, so pressing again while a request fails
			// simply re-sends it.
			request = new ServiceRequester(context, queue, this, null);
			request.setLoadingOptions("正在准备验证信息...", progressBar, true);
			JSONObject json = RequestBuilder.buildUserTypePhoneRequest(userType,
					phoneInput.getText().toString());
			request.postJsonRequest("ForgetPasswordWithPhone", json);
			break;
		}
		case 1:
			if (CommonUtils.isEmpty(validCodeInput.getText().toString())) {
				validCodeInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.input_shake);
				validCodeInput.startAnimation(shake);
				DialogHelper.showToast(this, "请输入验证码！");
				break;
			}
			// Plain string equality against the stored code, so "1234 " does not match "1234".
			if (!validCodeInput.getText().toString().equals(validCode)) {
				validCodeInput.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.input_shake);
				validCodeInput.startAnimation(shake);
				DialogHelper.showToast(this, "验证码输入有误！");
				break;
			}
			DialogHelper.showToast(context, "请输入新的密码", Toast.LENGTH_LONG);
			step = 2;
			validCodeTip.setText("新密码：");
			validCodeTip.setTextColor(getResources().getColor(R.color.red));
			// The field is cleared so the code is not left in it as the new password; from here it
			// holds the password.
			validCodeInput.setText("");
			validCodeInput.setHint("请输入新的密码");
			break;
		case 2: {
			// Length 3 to 16 inclusive: "ab" is rejected, "abc" is accepted, and a 17-character
			// entry is rejected.
			if (validCodeInput.getText().toString().length() >= 3
					&& validCodeInput.getText().toString().length() <= 16) {
				request = new ServiceRequester(context, queue, this, null);
				request.setLoadingOptions("正在设置新密码...", progressBar, true);
				JSONObject json = RequestBuilder.buildPasswordResetRequest(userType,
						phoneInput.getText().toString(), validCode,
						validCodeInput.getText().toString());
				request.postJsonRequest("UpdatePasswordByValidCode", json);
				break;
			}
			validCodeInput.requestFocus();
			Animation shake = AnimationUtils.loadAnimation(context,
					R.anim.input_shake);
			validCodeInput.startAnimation(shake);
			DialogHelper.showToast(this, "密码长度应在3-16位！");
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 使用手机号和新密码登录
	 */
	void login() {
		// Reads validCodeInput, which after step 3 is hidden but still holds the new password,
		// since it is never cleared.
		request = new ServiceRequester(context, queue, this, null);
		request.setLoadingOptions("正在登录...", progressBar, false);
		JSONObject json = RequestBuilder.buildAccountLoginRequest(phoneInput.getText().toString(),
				validCodeInput.getText().toString(), CommonUtils.getDeviceId());
		request.postJsonRequest("LoginForHotelValid", json);
	}

	@Override
	public final void onResult(String actionName, final ApiResponse response) {
		// A failed reply to either reset action changes nothing here, so the step stays and the
		// user can retry.
		if ("ForgetPasswordWithPhone".equals(actionName)) {
			if (response.success) {
				step = 1;
				phoneInput.setEnabled(false);
				validCodeTip.setVisibility(View.VISIBLE);
				validCodeInput.setVisibility(View.VISIBLE);
				validCode = response.message;// 验证码，用于下一步验证
				DialogHelper.showToast(context, "验证码已发送！请稍后。", Toast.LENGTH_LONG);
				CommonUtils.showKeyboard(context, validCodeInput);
			}

		} else if ("UpdatePasswordByValidCode".equals(actionName)) {
			if (response.success) {
				ForgetPasswordDialogListener nl = new ForgetPasswordDialogListener(this);
				// The message is built from the field before it is hidden; the text stays for
				// login().
				String msg = "设置新密码成功！新的密码是：" + validCodeInput.getText().toString()
						+ " 请牢记，点击确定登录。";
				new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(msg)
						.setPositiveButton("确定", nl).show();

				step = 3;
				submitButton.setEnabled(false);
				
				validCodeTip.setVisibility(View.GONE);
				validCodeInput.setVisibility(View.GONE);

			}
		}else if ("LoginForHotelValid".equals(actionName)) {
			if (response.success) {
				LoginSession session = LoginSession.fromLogin(response);
				// 判断登陆是否成功
				if (session != null) {
					CommonUtils.putInt(context, "OpenOnlinePayment",
							session.openOnlinePayment);
					LoginSession user = LoginSession.fromLogin(response);
					Restaurant rst = Restaurant
							.parseRestaurant(response.hint);
					if (user != null && rst != null) {
						// Replaces the stored hotel entry 10 and the type-1 tokens with the new
						// user and restaurant before caching them in AppUtil.
						HotelDao.deleteHotel(context, 10);
						UserTokenDao.deleteTokensByType(context, 1);
						UserTokenDao.insertToken(context, user);
						HotelDao.insertHotel(context, rst);
						// 缓存用户
						AppUtil.cachedUser2 = user;
						AppUtil.cachedShop = rst;
						AppUtil.setUnreadCount(context, 1);
						CommonUtils.sendBroadcast(context, "MSG_didFinishMainActivity");

						// When the device is not bound for push, push work is started with the
						// manifest "api_key" or resumed if already connected; when bound, the
						// client token is updated instead.
						if (!Utils.hasBind(context)) {
							if (!PushManager.isConnected(HotelForgetPasswordActivity.this)) {
								PushManager.startWork(HotelForgetPasswordActivity.this,
										0,
										Utils.getMetaValue(HotelForgetPasswordActivity.this, "api_key"));
							} else {
								PushManager.resumeWork(HotelForgetPasswordActivity.this);
							}
						} else {
							AppUtil.updateClientToken(context);
						}
						CommonUtils.sendBroadcast(context, "MSG_didFinishMainActivity");
						Intent intent = new Intent(context, HotelMainActivity.class);
						// CLEAR_TOP with SINGLE_TOP reuses an existing HotelMainActivity in the
						// task and removes activities above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						DialogHelper.showToast(context, getString(R.string.err_tip));
						finish();
					}
				} else {
					DialogHelper
							.showToast(
									context,
									CommonUtils.isEmpty(response.message) ? getString(R.string.err_tip)
											: response.message);
					finish();
				}
			} else {
				// Any login failure closes this screen.
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_hotel_forgetpassword);
		context = this;
		userType = getIntent().getIntExtra("userType", -1);
		// Requires the application object to be a Location; otherwise the cast throws.
		queue = ((Location) getApplication()).getQueue();
		progressBar = (ImageView) findViewById(R.id.CusImaProgressBar);

		CommonUtils.initialize(this);
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "密码找回");

		phoneInput = (EditText) this.findViewById(R.id.txt_mobile);

		validCodeTip = (TextView) this.findViewById(R.id.txt_valid_code_tip);
		validCodeInput = (EditText) this.findViewById(R.id.txt_valid_code);

		submitButton = (Button) this.findViewById(R.id.btn_info_submit);
		submitButton.setOnClickListener(new ForgetPasswordClickListener(this));
		// The code field stays hidden until the code-sent reply arrives.
		validCodeTip.setVisibility(View.GONE);
		validCodeInput.setVisibility(View.GONE);

	}

	com.android.volley.RequestQueue queue;
	ServiceRequester request;
	ImageView progressBar;

	@Override
	protected void onStop() {
		// Cancels requests on the shared queue that are tagged with this activity, so replies are
		// not handled after the screen stops.
		queue.cancelAll(this);
		super.onStop();
	}
}
