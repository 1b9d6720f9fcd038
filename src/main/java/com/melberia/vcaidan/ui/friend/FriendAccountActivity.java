/*
 * Shows the signed-in user's friend profile (avatar, nickname, sex, area and signature) and lets
 * each field be edited through one shared dialog before the whole profile is saved to the server.
 * OnItemWarpClick sends a tapped row to one of four places: a picture chooser, the phone-change
 * screen, a switch confirmation, or a freshly built edit dialog, with the row's id recorded in
 * clickedId. onClick then uses clickedId to copy the dialog's value into userInfo and posts an
 * UpdateBaseInfoForFriend request. On success, onResult stores the profile locally and broadcasts
 * the change. The busy flag blocks further row taps until dismissDialog clears it, and addrStep
 * and addrBuffer carry the area chosen so far across list taps.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.FriendDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.DictNode;
import com.melberia.model.UserInfo;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click handler for the edit dialog's buttons and as the callback that receives the
 * save request's result.
 */
public class FriendAccountActivity extends Activity implements
		View.OnClickListener, ResultCallback {

	Context context;
	LayoutInflater inflater;

	ImageView faceView;
	private TextView nameView;
	private TextView sexView;
	private TextView addrView;
	private TextView signatureView;

	Dialog editDialog;
	/**
	 * True when the dialog shows the text field (nickname or signature), false for the area and
	 * sex choices.
	 */
	boolean editing = false;

	EditText editText;
	private Button cityButton;

	ListView listView;

	/**
	 * Holds the sex chosen in the dialog until it is confirmed; 0 is shown as 男 and any other
	 * value as 女.
	 */
	int sexIndex;

	/**
	 * Holds the DictNode rows in the same order as the list items, so a list position indexes
	 * straight into it.
	 */
	ArrayList areaList;

	private final int requestCode = 114;
	private UserInfo userInfo = new UserInfo();
	/**
	 * Id of the row that opened the edit dialog; the enter button reads it to decide which field
	 * to save.
	 */
	private int clickedId;

	/**
	 * Area names joined by spaces, which is the form that split(" ") in onClick expects.
	 */
	StringBuffer addrBuffer = new StringBuffer();

	/**
	 * Passed to listChildCities to choose which areas are listed. The enter button saves an area
	 * only when this is 1, and cancel and save both set it back to 0.
	 */
	int addrStep = 0;

	private HttpRequestTask avatarTask;
	private ImageButton rightButton;

	/**
	 * False when the profile has no avatar, so clickHeadImg opens no enlarged view.
	 */
	private boolean avatarClickable = true;

	Dialog switchDialog;

	/**
	 * Set while a row's action is in progress so that a second tap is ignored.
	 */
	boolean busy = false;

	Uri imageUri = null;

	private ServiceRequester saveSender;

	private BroadcastReceiver receiver;

	private RequestQueue queue;



	/**
	 * Builds one map per area, with the key "Text" bound to R.id.time_people, and replaces the
	 * adapter on each call so the list shows the level picked by addrStep.
	 */
	final void loadAreaList() {

		List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

		areaList = (ArrayList) CityCodeDao.listChildCities(context,
				addrStep);

		for (int i = 0; i < areaList.size(); i++) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("Text", ((DictNode) areaList.get(i)).value);

			listMap.add(map);
		}
		SimpleAdapter accountAdapter = new SimpleAdapter(this, listMap,
				R.layout.list_item_select_time_people, new String[] { "Text" },
				new int[] { R.id.time_people });

		listView.setAdapter(accountAdapter);
		accountAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AccountItemClickListener(this));

	}

	/**
	 * Clears busy even when the dialog is null, so the rows accept taps again.
	 */
	void dismissDialog(Dialog dialog) {
		busy = false;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Does nothing without a cached user.
	 */
	private synchronized void uploadAvatar(String imgPath) {
		if (AppUtil.cachedUser != null) {
			String token = null;
			try {
				// The token is the URL-encoded session token. If encoding fails, token stays null
				// and the upload is skipped.
				token = CommonUtils.format("{0}", new Object[] { URLEncoder
						.encode(AppUtil.cachedUser.token, "UTF-8") });
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!CommonUtils.isEmpty(token)) {
				avatarTask = new HttpRequestTask(this, null,
						new FriendAccountAvatarCallback(this, imgPath));
				// The callback is given imgPath so it has the local file for the upload it
				// handles.
				avatarTask.execute("UpdateAvatar", token, imgPath);
			}
		}
	}

	/**
	 * Public with a single View parameter, so a layout's onClick attribute can bind to it.
	 */
	public void OnItemWarpClick(View view) {
		if (!this.busy) {
			this.busy = true;
			int id = view.getId();
			switch (id) {
			case R.id.friend_face_warp:
				ActionDialog
						.showPictureChooser(
								this.context,
								this.userInfo.face == null ? "上传图片" : "更新图片",
								new int[] { 150, 150 });
				// The chooser is not tracked here, so busy is cleared at once.
				this.busy = false;
				break;
			case R.id.friend_change_mobile_warp: {
				this.startActivity(new Intent(this.context,
						FriendChangePhone.class));
				// Closes this screen once the phone-change screen has been started.
				finish();
				break;
			}
			case R.id.switchToHotel: {
				switchDialog = DialogHelper
						.createEnterOrCancelDialog(
								this.context,
								"温馨提示",
								"切换到商家之后，您将无法接收好友聊天信息，是否要切换？",
								3, "", "", "", true,
								new FriendAccountUnbindClickListener(
										FriendAccountActivity.this),
								new FriendAccountRetryClickListener(
										FriendAccountActivity.this));
				switchDialog
						.setOnDismissListener(new FriendAccountDismissListener(
								FriendAccountActivity.this));
				break;
			}

			default: {
				clickedId = view.getId();

				id = clickedId;

				// A new dialog layout is inflated on each tap, so listView, editText and
				// cityButton always refer to the newest dialog's views.
				View accountView = inflater.inflate(
						R.layout.dialog_hotelregister, null);

				TextView titleView = (TextView) accountView
						.findViewById(R.id.hotel_dialog_title);

				listView = (ListView) accountView
						.findViewById(R.id.account_listview);

				RadioGroup rg = (RadioGroup) accountView
						.findViewById(R.id.selector_sex);

				editText = (EditText) accountView
						.findViewById(R.id.hotel_register_edit);

				cityButton = (Button) accountView
						.findViewById(R.id.hotel_register_city);

				Button enterButton = (Button) accountView
						.findViewById(R.id.hotel_register_enter);
				enterButton.setOnClickListener(this);

				Button cancleButton = (Button) accountView
						.findViewById(R.id.hotel_register_cancel);
				cancleButton.setOnClickListener(this);

				cityButton.setOnClickListener(this);

				editDialog = new Dialog(context, R.style.MyDialog);
				editDialog.setCanceledOnTouchOutside(true);
				editDialog.setContentView(accountView);
				editDialog.setOnDismissListener(new FriendAccountSecondDismissListener(
						FriendAccountActivity.this));

				switch (id) {

				case R.id.friend_addr_warp:

					// With cancelable off, neither the back key nor an outside touch closes it, so
					// leaving goes through the cancel button, which resets addrStep and
					// addrBuffer.
					editDialog.setCancelable(false);
					titleView.setText("请选择地区");
					editText.setVisibility(View.GONE);
					editing = false;
					listView.setVisibility(View.VISIBLE);
					loadAreaList();
					break;

				case R.id.friend_sex_warp:
					titleView.setText("请选择性别");
					editText.setVisibility(View.GONE);
					rg.setVisibility(View.VISIBLE);
					// The radio button is chosen from the text shown on screen, not from the
					// stored value.
					if (sexView.getText().toString().equalsIgnoreCase("男"))
						rg.check(R.id.radio0);
					else
						rg.check(R.id.radio1);
					// Starts from the stored sex; the checked-change listener updates it as the
					// user picks.
					sexIndex = AppUtil.cachedProfile.sex;
					rg.setOnCheckedChangeListener(new FriendAccountCheckedChangeListener(
							FriendAccountActivity.this));
					editing = false;
					break;

				case R.id.friend_name_warp:
					titleView.setText("请输入昵称");
					editText.setVisibility(View.VISIBLE);
					editText.setText(nameView.getText().toString());
					editText.setSelection(nameView.getText().toString()
							.length());
					// Nicknames are capped at 15 characters here and signatures at 50 below.
					editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							15) });
					editing = true;
					break;

				case R.id.friend_signature_warp:
					titleView.setText("请输入签名");
					editText.setVisibility(View.VISIBLE);
					editText.setText(signatureView.getText().toString());
					editText.setSelection(signatureView.getText().toString()
							.length());
					editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							50) });
					editing = true;
					break;

				default:
					break;
				}
				editDialog.show();
				new Handler().postDelayed(new FriendAccountRefreshRunnable(
						FriendAccountActivity.this), 300);
				break;
			}
			}
		}
	}

	@Override
	public final void onResult(String method, ApiResponse response) {
		if ("UpdateBaseInfoForFriend".equals(method)) {
			if (!response.success) {
				// Code -3 ends the session and closes this screen. Other failures show the
				// message, and the screen is built again from the stored profile, which only a
				// confirmed save changes.
				if (response.code == -3) {
					CommonUtils.logout(context);
					finish();
				} else {
					response.showMessage(context, 0);
					recreate();
				}
			} else {
				// The edited object becomes the cached profile, is written to the local friend
				// store and is announced by broadcast.
				AppUtil.cachedProfile = userInfo;
				FriendDao.updateFriend(context, userInfo);
				CommonUtils.sendBroadcast(context,
						"MSG.didMSG_ChangeFriendInfo");
				DialogHelper.showToast(context, "修改成功!");
			}
		}
	}

	/**
	 * Opens an enlarged avatar only when one exists; the image view is given a click listener
	 * built on this activity.
	 */
	public void clickHeadImg(View view) {
		if (avatarClickable && !CommonUtils.isEmpty(userInfo.face)) {
			View headView = LayoutInflater.from(context).inflate(
					R.layout.dialog_user_head, null);
			ImageView headImg = (ImageView) headView
					.findViewById(R.id.user_head);
			avatarDialog = new Dialog(context, R.style.MyDialog);
			avatarDialog.setContentView(headView);
			new ImageLoadTask().loadWithCallback(context, headImg,
					userInfo.face, "150", 5, new AccountAvatarCallback(this));
			headImg.setOnClickListener(new AccountDismissListener(this));
			avatarDialog.show();
		}
	}

	Dialog avatarDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Responds only to request code 112 with RESULT_OK, and uploads the returned imgPath when
		// it is not empty.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 112) {
			String imgPath = data
					.getStringExtra("imgPath");
			if (!CommonUtils.isEmpty(imgPath))
				uploadAvatar(imgPath);
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.hotel_register_cancel:

			// Clears an area choice made partway, so the next area dialog starts from the top
			// level.
			if (addrStep != 0) {
				addrStep = 0;
				addrBuffer = null;
				addrBuffer = new StringBuffer();
			}
			dismissDialog(editDialog);

			break;

		case R.id.hotel_register_enter:

			if (clickedId == R.id.friend_name_warp) {

				nameView.setText(editText.getText().toString());
				userInfo.trueName = editText.getText().toString();

			} else if (clickedId == R.id.friend_sex_warp) {

				sexView.setText(sexIndex == 0 ? "男" : "女");
				// An unchanged sex only closes the dialog and sends no request. For example, with
				// sexIndex 1 and userInfo.sex 0 the view shows 女, sex becomes 1 and the profile is
				// posted.
				if (userInfo.sex == sexIndex) {
					dismissDialog(editDialog);
					break;
				}
				userInfo.sex = sexIndex;

			} else if (clickedId == R.id.friend_addr_warp) {
				// A value of 1 means the area choice is complete; otherwise enter breaks out here
				// and the dialog stays open.
				if (addrStep == 1) {
					addrStep = 0;
					addrView.setText(addrBuffer.toString());

					// 确定地址
					String addrValues = addrBuffer.toString();
					// For example, "A B" gives a province code and a city code, and county becomes
					// 0; "A B C" also looks up C as the county.
					String[] strArr = addrValues.split(" ");
					addrBuffer = null;
					addrBuffer = new StringBuffer();

					userInfo.province = CityCodeDao.findCityByValue(context,
							strArr[0]).code;
					userInfo.city = CityCodeDao.findCityByValue(context,
							strArr[1]).code;
					if (strArr.length > 2) {
						userInfo.county = CityCodeDao.findCityByValue(context,
								strArr[2]).code;
					} else {
						userInfo.county = 0;
					}
				} else {
					break;
				}
			} else if (clickedId == R.id.friend_signature_warp) {
				signatureView.setText(editText.getText().toString());
				userInfo.introduction = editText.getText().toString();

			}

			// Each branch that reaches this point closes the dialog and then posts the whole
			// profile, not just the changed field.
			dismissDialog(editDialog);
			// homeTown is sent empty with every save.
			userInfo.homeTown = "";

			saveSender = new ServiceRequester(context, queue, this, null);

			ImageView progressImg = (ImageView) findViewById(R.id.CusImaProgressBar);

			saveSender.setLoadingOptions("正在保存个人资料，请稍后...", progressImg, false);
			// The request's user field carries the session token.
			final String userId = AppUtil.cachedUser.token;

			// The current location coordinates go into every profile update along with the profile
			// fields.
			JSONObject jsonObject = RequestBuilder.buildProfileUpdateRequest(
					userId, LocationModel.lat, LocationModel.lng,
					userInfo.trueName, userInfo.sex, userInfo.birthday,
					userInfo.email, userInfo.introduction, userInfo.tag,
					userInfo.province, userInfo.city, userInfo.county,
					userInfo.homeTown);

			saveSender.postJsonRequest("UpdateBaseInfoForFriend",
					jsonObject);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_account);
		context = FriendAccountActivity.this;
		// The cached user and profile are loaded before userInfo reads AppUtil.cachedProfile
		// below.
		AppUtil.getCachedUser(context);
		AppUtil.getCachedProfile(context);
		AppUtil.getCachedPushClient(context);
		inflater = LayoutInflater.from(context);
		Location application = (Location) getApplication();// 获取application引用
		queue = application.getQueue();
		// This copies the reference, not the object, so edits in onClick act on the same object
		// AppUtil.cachedProfile held at this point.
		userInfo = AppUtil.cachedProfile;
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "我的账号");
		rightButton = (ImageButton) findViewById(R.id.btnRight);
		LoadingNavHelper.setImageButton(rightButton, R.drawable.icon_hotel_right,
				new OpenHotelCodeListener(FriendAccountActivity.this));

		faceView = (ImageView) findViewById(R.id.img_face);
		nameView = (TextView) findViewById(R.id.friend_name);
		sexView = (TextView) findViewById(R.id.friend_sex);
		addrView = (TextView) findViewById(R.id.friend_addr);

		signatureView = (TextView) findViewById(R.id.friend_signature);

		new ImageLoadTask().loadByType(context, faceView, userInfo.face, "150",
				5);

		// Without an avatar, a tap on the face view goes to FriendAccountItemClickListener
		// instead, and the enlarged view is turned off.
		if (CommonUtils.isEmpty(userInfo.face)) {
			faceView.setOnClickListener(new FriendAccountItemClickListener(
					FriendAccountActivity.this));
			avatarClickable = false;
		}

		nameView.setText(AppUtil.cachedProfile.trueName);
		sexView.setText(AppUtil.cachedProfile.sex == 0 ? "男" : "女");
		sexIndex = AppUtil.cachedProfile.sex;

		String addr = AppUtil.getAddressText(context, userInfo.province,
				userInfo.city, userInfo.county);
		addrView.setText(addr);
		signatureView.setText(userInfo.introduction);

		// Listens for MSG_didFinishMainActivity; the receiver is removed in onDestroy.
		receiver = new FriendAccountFinishReceiver(
				FriendAccountActivity.this);
		CommonUtils.registerReceiver(context, receiver,
				"MSG_didFinishMainActivity");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);

	}

	@Override
	protected void onStop() {
		// Cancels queued requests tagged with this activity once the screen stops, so their
		// results do not arrive after the screen is no longer visible.
		queue.cancelAll(this);
		super.onStop();
	}
}
