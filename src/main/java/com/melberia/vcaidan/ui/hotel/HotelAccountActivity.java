/*
 * Shows the cached hotel account and lets its owner edit it, then sends each change to the server
 * and handles logout. OnItemWarpClick records the tapped row in clickedViewId and fills one shared
 * edit dialog, which holds free text, a price pair, a password trio or a selectable list. When the
 * dialog's confirm button is pressed, onClick reads clickedViewId, writes the input into hotelInfo
 * and the matching view, and posts the whole hotel record; a password change goes as its own
 * request instead. Replies to the ServiceRequester requests arrive in onResult, which dispatches
 * on the request name to refill cached cuisines and tags, persist the saved hotel, or clear the
 * session after ExitLogin. The busy flag blocks a second row tap until a dialog is dismissed or
 * the activity resumes.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.CuisineDao;
import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.TagDao;
import com.melberia.dao.UserTokenDao;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.ApiResponse;
import com.melberia.model.DictNode;
import com.melberia.model.Dish;
import com.melberia.model.Restaurant;
import com.melberia.model.Tag;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.FileUtils;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.ui.friend.FriendChangePhone;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for the edit dialog's buttons and as the result and failure callback
 * for every ServiceRequester it creates, so all request outcomes come back through onResult and
 * onFailure keyed by request name.
 */
public class HotelAccountActivity extends Activity implements View.OnClickListener,
		ResultCallback, FailureCallback {

	Context context;
	LayoutInflater inflater;

	/**
	 * Spinner handed to the save and password requests as their loading indicator.
	 */
	private ImageView progressImage;
	ImageView hotelFace;
	private TextView hotelNameView;// 姓名
	private TextView telephoneView;// 电话
	private TextView businessView;// 商圈
	private TextView addressView;// 地址
	private TextView perConsumptionView;// 人均消费
	private TextView goodsStyleView;// 菜系
	private TextView specialtyView;// 特色

	/**
	 * The one shared dialog for row edits; switchToConsumer also stores its tip dialog here, so
	 * dismissDialog(editDialog) closes whichever was created last.
	 */
	Dialog editDialog;
	/**
	 * Text field of the edit dialog; in the password dialog it holds the repeated new password.
	 */
	EditText editInput;
	EditText minPriceInput;
	private EditText maxPriceInput;
	EditText oldPasswordInput;
	private EditText newPasswordInput;
	ListView optionList;
	/**
	 * Areas last listed by loadAreaOptions, in the same order as the rows of optionList.
	 */
	ArrayList<DictNode> areaList; // 地点列表

	/**
	 * Raw list of Dish entries from CuisineDao; row i of the cuisine dialog shows the itemName of
	 * entry i.
	 */
	ArrayList cuisineList; // 菜系列表
	/**
	 * Raw list of Tag entries from TagDao; row i of the specialty dialog shows the name of entry
	 * i.
	 */
	ArrayList tagList; // 特色列表

	/**
	 * Id of the row that opened the current edit dialog; onClick branches on it when confirm is
	 * pressed, and it is -1 when the tapped row has no editor.
	 */
	private int clickedViewId;
	/**
	 * Stored by requestExitLogin and read in onResult to pick MainActivity when true or
	 * HotelLoginActivity when false.
	 */
	private boolean logoutToMain;

	/** 后台请求任务 */
	private ServiceRequester requestTask;

	/** 头像上传请求任务 */
	private HttpRequestTask avatarUploader;
	/** 头像对话框 */
	private Dialog avatarDialog;
	/** 接收结束页面的广播 */
	private BroadcastReceiver hotelReceiver;

	/** 网络请求队列 */
	private com.android.volley.RequestQueue requestQueue;

	private Restaurant hotelInfo = new Restaurant();
	/**
	 * Area names picked in the business-area dialog, joined by spaces; on confirm the first word
	 * becomes the province, the second the city and an optional third the county.
	 */
	StringBuffer selectedAreaText = new StringBuffer();
	/**
	 * Names, not ids, of the cuisines ticked in the cuisine dialog; loadCuisineOptions refills it
	 * from hotelInfo.dishClass each time that dialog opens.
	 */
	ArrayList selectedCuisineNames = new ArrayList();
	/**
	 * Names of the ticked specialty tags; loadTagOptions refills it from hotelInfo.tag each time
	 * that dialog opens.
	 */
	ArrayList selectedTagNames = new ArrayList();

	/** 请求标签时使用的标签类型 */
	private int tagEnumType;

	/**
	 * Passed to CityCodeDao.listChildCities to choose which areas loadAreaOptions lists; confirm
	 * only saves the area when it is 1, and both confirm and cancel set it back to 0.
	 */
	int areaSelectStep = 0;
	boolean inputMode = false;
	/**
	 * Guards OnItemWarpClick against another tap while a dialog or chooser is in progress; cleared
	 * by dismissDialog, by onResume and right after the picture chooser is shown.
	 */
	boolean busy = false;

	private Uri avatarUri = null;

	private final int avatarRequestCode = 0x72;

	/** 头像大图 */
	Bitmap avatarBitmap = null;

	/**
	 * Confirmation dialog for switching to the consumer side; its buttons and its dismissal are
	 * handled by separate listener objects that receive this activity.
	 */
	Dialog switchDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_account);
		context = this;
		inflater = LayoutInflater.from(context);

		// Called before any read of AppUtil.cachedUser2, cachedShop or cachedPushClient further
		// down.
		AppUtil.getSecondUser(context);
		AppUtil.getCachedShop(context);
		AppUtil.getCachedPushClient(context);

		// The Volley queue comes from the Application, cast to Location; onStop cancels this
		// activity's requests on it.
		requestQueue = ((Location) getApplication()).getQueue();

		progressImage = (ImageView) findViewById(R.id.CusImaProgressBar);

		// hotelInfo starts as the same object as AppUtil.cachedShop, so field edits made in
		// onClick show in the cache at once, before the server confirms them.
		hotelInfo = AppUtil.cachedShop;

		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "我的账号");

		// Cuisine names are looked up in the local table, so an empty table triggers a download;
		// the reply refills the table in onResult and redraws goodsStyleView. A cached user is
		// needed for the token.
		if (CuisineDao.getCuisineCount(context) == 0 && AppUtil.cachedUser2 != null) {
			requestTask = new ServiceRequester(context, requestQueue, this, null);
			JSONObject parameters = RequestBuilder.buildDishRecommendRequest(AppUtil.cachedUser2.token, -1);
			requestTask.postJsonRequest("QueryDishSortForType", parameters);

			FileUtils.writeInternalFile(context, "update_cuisine.txt", "");
		}

		if (TagDao.getTagCount(context) == 0 && AppUtil.cachedUser2 != null) {

			// Kept in a field because onResult deletes and reinserts tags of this same type when
			// the QueryTagsByType reply arrives.
			tagEnumType = -2;

			requestTask = new ServiceRequester(context, requestQueue, this, null);
			JSONObject parameters = RequestBuilder.buildTagsTypeRequest(AppUtil.cachedUser2.token, tagEnumType);
			requestTask.postJsonRequest("QueryTagsByType", parameters);

		}

		hotelFace = (ImageView) findViewById(R.id.hotel_face);
		hotelNameView = (TextView) findViewById(R.id.hotel_name);
		telephoneView = (TextView) findViewById(R.id.hotel_telephone);
		businessView = (TextView) findViewById(R.id.hotel_business);
		addressView = (TextView) findViewById(R.id.hotel_address);// 地址
		perConsumptionView = (TextView) findViewById(R.id.hotel_per_consumption);
		goodsStyleView = (TextView) findViewById(R.id.hotel_goods_style);
		specialtyView = (TextView) findViewById(R.id.hotel_specialty);

		// With no cached hotel, the views keep their layout defaults.
		if (hotelInfo != null) {
			BitmapUtil.displayImage(context, hotelFace, hotelInfo.face,
					R.drawable.icon_friend, new AccountBitmapCallback(
							HotelAccountActivity.this));

			hotelNameView.setText(hotelInfo.itemName);
			telephoneView.setText(hotelInfo.contactPhone);
			businessView.setText(AppUtil.getAddressText(context,
					hotelInfo.province, hotelInfo.city, hotelInfo.county));
			addressView.setText(hotelInfo.addr);
			// Prices print as doubles, e.g. a minPrice of 20 and a maxPrice of 80 show ￥20.0-80.0.
			perConsumptionView.setText("￥" + hotelInfo.minPrice + "-"
					+ hotelInfo.maxPrice);
			goodsStyleView.setText(CuisineDao.getCuisineNamesByIds(context,
					hotelInfo.dishClass));

			// Only hotels of type 1 show the specialty row and its divider.
			if (hotelInfo.hotelType == 1) {
				RelativeLayout specialtyWarp = (RelativeLayout) this
						.findViewById(R.id.hotel_specialty_warp);
				specialtyWarp.setVisibility(View.VISIBLE);
				View line = this.findViewById(R.id.line9);
				line.setVisibility(View.VISIBLE);
				specialtyView.setText(hotelInfo.tag);

				View warp = this.findViewById(R.id.hotel_settakeaway_warp);
				warp.setVisibility(View.GONE);
				line = this.findViewById(R.id.line10);
				line.setVisibility(View.GONE);

			}

			// The takeaway row and its divider end up hidden for every hotel, whatever its type.
			View takeaway = this.findViewById(R.id.hotel_settakeaway_warp);
			takeaway.setVisibility(View.GONE);
			View line = this.findViewById(R.id.line10);
			line.setVisibility(View.GONE);

		}

		/* 注册结束页面的广播接收器 */
		hotelReceiver = new FinishReceiver(this);
		// Registered here and unregistered in onDestroy; the ExitLogin handling in onResult sends
		// this same message before finishing.
		CommonUtils.registerReceiver(context, hotelReceiver,
				"MSG_didFinishHotelMainActivity");

	}

	/** 重写onDestroy生命周期回调函数 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (hotelReceiver != null) {
			unregisterReceiver(hotelReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Frees row taps after returning to this screen, e.g. from FriendChangePhone, whose case
		// leaves busy set.
		busy = false;
	}

	@Override
	protected void onStop() {
		// 停止显示时取消以本页面为标记的请求
		requestQueue.cancelAll(this);
		super.onStop();
	}

	/**
	 * Closing a dialog through here also frees OnItemWarpClick; a null dialog still clears busy.
	 */
	void dismissDialog(Dialog dialog) {
		busy = false;
		if(dialog!=null){
			dialog.dismiss();
		}
	}

	// 退出登陆
	private void requestExitLogin(boolean islogout) {
		// With no logged-in user nothing is sent and only editDialog is closed. Otherwise the push
		// client's token and channel go as name and password only when both are non-empty; if
		// either is empty, both are sent as empty strings.
		AppUtil.getCachedPushClient(context);
		if (AppUtil.cachedUser2 == null) {
			dismissDialog(editDialog);
		} else {
			String userName = "";
			String userPass = "";
			if (AppUtil.cachedPushClient != null) {
				boolean phone = !CommonUtils.isEmpty(AppUtil.cachedPushClient.clientToken);
				boolean phonePass = !CommonUtils.isEmpty(AppUtil.cachedPushClient.clientChannel);
				if (phone && phonePass) {
					userName = AppUtil.cachedPushClient.clientToken;
					userPass = AppUtil.cachedPushClient.clientChannel;
				}
			}
			logoutToMain = islogout;
			requestTask = new ServiceRequester(context, requestQueue, this,
					null);
			JSONObject parameters = RequestBuilder.buildClientChannelRequest(AppUtil.cachedUser2.token, userName,
					userPass);
			requestTask.postJsonRequest("ExitLogin", parameters);
		}
	}

	// 切换到消费者界面：显示提示框并退出登录
	void switchToConsumer() {
		HotelAccountKeyListener keyListener = new HotelAccountKeyListener(this);
		AppUtil.getCachedPushClient(context);
		View tipView = inflater.inflate(R.layout.mydialog_tip, null);
		// The tip dialog is kept in editDialog so requestExitLogin can close it when no user is
		// logged in; touching outside does not dismiss it.
		editDialog = new Dialog(context, R.style.MyDialog);
		editDialog.setCanceledOnTouchOutside(false);
		editDialog.setContentView(tipView);
		editDialog.show();
		editDialog.setOnKeyListener(keyListener);
		requestExitLogin(true);
	}

	// 加载菜系选项
	private void loadCuisineOptions() {
		// Builds one row per cuisine with a State of true or false; the adapter and
		// HotelAccountItemClickListener2 both receive this same dataList.
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

		String selectedTags = CuisineDao.getCuisineNamesByIds(context,
				hotelInfo.dishClass);

		selectedCuisineNames.clear();
		if (selectedTags != null) {
			// The names string is split on single spaces and empty pieces are dropped, so a double
			// space adds no blank name.
			String[] initialTagArray = selectedTags.split(" ");
			for (String tag : initialTagArray) {
				if (tag != null && tag.length() > 0) {
					selectedCuisineNames.add(tag);
				}
			}
		}

		cuisineList = (ArrayList) CuisineDao.getAllCuisines(context);
		// With no cuisines stored, the freshly inflated list gets no adapter and the dialog shows
		// no options.
		if (cuisineList.size() == 0) {
			return;
		}

		for (int i = 0; i < cuisineList.size(); i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("Text", ((Dish) cuisineList.get(i)).itemName);
			// A row is marked selected when its name equals one of the selected names.
			if (selectedCuisineNames.contains(
					((Dish) cuisineList.get(i)).itemName.toString())) {
				item.put("State", "true");
			} else {
				item.put("State", "false");
			}
			dataList.add(item);
		}

		TimePeopleAdapter allergyAdapter = new TimePeopleAdapter(
				HotelAccountActivity.this, this, dataList,
				new String[] { "Text" }, new int[] { R.id.time_people },
				dataList);
		optionList.setDivider(null);
		optionList.setAdapter(allergyAdapter);
		optionList.setOnItemClickListener(new HotelAccountItemClickListener2(
				this, dataList));
	}

	private void loadTagOptions() {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

		// hotelInfo.tag is written by onClick as a list's toString without brackets, e.g. "a, b",
		// which loses its spaces to become "a,b" and splits into a and b. The split also accepts a
		// full-width comma or whitespace, and the -1 limit keeps empty pieces, which the loop then
		// skips.
		String selectedTags = hotelInfo.tag;

		selectedTags = selectedTags.replace(" ", "");
		selectedTags = selectedTags.replace("[", "");
		selectedTags = selectedTags.replace("]", "");

		selectedTagNames.clear();
		if (!CommonUtils.isEmpty(selectedTags)) {
			String[] initialTagArray = selectedTags.split("[,，\\s]", -1);
			for (String tag : initialTagArray) {
				if (tag != null && tag.length() > 0) {
					selectedTagNames.add(tag);
				}
			}
		}

		tagList = (ArrayList) TagDao.getTags(context);
		if (tagList.size() == 0) {
			return;
		}

		for (int i = 0; i < tagList.size(); i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("Text", ((Tag) tagList.get(i)).name);
			if (selectedTagNames.contains(
					((Tag) tagList.get(i)).name.toString())) {
				item.put("State", "true");
			} else {
				item.put("State", "false");
			}
			dataList.add(item);
		}

		TimePeopleAdapter allergyAdapter = new TimePeopleAdapter(
				HotelAccountActivity.this, this, dataList,
				new String[] { "Text" }, new int[] { R.id.time_people },
				dataList);
		optionList.setDivider(null);
		optionList.setAdapter(allergyAdapter);
		// HotelAccountItemClickListener receives the same dataList the adapter shows.
		optionList.setOnItemClickListener(new HotelAccountItemClickListener(
				this, dataList));
	}

	/** 用户点击列表时的响应 */
	public void OnItemWarpClick(View view) {
		// isFastClick filters double taps, while busy blocks taps until an earlier one has been
		// handled.
		if (busy || CommonUtils.isFastClick()) {
			return;
		}

		busy = true;

		switch (view.getId()) {
		case R.id.hotel_face_warp:

			String format = null;

			/* 没有头像时显示“上传图片”，否则显示“更新图片” */
			if (hotelInfo.face == null) {
				format = "上传图片";
			} else
				format = "更新图片";

			// Size handed to the picture chooser, 150 by 150.
			int[] size = new int[2];
			size[0] = 150;
			size[1] = 150;

			ActionDialog.showPictureChooser(context, format, size);
			// The chooser is shown without blocking later taps, so busy is released at once.
			busy = false;

			break;

		case R.id.hotel_change_mobile_warp:

			// busy stays true here until onResume clears it on return.
			Intent intent = new Intent(this, FriendChangePhone.class);
			intent.putExtra("isFromChangeHotelRegistMobile", true);
			startActivity(intent);

			break;

		case R.id.switchToFriend:

			switchDialog = DialogHelper
					.createEnterOrCancelDialog(
							context,
							"温馨提示",
							"切换到消费者界面，您将收不到订单哦，确定要切换吗？",
							3,
							"",
							"",
							"",
							true,
							new HotelAccountRetryClickListener(
									HotelAccountActivity.this),
							new HotelAccountRefreshClickListener(
									HotelAccountActivity.this));
			switchDialog
			.setOnDismissListener(new HotelAccountDismissListener(
					HotelAccountActivity.this));

			break;

		default:
			// Every other row opens the shared edit dialog; its views come from a newly inflated
			// layout, so the input fields point at this dialog until the next tap replaces them.
			clickedViewId = view.getId();

			// Final copy so the delayed keyboard Runnable sees the id of this tap even if
			// clickedViewId changes later.
			final int clickedId = HotelAccountActivity.this.clickedViewId;

			View dialogView = inflater.inflate(R.layout.dialog_hotelregister,
					null);

			TextView titleText = (TextView) dialogView
					.findViewById(R.id.hotel_dialog_title);
			optionList = (ListView) dialogView
					.findViewById(R.id.account_listview);
			RelativeLayout cusRL = (RelativeLayout) dialogView
					.findViewById(R.id.hotel_register_per);
			minPriceInput = (EditText) dialogView.findViewById(R.id.hotel_min);
			maxPriceInput = (EditText) dialogView.findViewById(R.id.hotel_max);
			oldPasswordInput = (EditText) dialogView
					.findViewById(R.id.hotel_oldPWD);
			View lineView1 = dialogView.findViewById(R.id.line1);
			newPasswordInput = (EditText) dialogView
					.findViewById(R.id.hotel_newPWD1);
			View lineView2 = dialogView.findViewById(R.id.line2);
			editInput = (EditText) dialogView
					.findViewById(R.id.hotel_register_edit);
			Button enterButton = (Button) dialogView
					.findViewById(R.id.hotel_register_enter);
			Button cancelButton = (Button) dialogView
					.findViewById(R.id.hotel_register_cancel);
			cancelButton.setOnClickListener(this);
			enterButton.setOnClickListener(this);

			/* 创建编辑框对话框并设置监听和显示 */
			editDialog = new Dialog(context, R.style.MyDialog);
			editDialog.setCancelable(true);
			editDialog.setContentView(dialogView);
			editDialog
			.setOnDismissListener(new HotelAccountResetDismissListener(
					HotelAccountActivity.this));

			switch (clickedId) {
			case R.id.hotel_name_warp:

				titleText.setText("请输入名称");
				inputMode = true;
				editInput.setText(hotelNameView.getText().toString());
				// 显示光标在文本的末尾
				editInput.setSelection(hotelNameView.getText().toString()
						.length());
				// Name is capped at 15 characters here and checked again by isValidName on
				// confirm.
				InputFilter[] f1 = { new InputFilter.LengthFilter(15) };
				editInput.setFilters(f1);

				break;

			case R.id.hotel_telephone_warp:
				titleText.setText("请输入电话");
				inputMode = true;
				// Phone keypad with a 15-character cap; confirm accepts either a landline or a
				// mobile number.
				editInput.setInputType(InputType.TYPE_CLASS_PHONE);
				editInput.setText(telephoneView.getText().toString());
				// 显示光标在文本的末尾
				editInput.setSelection(telephoneView.getText().toString()
						.length());
				InputFilter[] f2 = { new InputFilter.LengthFilter(15) };
				editInput.setFilters(f2);

				break;

			case R.id.hotel_business_warp:
				titleText.setText("请选择商圈");
				inputMode = false;
				// The area dialog cannot be cancelled by back key or outside touch, so the cancel
				// button, which also resets areaSelectStep, is the way out.
				editDialog.setCancelable(false);
				optionList.setVisibility(View.VISIBLE);
				editInput.setVisibility(View.GONE);
				loadAreaOptions();

				break;

			case R.id.hotel_address_warp:
				titleText.setText("请输入地址");
				inputMode = true;
				editInput.setText(addressView.getText().toString());
				// 显示光标在文本的末尾
				editInput.setSelection(addressView.getText().toString()
						.length());
				InputFilter[] f3 = { new InputFilter.LengthFilter(30) };
				editInput.setFilters(f3);
				break;

			case R.id.hotel_per_consumption_warp:
				titleText.setText("请输入人均消费");
				inputMode = true;
				cusRL.setVisibility(View.VISIBLE);
				editInput.setVisibility(View.GONE);
				// Shows the current minimum and maximum, each capped at 6 characters.
				minPriceInput.setText(String.valueOf(hotelInfo.minPrice));
				// 显示光标在文本的末尾
				minPriceInput.setSelection(String.valueOf(hotelInfo.minPrice)
						.length());
				InputFilter[] f4 = { new InputFilter.LengthFilter(6) };
				minPriceInput.setFilters(f4);

				maxPriceInput.setText(String.valueOf(hotelInfo.maxPrice));
				// 显示光标在文本的末尾
				maxPriceInput.setSelection(String.valueOf(hotelInfo.maxPrice)
						.length());
				InputFilter[] f5 = { new InputFilter.LengthFilter(6) };
				maxPriceInput.setFilters(f5);

				break;

			case R.id.hotel_goods_style_warp:
				titleText.setText("请输入菜系");
				inputMode = false;
				optionList.setVisibility(View.VISIBLE);
				editInput.setVisibility(View.GONE);
				loadCuisineOptions();

				break;

			case R.id.hotel_specialty_warp:
				titleText.setText("请输入特色");
				inputMode = false;
				optionList.setVisibility(View.VISIBLE);
				editInput.setVisibility(View.GONE);
				loadTagOptions();

				break;

			// Uses three fields: old password, new password, and editInput for the repeated new
			// password.
			case R.id.hotel_change_password_warp:
				titleText.setText("修改密码");
				oldPasswordInput.setVisibility(View.VISIBLE);
				lineView1.setVisibility(View.VISIBLE);
				oldPasswordInput.setHint("请输入旧密码");
				newPasswordInput.setVisibility(View.VISIBLE);
				lineView2.setVisibility(View.VISIBLE);
				newPasswordInput.setHint("请输入新密码");
				editInput.setHint("请再次输入新密码");
				inputMode = true;
				break;
			default:
				titleText.setText("更多信息请去:个人中心->我的账号");
				cusRL.setVisibility(View.GONE);
				optionList.setVisibility(View.GONE);
				editInput.setVisibility(View.GONE);
				// -1 matches no branch in onClick, so confirming only dismisses the dialog and
				// sends the unchanged hotel record.
				clickedViewId = -1;
			}

			editDialog.show();
			// 设置弹出框的键盘
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (clickedId == R.id.hotel_telephone_warp
							|| clickedId == R.id.hotel_address_warp
							|| clickedId == R.id.hotel_name_warp
							|| clickedId == R.id.hotel_per_consumption_warp) {
						// 如果是编辑状态
						CommonUtils.showKeyboard(context, editInput);
					} else {
						// 如果是选择状态
						CommonUtils.hideKeyboard(context, editInput);
					}
				}
			}, 200);

			break;
		}

	}

	@Override
	public final void onFailure(String url) {
		// Only a failed ExitLogin is handled: it is sent again with logoutToMain true, so the
		// eventual success goes to MainActivity.
		if ("ExitLogin".equals(url)) {
			requestExitLogin(true);
		}
	}

	/** 对话框点击出相应 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotel_register_cancel:

			CommonUtils.hideKeyboard(context, editInput);

			// Dropping a half-built area choice makes the next area dialog start again from step 0
			// with empty text.
			if (areaSelectStep != 0) {
				areaSelectStep = 0;
				selectedAreaText = null;
				selectedAreaText = new StringBuffer();
			}
			dismissDialog(editDialog);
			break;

		case R.id.hotel_register_enter:

			CommonUtils.hideKeyboard(context, editInput);

			// Each branch copies the checked input into both the shown view and hotelInfo; a
			// failed check returns with the dialog still open.
			if (clickedViewId == R.id.hotel_name_warp) {
				if (AppUtil.isValidName(editInput.getText().toString())) {
					hotelNameView.setText(editInput.getText().toString());
					hotelInfo.itemName = editInput.getText().toString();
				} else {
					DialogHelper.showToast(context, "您输入的用户名不合法！");
					editInput.setText("");
					return;
				}
			} else if (clickedViewId == R.id.hotel_telephone_warp) {// 电话

				if (AppUtil.isTelephoneNumber(editInput.getText().toString())
						|| AppUtil.isMobileNumber(editInput.getText()
								.toString())) {
					telephoneView.setText(editInput.getText().toString());
					hotelInfo.contactPhone = editInput.getText().toString();
				} else {
					DialogHelper.showToast(context, "尚未支持的手机号！");
					editInput.requestFocus();
					Animation shake = AnimationUtils.loadAnimation(context,
							R.anim.input_shake);
					editInput.startAnimation(shake);
					return;
				}

			} else if (clickedViewId == R.id.hotel_business_warp) {

				// Confirm only saves once areaSelectStep is 1; before that it returns and the
				// dialog stays open. E.g. the text "P C" sets the province and city codes and
				// county 0, while "P C D" also sets the county from D.
				if (areaSelectStep == 1) {
					areaSelectStep = 0;
					businessView.setText(selectedAreaText.toString());

					String[] areaArray = selectedAreaText.toString()
							.split(" ");
					selectedAreaText = null;
					selectedAreaText = new StringBuffer();

					hotelInfo.province = CityCodeDao.findCityByValue(context,
							areaArray[0]).code;
					hotelInfo.city = CityCodeDao.findCityByValue(context,
							areaArray[1]).code;
					if (areaArray.length > 2) {
						hotelInfo.county = CityCodeDao.findCityByValue(context,
								areaArray[2]).code;
					} else {
						hotelInfo.county = 0;
					}
				} else {
					return;
				}

			} else if (clickedViewId == R.id.hotel_address_warp) {
				addressView.setText(editInput.getText().toString());
				hotelInfo.addr = editInput.getText().toString();
			} else if (clickedViewId == R.id.hotel_per_consumption_warp) {
				// An empty price field, or a lone ".", becomes "0.0" so that parseDouble gets a
				// number. For example, a blank minimum and a maximum of 80 show "￥0.0-80".
				if (minPriceInput.getText() == null
						|| minPriceInput.getText().length() == 0 || ".".equals(minPriceInput.getText().toString())) {
					minPriceInput.setText("0.0");
				}
				if (maxPriceInput.getText() == null
						|| maxPriceInput.getText().length() == 0 || ".".equals(maxPriceInput.getText().toString())) {
					maxPriceInput.setText("0.0");
				}

				perConsumptionView.setText("￥"
						+ minPriceInput.getText().toString() + "-"
						+ maxPriceInput.getText().toString());
				hotelInfo.minPrice = Double.parseDouble(minPriceInput.getText()
						.toString());
				hotelInfo.maxPrice = Double.parseDouble(maxPriceInput.getText()
						.toString());
			} else if (clickedViewId == R.id.hotel_goods_style_warp) {

				// The cuisine names go in their list toString form, e.g. [a, b], the ids come back
				// in hotelInfo.dishClass, and the view is redrawn from those ids.
				hotelInfo.dishClass = CuisineDao.getCuisineIdsByNames(context,
						selectedCuisineNames.toString());

				goodsStyleView.setText(CuisineDao.getCuisineNamesByIds(context,
						hotelInfo.dishClass));
			} else if (clickedViewId == R.id.hotel_specialty_warp) {
				// A list [a, b] is stored and shown as "a, b", the form loadTagOptions parses
				// back.
				specialtyView.setText(selectedTagNames.toString()
						.replace("[", "").replace("]", ""));
				hotelInfo.tag = selectedTagNames.toString().replace("[", "")
						.replace("]", "");
			} else if (clickedViewId == R.id.hotel_change_password_warp) {

				// Checks run in order and the first failure shakes its field, focuses it and
				// returns with the dialog open; e.g. a 5-character new password fails the length
				// check even when both copies match.
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.input_shake);
				String oldPWD = oldPasswordInput.getText().toString();
				String newPWD1 = newPasswordInput.getText().toString();
				String newPWD2 = editInput.getText().toString();

				if (CommonUtils.isEmpty(oldPWD)) {
					oldPasswordInput.startAnimation(shake);
					oldPasswordInput.requestFocus();
					DialogHelper.showToast(context, oldPasswordInput.getHint()
							.toString());
					return;
				} else if (CommonUtils.isEmpty(newPWD1)) {
					newPasswordInput.startAnimation(shake);
					newPasswordInput.requestFocus();
					DialogHelper.showToast(context, newPasswordInput.getHint()
							.toString());
					return;
				} else if (CommonUtils.isEmpty(newPWD2)) {
					editInput.startAnimation(shake);
					editInput.requestFocus();
					DialogHelper.showToast(context, editInput.getHint()
							.toString());
					return;
				} else if (newPWD1.length() < 6) {
					newPasswordInput.startAnimation(shake);
					newPasswordInput.requestFocus();
					DialogHelper.showToast(context, "请输入6位或以上的密码!");
					return;
				} else if (!newPWD1.equals(newPWD2)) {
					editInput.startAnimation(shake);
					editInput.requestFocus();
					DialogHelper.showToast(context, "两次输入的密码不一致!!");
					return;
				}

				// This request returns before the shared dismiss, so the dialog stays up until
				// onResult sees success, closes it and logs out.
				requestTask = new ServiceRequester(context, requestQueue, this,
						null);
				requestTask.setLoadingOptions("正在保存修改...", progressImage, true);
				JSONObject parameters = RequestBuilder.buildPasswordChangeRequest(AppUtil.cachedUser2.token, oldPWD,
						newPWD1);
				requestTask.postJsonRequest("UpdatePassword", parameters);

				return;
			}
			// Every other edit closes the dialog, then sends the whole hotel record with the
			// current location, not just the edited field.
			dismissDialog(editDialog);
			requestTask = new ServiceRequester(context, requestQueue, this,
					null);
			requestTask.setLoadingOptions("正在保存信息...", progressImage, true);
			JSONObject parameters = RequestBuilder
					.buildHotelUpdateRequest(AppUtil.cachedUser2.token,
							LocationModel.lat,
							LocationModel.lng,
							hotelInfo.itemName,
							hotelInfo.dishClass,
							hotelInfo.isTakeaway,
							hotelInfo.contactPhone, hotelInfo.province,
							hotelInfo.city, hotelInfo.county,
							hotelInfo.areaSortId, hotelInfo.addr,
							hotelInfo.tag, (float) hotelInfo.minPrice,
							(float) hotelInfo.maxPrice);

			requestTask.postJsonRequest("UpdateBaseInfoForHotel", parameters);

			break;
		default:
			break;
		}
	}

	/**
	 * Lists the child areas for the current areaSelectStep as plain text rows with no selection
	 * state; HotelAccountItemClickListener3 handles the taps.
	 */
	final void loadAreaOptions() {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		areaList = (ArrayList) CityCodeDao
				.listChildCities(context, areaSelectStep);
		for (int i = 0; i < areaList.size(); i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("Text", ((DictNode) areaList.get(i)).value);
			dataList.add(item);
		}
		SimpleAdapter areaAdapter = new SimpleAdapter(
				HotelAccountActivity.this, dataList,
				R.layout.list_item_select_time_people,
				new String[] { "Text" }, new int[] { R.id.time_people });
		optionList.setAdapter(areaAdapter);
		areaAdapter.notifyDataSetChanged();
		optionList
				.setOnItemClickListener(new HotelAccountItemClickListener3(this));
	}

	@Override
	public final void onResult(String url, ApiResponse response) {

		// Replies are told apart by the request name that was passed to postJsonRequest.
		if ("QueryDishSortForType".equals(url)) {

			if (response.success && !CommonUtils.isEmpty(response.hint)) {
				// The old table is cleared before the new list goes in, so a reply replaces the
				// cuisines rather than adding to them.
				CuisineDao.clearCuisines(context);
				CuisineDao.insertCuisines(context,
						Dish.listFromJson(response.hint));

				goodsStyleView.setText(CuisineDao.getCuisineNamesByIds(context,
						hotelInfo.dishClass));
			}
		} else if ("QueryTagsByType".equals(url)) {

			if (response.success && !CommonUtils.isEmpty(response.hint)) {
				// 先删除该类型的旧标签
				int deleteType = tagEnumType;
				// Deletion runs on its own connection outside the insert transaction; an
				// SQLException here is swallowed and the inserts still run.
				SQLiteDatabase deleteDb = new CaidanOpenHelper(context)
						.getWritableDatabase();
				try {
					deleteDb.execSQL("delete from Tag where EnumType=?",
							new Object[] { Integer.valueOf(deleteType) });
				} catch (SQLException e) {
					e.getMessage();
					DialogHelper.placeholder();
				} finally {
					deleteDb.close();
				}

				// 再在事务中插入新标签
				List tags = Tag.listFromJson(response.hint);
				int insertType = tagEnumType;
				SQLiteDatabase insertDb = new CaidanOpenHelper(context)
						.getWritableDatabase();
				// The inserts share one transaction: the return after setTransactionSuccessful
				// still runs the finally block, which commits, while an SQLException skips that
				// call, so endTransaction rolls every insert back.
				insertDb.beginTransaction();
				try {
					Iterator iterator = tags.iterator();
					while (iterator.hasNext()) {
						insertDb.execSQL(
								"insert into Tag (Name , EnumType) values(?,?)",
								new Object[] { ((Tag) iterator.next()).name,
										Integer.valueOf(insertType) });
					}
					insertDb.setTransactionSuccessful();
					return;
				} catch (SQLException e) {
					e.getMessage();
					DialogHelper.placeholder();
				} finally {
					insertDb.endTransaction();
					insertDb.close();
				}
			}
		} else if ("UpdateBaseInfoForHotel".equals(url)) {

			if (response.success) {
				// Also persists the edited record locally; on a failed response hotelInfo and the
				// views keep the edits, with nothing reverted.
				AppUtil.cachedShop = hotelInfo;
				HotelDao.updateHotel(context, hotelInfo);
				DialogHelper.showToast(context, "保存成功!");
			}
		} else if ("UpdatePassword".equals(url)) {

			if (response.success) {
				// After a password change the session is closed with logoutToMain false, which
				// leads to HotelLoginActivity.
				DialogHelper
						.showToast(context, "修改密码成功！请重新登录！",
								Toast.LENGTH_LONG);
				dismissDialog(editDialog);
				requestExitLogin(false);
			}
		} else if ("ExitLogin".equals(url)) {
			// The local session below is cleared whether or not the server reported success.
			boolean success = response.success;

			// Read face, name and mobile from AppUtil.cachedShop before it is set to null further
			// down; after that point the cached hotel can no longer be read.
			Restaurant outh = new Restaurant();
			outh.id = 10;
			outh.face = AppUtil.cachedShop.face;
			outh.itemName = AppUtil.cachedShop.itemName;
			outh.mobile = AppUtil.cachedShop.mobile;
			// A row with the fixed id 10 keeps the face, name and mobile, and then the shop's own
			// row is removed.
			HotelDao.insertHotel(context, outh);
			HotelDao.deleteHotel(context, AppUtil.cachedShop.id);

			UserTokenDao.deleteTokensByType(context, 1);

			UserTokenDao.setCurrentUserType(context, 0);

			AppUtil.cachedUser2 = null;
			AppUtil.cachedShop = null;

			AppUtil.cancelAllNotifications(context);

			AppUtil.startDate = null;


			// Both paths broadcast the finish message, which also reaches this activity's own
			// FinishReceiver, and then finish; CLEAR_TOP with SINGLE_TOP brings an existing
			// MainActivity forward and drops the activities above it.
			if (logoutToMain) {
				AppUtil.updateClientToken(context);
				Intent intent = new Intent(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				CommonUtils.sendBroadcast(this.context,
						"MSG_didFinishHotelMainActivity");
				finish();

			} else {
				startActivity(new Intent(context, HotelLoginActivity.class));

				CommonUtils.sendBroadcast(this.context,
						"MSG_didFinishHotelMainActivity");
				finish();
			}
		}
	}

	// 更新图片
	private synchronized void uploadAvatar(final String imagePath) {
		// Needs a logged-in user; the token is URL-encoded as UTF-8, passed through format with
		// "{0}", and sent as the upload argument next to the local image path. An encoding failure
		// leaves uploadResult null before the empty check.
		if (AppUtil.cachedUser2 == null) {
			return;
		}

		String uploadResult = null;
		try {
			String userName = URLEncoder.encode(
					AppUtil.cachedUser2.token, "UTF-8");
			uploadResult = CommonUtils.format("{0}", new Object[] { userName });
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (CommonUtils.isEmpty(uploadResult)) {
			return;
		}

		// The callback also receives the image path, so it has it when the upload finishes.
		avatarUploader = new HttpRequestTask(HotelAccountActivity.this, null,
				new HotelAccountFaceUploadCallback(HotelAccountActivity.this,
						imagePath));
		avatarUploader.execute("UpdateAvatar", uploadResult, imagePath);
	}

	// 点击头像展开大头像
	public void clickHeadImg(View view) {
		// With a loaded bitmap the avatar opens enlarged, with rounded corners of radius 10 and a
		// scale-in animation; without one the tap acts as a tap on the face row, which opens the
		// picture chooser.
		if (this.avatarBitmap != null) {

			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.dialog_user_head, null);
			ImageView headIV = (ImageView) dialogView
					.findViewById(R.id.user_head);

			avatarDialog = new Dialog(context, R.style.MyDialog);
			avatarDialog.setContentView(dialogView);
			avatarDialog.show();
			avatarDialog.findViewById(R.id.dialog_progressBar).setVisibility(
					View.GONE);
			headIV.setImageBitmap(BitmapUtil.roundCorners(avatarBitmap, 10));
			new AnimationHelper().showScaleIn(headIV);
		} else {

			RelativeLayout hotelFaceWarp = (RelativeLayout) this
					.findViewById(R.id.hotel_face_warp);
			OnItemWarpClick(hotelFaceWarp);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Only request code 112 with RESULT_OK is handled; its imgPath extra is uploaded when
			// non-empty.
			if (requestCode == 112) {
				String path = data.getStringExtra("imgPath");
				if (!CommonUtils.isEmpty(path)) {
					uploadAvatar(path);
				}
			}
		}
	}

}
