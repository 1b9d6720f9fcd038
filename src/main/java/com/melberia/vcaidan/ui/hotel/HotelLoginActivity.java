/*
 * Hotel login screen. onCreate picks one of two layouts: if hotel entry 10 is stored, it shows the
 * saved face and name, hides the phone and first password fields and pre-fills the phone;
 * otherwise it shows the phone and first password. btnLogin checks the phone and whichever
 * password field is visible, then posts LoginForHotelValid. onResult stores the session and shop,
 * sets up push, and either opens HotelMainActivity or, when the screen was opened with
 * InterruptFriendChatMSG, first posts ExitLogin and navigates after that succeeds. Register and
 * forget-password taps move to their own screens, and onStop cancels this screen's pending
 * requests.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import org.json.JSONObject;

public class HotelLoginActivity extends Activity implements ResultCallback {

	/**
	 * Taken from the Location application in onCreate and shared with other screens; onStop
	 * cancels only requests tagged with this activity.
	 */
	private com.android.volley.RequestQueue queue;
	private ServiceRequester request;

	private Button switchButton;
	EditText phoneInput;
	EditText passwordInput;
	EditText password2Input;

	Restaurant savedUser;
	ImageView faceImage, tagImage;
	TextView nameText;
	Context context;
	/**
	 * Set from the "InterruptFriendChatMSG" extra; when true, a successful login goes through an
	 * ExitLogin request before navigating.
	 */
	private boolean interruptFriendChat = false;

	@Override
	public final void onResult(String actionName, final ApiResponse response) {// http请求回调接口
		if ("LoginForHotelValid".equals(actionName)) {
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
						// user and restaurant.
						HotelDao.deleteHotel(context, 10);
						UserTokenDao.deleteTokensByType(context, 1);
						UserTokenDao.insertToken(context, user);
						HotelDao.insertHotel(context, rst);
						// 缓存用户
						AppUtil.cachedUser2 = user;
						AppUtil.cachedShop = rst;
						AppUtil.setUnreadCount(context, 1);
						CommonUtils.sendBroadcast(context, "MSG_didFinishMainActivity");

						if (!Utils.hasBind(context)) {
							if (!PushManager.isConnected(HotelLoginActivity.this)) {
								PushManager.startWork(HotelLoginActivity.this,
										0,
										Utils.getMetaValue(HotelLoginActivity.this, "api_key"));
							} else {
								PushManager.resumeWork(HotelLoginActivity.this);
							}
						} else {
							AppUtil.updateClientToken(context);
						}
						if (interruptFriendChat == true) {
							String mobile = "";
							String password = "";
							// Refreshes AppUtil.cachedPushClient; if it or its token or channel is
							// missing, mobile and password stay "" and are sent empty.
							AppUtil.getCachedPushClient(context);
							if (AppUtil.cachedPushClient != null
									&& !CommonUtils.isEmpty(AppUtil.cachedPushClient.clientToken)
									&& !CommonUtils.isEmpty(AppUtil.cachedPushClient.clientChannel)) {
								mobile = AppUtil.cachedPushClient.clientToken;
								password = AppUtil.cachedPushClient.clientChannel;
							}

							request = new ServiceRequester(context, queue,
									this, null);
							// Despite their names, mobile and password carry the push client token
							// and channel; they go with AppUtil.cachedUser.token.
							JSONObject json = RequestBuilder.buildClientChannelRequest(
									AppUtil.cachedUser.token, mobile,password);

							request.postJsonRequest("ExitLogin", json);
						} else {
							CommonUtils.sendBroadcast(context,
									"MSG_didFinishMainActivity");
							Intent intent = new Intent(context,
									HotelMainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					} else {
						// On a parse failure, the loading dialog is dismissed and the user stays
						// here to retry.
						DialogHelper.showToast(context,
								getString(R.string.err_tip));
						LoadingDialog2.dismissLoading();
					}
				} else {
					DialogHelper
							.showToast(
									context,
									CommonUtils.isEmpty(response.message) ? getString(R.string.err_tip)
											: response.message);
					LoadingDialog2.dismissLoading();
				}
			} else {
				// A server-side failure is shown through the response itself, and the screen stays
				// open.
				response.showMessage(context, 0);
			}
		} else if ("ExitLogin".equals(actionName)) {
			// A failed ExitLogin does nothing here, so the screen stays open without navigating.
			if (response.success) {
				DialogHelper.dismiss();
				AppUtil.cancelAllNotifications(context);
				CommonUtils.sendBroadcast(context, "MSG_didFinishMainActivity");
				Intent intent = new Intent(context, HotelMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Checks run in order: phone empty, phone format, then the password in whichever field is
	 * visible. Each failure shakes the field and returns before any request.
	 */
	public void btnLogin(View v) {
		String mobile = phoneInput.getText().toString();
		String password;
		if (CommonUtils.isEmpty(mobile)) {
			phoneInput.requestFocus();
			// 定义动画资源
			Animation shake = AnimationUtils.loadAnimation(context,
					R.anim.input_shake);
			// 启动动画
			phoneInput.startAnimation(shake);
			DialogHelper.showToast(this, "请输入手机号！");
			return;
		} else if (!AppUtil.isMobileNumber(mobile)) {
			// 定义动画资源
			Animation shake = AnimationUtils.loadAnimation(context,
					R.anim.input_shake);
			// 启动动画
			phoneInput.startAnimation(shake);
			phoneInput.requestFocus();
			DialogHelper.showToast(this, "尚未支持的手机号！");
			return;
		} else {
			// password2Input is visible only in saved-user mode; a new user gets passwordInput.
			if (password2Input.getVisibility() == View.VISIBLE) {
				password = password2Input.getText().toString();
				if (CommonUtils.isEmpty(password)) {
					password2Input.requestFocus();
					// 定义动画资源
					Animation shake = AnimationUtils.loadAnimation(context,
							R.anim.input_shake);
					// 启动动画
					password2Input.startAnimation(shake);
					DialogHelper.showToast(this, "请输入密码！");
					return;
				}
			} else {
				password = passwordInput.getText().toString();
				if (CommonUtils.isEmpty(password)) {
					passwordInput.requestFocus();
					// 定义动画资源
					Animation shake = AnimationUtils.loadAnimation(context,
							R.anim.input_shake);
					// 启动动画
					passwordInput.startAnimation(shake);
					DialogHelper.showToast(this, "请输入密码！");
					return;
				}
			}
		}
		request = new ServiceRequester(context, queue, this, null);

		// In saved-user mode the phone field is hidden but pre-filled with the saved mobile, so
		// that number is what is validated and sent.
		JSONObject json = RequestBuilder.buildAccountLoginRequest(phoneInput
				.getText() + "", password, CommonUtils.getDeviceId());

		Button btn_submit = (Button) findViewById(R.id.hotel_submit);
		ImageView progressBar = (ImageView) findViewById(R.id.CusImaProgressBar);
		request.setLoadingOptions("正在登录....", progressBar, false, btn_submit);

		request.postJsonRequest("LoginForHotelValid", json);
	}

	/**
	 * 注册链接点击事件
	 * 
	 * @param v
	 */
	public void btnRegister(android.view.View v) {
		startActivity(new Intent(context, HotelRegisterActivity.class));
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// Register replaces this screen, while forget-password below keeps it on the back stack
		// and passes userType 1.
		finish();
	}

	/**
	 * 忘记密码点击事件
	 * 
	 * @param v
	 */
	public void forgetPassword(android.view.View v) {
		Intent intent = new Intent(context, HotelForgetPasswordActivity.class);
		intent.putExtra("userType", 1);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_hotel_login);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = this;
		
		interruptFriendChat = getIntent().getBooleanExtra(
				"InterruptFriendChatMSG", false);
		queue = ((Location) this.getApplication()).getQueue();
		// 填充xml布局内容
		phoneInput = (EditText) this.findViewById(R.id.hotel_phone);
		passwordInput = (EditText) this.findViewById(R.id.hotel_password);
		password2Input = (EditText) this.findViewById(R.id.hotel_password2);
		tagImage = (ImageView) this.findViewById(R.id.login_tag);
		faceImage = (ImageView) this.findViewById(R.id.hotel_login_face);
		nameText = (TextView) this.findViewById(R.id.hotel_login_name);
		switchButton = (Button) this.findViewById(R.id.login_switch);

		// A stored hotel entry 10 selects saved-user mode; the entry is looked up again below to
		// fill the face, name and phone.
		if (HotelDao.findHotel(context, 10) != null) {// 已经登陆过
			tagImage.setVisibility(View.GONE);
			phoneInput.setVisibility(View.GONE);
			passwordInput.setVisibility(View.GONE);

			savedUser = HotelDao.findHotel(context, 10);

			ImageLoadTask mImagetask = new ImageLoadTask();
			mImagetask.loadByType(context, faceImage, savedUser.face,
					"150", 0);

			nameText.setText(savedUser.itemName);
			phoneInput.setText(savedUser.mobile);

		} else {
			tagImage.setVisibility(View.VISIBLE);
			phoneInput.setVisibility(View.VISIBLE);
			// New-user mode hides the switch, face, name and second password, so btnLogin reads
			// passwordInput.
			switchButton.setVisibility(View.GONE);
			faceImage.setVisibility(View.GONE);
			nameText.setVisibility(View.GONE);
			password2Input.setVisibility(View.GONE);
			phoneInput.setText("");
		}
		switchButton.setOnClickListener(new HotelLoginToggleListener(this));
		// Each password field gets its own enter-key listener, matching the field btnLogin reads
		// in that mode.
		passwordInput
				.setOnEditorActionListener(new HotelLoginEnterKeyListener(this));
		password2Input
				.setOnEditorActionListener(new HotelLoginPasswordEnterListener(
						this));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		phoneInput = null;
		passwordInput = null;
	}

	@Override
	protected void onStop() {
		// Cancels pending requests tagged with this activity before the screen stops.
		queue.cancelAll(this);
		super.onStop();
	}

}
