/*
 * Collects a nickname and an optional avatar, then registers the customer using the phone number
 * and code that arrive as the intent extras "PhoneNum" and "validCode". submit posts
 * FriendRegisterForAPP, and its success goes to signedUp. signedUp stores the returned session as
 * the customer token, caches the user and profile, broadcasts MSG_BinddingSucceed and calls
 * uploadAvatarOrFinish. The avatar path is set only by onActivityResult, and the session field is
 * what lets a later tap skip registration. The activity closes right away when no avatar was
 * picked, or when the MSG.didChangeFaceForHotel broadcast reaches faceReceiver.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.exts.LocationModel;
import com.melberia.dao.FriendDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.model.UserInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 完善资料（顾客注册的最后一步）：昵称和头像。手机号与验证码来自验证界面，注册成功即开启顾客会话；
 * 选了头像时随后上传，上传成功（MSG.didChangeFaceForHotel）后关闭。
 */
public class FriendBindInfoActivity extends Activity {
	Context context;
	Dialog progressDialog;
	EditText friendNameInput;
	private ProgressBar avatarProgress;
	private String avatarPath;
	/**
	 * Null until a registration succeeds; from then on, submit only retries the avatar upload.
	 */
	private LoginSession session;
	private BroadcastReceiver faceReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_bindinfo);
		context = this;
		LoadingNavHelper.setBackButtonText(context, "完善资料");
		friendNameInput = (EditText) findViewById(R.id.et_friendName);
		avatarProgress = (ProgressBar) findViewById(R.id.item_progress);
		findViewById(R.id.img_face).setOnClickListener(new FriendBindInfoUploadClickListener(this));
		findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
		// Any MSG.didChangeFaceForHotel broadcast closes the screen, whoever sends it.
		faceReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				finish();
			}
		};
		CommonUtils.registerReceiver(context, faceReceiver, "MSG.didChangeFaceForHotel");
	}

	final void submit() {
		// A session opened by an earlier tap is kept; the tap then only retries the avatar.
		if (session != null) {
			uploadAvatarOrFinish();
			return;
		}
		String name = friendNameInput.getText().toString().trim();
		if (!AppUtil.isValidName(name)) {
			DialogHelper.showToast(context, "请输入昵称！");
			return;
		}
		LoadingDialog.show(context, "正在注册，请稍后...", false);
		new HttpPostTask(context, null, new RequestListener() {
			@Override
			public void onSuccess(ApiResponse response) {
				signedUp(response);
			}

			@Override
			public void onError(String text) {
				DialogHelper.showToast(context, text);
			}

			@Override
			public void onFinish() {
				// The loading dialog opened before start is dismissed here, not in onSuccess or
				// onError.
				LoadingDialog.dismissDialog();
			}
		}).start("FriendRegisterForAPP", RequestBuilder.buildDeviceRegisterRequest(
				CommonUtils.getDeviceId(context), getIntent().getStringExtra("validCode"), LocationModel.lat, LocationModel.lng,
				getIntent().getStringExtra("PhoneNum"), name));
	}

	/**
	 * session is assigned before the null check, so a failed login leaves it null and the next tap
	 * registers again from scratch.
	 */
	final void signedUp(ApiResponse response) {
		session = LoginSession.fromLogin(response);
		if (session == null) {
			response.showMessage(context, 0);
			return;
		}
		// Earlier type-0 tokens are deleted before the new one is inserted, so this session is the
		// only stored one of that type, and type 0 becomes the current user type.
		UserTokenDao.deleteTokensByType(context, 0);
		UserTokenDao.insertToken(context, session);
		UserTokenDao.setCurrentUserType(context, 0);
		AppUtil.cachedUser = session;
		// The profile is parsed from the response's hint field, not from the session.
		AppUtil.cachedProfile = UserInfo.fromJson(response.hint);
		FriendDao.updateFriend(context, AppUtil.cachedProfile);
		CommonUtils.sendBroadcast(context, "MSG_BinddingSucceed");
		uploadAvatarOrFinish();
	}

	/**
	 * On both paths into this method signedUp has already set AppUtil.cachedUser, whose token is
	 * URL-encoded for the upload. UTF-8 is always supported in Java, so the catch cannot fire in
	 * practice.
	 */
	private void uploadAvatarOrFinish() {
		if (avatarPath == null) {
			finish();
			return;
		}
		try {
			new HttpRequestTask(context, avatarProgress, new FriendBindInfoAvatarCallback(this, avatarProgress))
					.execute("UpdateAvatar", URLEncoder.encode(AppUtil.cachedUser.token, "UTF-8"), avatarPath);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 112 with RESULT_OK is handled; a cancelled pick keeps the previous
		// avatarPath and preview.
		if (requestCode == 112 && resultCode == RESULT_OK) {
			avatarPath = data.getStringExtra("imgPath");
			((ImageView) findViewById(R.id.img_face)).setImageBitmap(BitmapUtil.loadSampledBitmap(avatarPath));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; keeping the receiver in a field is what lets
		// the same instance be removed.
		unregisterReceiver(faceReceiver);
	}
}
