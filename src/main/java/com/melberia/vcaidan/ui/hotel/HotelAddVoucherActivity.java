/*
 * Runs the screen where a hotel user creates or edits a voucher coupon: a minimum spend and face
 * value (preset buttons or free text), customer types, a validity date range, an optional daily
 * time window with weekdays, a title, directions, an image and an enable switch. onCreate binds
 * the views, sizes the picture preview, attaches listeners, and when started with
 * isFromHotelChangeCoupon fills the form from the passed Coupon. The form state lives in instance
 * fields shared with the helper listener classes, which are built with this activity. ClickSubmit
 * validates those fields and then either sends only the enable state through updateCoupon for an
 * already issued coupon, or copies everything into the Coupon in releaseCoupon and starts an
 * HttpRequestTask. onResult reacts to a successful UpdateCoupon by broadcasting the coupon and
 * closing the screen.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.exts.Location;
import com.melberia.model.ApiResponse;
import com.melberia.model.Coupon;
import com.melberia.dao.RequestBuilder;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ConsumeDatePicker;
import com.melberia.utils.DatePickerHelper;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.SwitchButton;

import java.io.File;

import org.json.JSONObject;

public class HotelAddVoucherActivity extends Activity implements com.melberia.utils.ResultCallback {
	Context context;
	SwitchButton openSwitch;
	private Resources r;
	private Button oneHundredButton;
	private Button twoHundredButton;
	private Button threeHundredButton;
	private Button fiveHundredButton;
	private Button fiveButton;
	private Button tenButton;
	private Button twentyButton;
	private Button fiftyButton;
	Button valueStartButton;
	Button valueEndButton;
	Button consumeStartButton;
	Button consumeEndButton;
	CheckBox newClientBox;
	CheckBox oldClientBox;
	private CheckBox sundayBox;
	private CheckBox mondayBox;
	private CheckBox tuesdayBox;
	private CheckBox wednesdayBox;
	private CheckBox thursdayBox;
	private CheckBox fridayBox;
	private CheckBox saturdayBox;
	private EditText titleEdit;
	private EditText contentEdit;
	private ImageView loadingImage;
	private ImageView couponPic;
	Button submitButton;
	SwitchButton limitTimeSwitch;
	LinearLayout limitWarpLayout;
	EditText consumeOtherEdit;
	EditText giftOtherEdit;
	Dialog dialog;
	/**
	 * Both arrays are indexed by a 0/1 selection flag: index 0 gives the unselected look and index
	 * 1 the selected look, and the style setters rely on this order.
	 */
	private int[] textColors = new int[] { R.color.black, R.color.white };
	private int[] backgrounds = new int[] { R.drawable.roundconer_whitebg_normal,
			R.drawable.roundconer_defaultgreenbg_pressed };
	Coupon coupon;
	private ServiceRequester requester;
	private RequestQueue requestQueue;
	private String imagePath;
	/**
	 * Hour and minute parts parsed in onCreate from the stored "HH:mm" period strings when an
	 * existing coupon is edited.
	 */
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;
	/**
	 * Validity dates keep only the text before any 'T', while startTime and endTime hold the daily
	 * window shown on the consume buttons.
	 */
	String startDate;
	String endDate;
	String startTime;
	String endTime;
	/**
	 * A value of -1 means "not chosen yet"; ClickSubmit refuses to submit while minConsume,
	 * voucherAmount or consumerType is still -1.
	 */
	int minConsume = -1;
	int voucherAmount = -1;
	int consumerType = -1;
	/**
	 * Weekday bit mask: Monday 1, Tuesday 2, Wednesday 4, Thursday 8, Friday 16, Saturday 32,
	 * Sunday 64, so Monday, Wednesday and Sunday give 1|4|64 = 69.
	 */
	private int weekBits = 0;
	private Uri imageUri;
	/**
	 * Gates the time-window and weekday checks in ClickSubmit and is sent as isPeriodTime 1 or 0.
	 */
	boolean periodEnabled = false;
	/**
	 * Mirrored into coupon.enable as 1 or 0; when false, submitting first asks the user to
	 * confirm.
	 */
	boolean enabled;

	/**
	 * 更新优惠券使用状态
	 */
	final void updateCoupon() {
		// The flag is written into the local coupon before the request, so the coupon broadcast
		// from onResult already carries the new state; coupon must be non-null here, which
		// ClickSubmit ensures.
		coupon.enable = enabled ? 1 : 0;
		// Passing this activity as the callback routes the server reply to onResult under the tag
		// "UpdateCoupon".
		requester = new ServiceRequester(context, requestQueue, HotelAddVoucherActivity.this, null);
		requester.setLoadingOptions("正在更改优惠券状态，请稍后...", loadingImage, true);
		JSONObject orderInfo = RequestBuilder.buildEnableRequest(AppUtil.cachedUser2.token, coupon.id, enabled ? 1 : 0);
		requester.postJsonRequest("UpdateCoupon", orderInfo);
	}

	/**
	 * 最低消费按钮设置
	 */
	final void setMinConsumeStyle(int oneSelected, int twoSelected, int threeSelected, int fiveSelected,
                                  int otherSelected) {
		// Each argument must be 0 or 1, because it indexes textColors and backgrounds directly.
		oneHundredButton.setTextColor(r.getColor(textColors[oneSelected]));
		oneHundredButton.setBackgroundDrawable(r.getDrawable(backgrounds[oneSelected]));
		twoHundredButton.setTextColor(r.getColor(textColors[twoSelected]));
		twoHundredButton.setBackgroundDrawable(r.getDrawable(backgrounds[twoSelected]));
		threeHundredButton.setTextColor(r.getColor(textColors[threeSelected]));
		threeHundredButton.setBackgroundDrawable(r.getDrawable(backgrounds[threeSelected]));
		fiveHundredButton.setTextColor(r.getColor(textColors[fiveSelected]));
		fiveHundredButton.setBackgroundDrawable(r.getDrawable(backgrounds[fiveSelected]));
		consumeOtherEdit.setTextColor(r.getColor(textColors[otherSelected]));
		consumeOtherEdit.setBackgroundDrawable(r.getDrawable(backgrounds[otherSelected]));
		// Deselecting the free-text field clears its text, so a value typed earlier does not sit
		// beside a chosen preset.
		if (otherSelected == 0) {
			consumeOtherEdit.setHint("其他");
			consumeOtherEdit.setText("");
		}
	}

	/**
	 * 发布优惠券
	 */
	final void releaseCoupon() {
		AddVoucherCallback callback = new AddVoucherCallback(this);
		ProgressBar progress = findViewById(R.id.progressBar);
		HttpRequestTask task = new HttpRequestTask(context, progress, callback);
		// The submit button is disabled before the task starts, so repeated taps cannot start
		// another request.
		submitButton.setEnabled(false);
		// A new Coupon is created only when nothing was passed in for editing; when editing, the
		// existing object keeps its id and other fields.
		if (coupon == null) {
			coupon = new Coupon();
		}
		coupon.minConsumption = minConsume;
		coupon.nominalValue = voucherAmount;
		coupon.consumerObjects = consumerType;
		coupon.startTime = startDate;
		coupon.stopTime = endDate;
		// The boolean options are sent as 1/0 integers, matching how onCreate reads isPeriodTime
		// and enable back.
		coupon.isPeriodTime = (periodEnabled) ? 1 : 0;
		// The window times and weekBits are copied even when the time limit is off, so they carry
		// whatever values were last set.
		coupon.startPeriodTime = startTime;
		coupon.stopPeriodTime = endTime;
		coupon.week = weekBits;
		coupon.title = titleEdit.getText().toString();
		coupon.directions = contentEdit.getText().toString();
		coupon.enable = enabled ? 1 : 0;
		// The image path travels with the coupon; when editing, it is the server file name set in
		// onCreate unless a new picture was picked.
		task.execute("HotelReleaseCoupon", coupon, AppUtil.cachedUser2.token, imagePath);
	}

	/**
	 * 代金额设置按钮
	 */
	final void setVoucherStyle(int fiveSelected, int tenSelected, int twentySelected, int fiftySelected,
                               int otherSelected) {
		fiveButton.setTextColor(r.getColor(textColors[fiveSelected]));
		fiveButton.setBackgroundDrawable(r.getDrawable(backgrounds[fiveSelected]));
		tenButton.setTextColor(r.getColor(textColors[tenSelected]));
		tenButton.setBackgroundDrawable(r.getDrawable(backgrounds[tenSelected]));
		twentyButton.setTextColor(r.getColor(textColors[twentySelected]));
		twentyButton.setBackgroundDrawable(r.getDrawable(backgrounds[twentySelected]));
		fiftyButton.setTextColor(r.getColor(textColors[fiftySelected]));
		fiftyButton.setBackgroundDrawable(r.getDrawable(backgrounds[fiftySelected]));
		giftOtherEdit.setTextColor(r.getColor(textColors[otherSelected]));
		giftOtherEdit.setBackgroundDrawable(r.getDrawable(backgrounds[otherSelected]));
		if (otherSelected == 0) {
			giftOtherEdit.setHint("其他");
			giftOtherEdit.setText("");
		}
	}

	public void ClickPic(View view) {
		// The requested 640 by 320 size has the same 2:1 ratio as the preview that onCreate sizes;
		// onActivityResult accepts the chosen image under request code 0x70.
		ActionDialog.showPictureChooser(context, "上传图片", new int[] { 640, 320 });
	}

	/**
	 * 提交按钮
	 */
	public void ClickSubmit(View view) {
		switch (view.getId()) {
		case R.id.Coupon_submit:
			// An issued coupon has its form locked by onCreate, so only the enable switch matters:
			// if it is off, a confirmation dialog is shown and the method returns, otherwise the
			// state is sent at once.
			if (coupon != null && coupon.hasCount > 0) {
				if (!enabled) {
					dialog = DialogHelper.createEnterOrCancelDialog(context, "温馨提示",
							"您尚未启用优惠券的功能呢，您确定不启用吗？", 3, "", "暂不启用", "现在开启", false, new AddVoucherConfirmListener(this),
							new DismissAndCheckListener(this));
					return;
				} else {
					updateCoupon();
				}
				break;
			}
			// Checks run in a fixed order, and the first failure shows a toast and the break skips
			// the rest, so the user sees one missing item at a time.
			if (CommonUtils.isEmpty(imagePath)) {
				ToastHelper.show(context, "请设置优惠券的图片！", 0);
				break;
			}
			if (CommonUtils.isEmpty(titleEdit.getText().toString())) {
				ToastHelper.show(context, "请输入优惠券的标题！", 0);
				break;
			}
			if (minConsume == -1) {
				ToastHelper.show(context, "请选择最低消费金额！", 0);
				break;
			}
			if (voucherAmount == -1) {
				ToastHelper.show(context, "请选择代金券额度！", 0);
				break;
			}
			if (consumerType == -1) {
				ToastHelper.show(context, "至少选择一个消费对象！", 0);
				break;
			}
			// Checking both boxes overrides the single-type code with 3 (1 is new customers only,
			// 2 is existing customers only); this runs after the -1 check, so one type must
			// already have been recorded.
			if (newClientBox.isChecked() && oldClientBox.isChecked()) {
				consumerType = 3;
			}
			if (CommonUtils.isEmpty(startDate)) {
				ToastHelper.show(context, "请选择起始日期！", 0);
				break;
			}
			if (CommonUtils.isEmpty(endDate)) {
				ToastHelper.show(context, "请选择结束日期！", 0);
				break;
			}
			if (periodEnabled) {
				if (CommonUtils.isEmpty(startTime)) {
					ToastHelper.show(context, "请选择优惠的起始时间段！", 0);
					break;
				}
				if (CommonUtils.isEmpty(endTime)) {
					ToastHelper.show(context, "请选择优惠的结束时间段！", 0);
					break;
				}
				// 每个选中的星期占一位
				weekBits = 0;
				// The mask is rebuilt from the checkboxes on every submit, so days unchecked since
				// loading are dropped.
				if (mondayBox.isChecked()) {
					weekBits |= 1;
				}
				if (tuesdayBox.isChecked()) {
					weekBits |= 2;
				}
				if (wednesdayBox.isChecked()) {
					weekBits |= 4;
				}
				if (thursdayBox.isChecked()) {
					weekBits |= 8;
				}
				if (fridayBox.isChecked()) {
					weekBits |= 16;
				}
				if (saturdayBox.isChecked()) {
					weekBits |= 32;
				}
				if (sundayBox.isChecked()) {
					weekBits |= 64;
				}
				// A zero mask means no weekday is ticked, and a time-limited coupon with no usable
				// day is rejected.
				if (weekBits == 0) {
					ToastHelper.show(context, "至少需要选择一天优惠使用时间！", 0);
					break;
				}
			}
			if (CommonUtils.isEmpty(contentEdit.getText().toString())) {
				ToastHelper.show(context, "请输入优惠券的使用说明！", 0);
				break;
			}
			// A new coupon that is switched off also needs confirmation, using listener classes
			// separate from the issued-coupon path.
			if (!enabled) {
				dialog = DialogHelper.createEnterOrCancelDialog(context, "温馨提示",
						"您尚未启用优惠券的功能呢，您确定不启用吗？", 3, "", "暂不启用", "现在开启", false, new AddVoucherSecondaryListener(this),
						new DismissAndCheckSecondListener(this));
				break;
			}
			releaseCoupon();
			break;
		}
	}

	/**
	 * 最低消费按钮事件
	 */
	public void MinConsumeClickOption(View v) {
		// Hiding the keyboard moves input away from the free-text amount while a preset is chosen;
		// onCreate also calls this with a button to restore saved values.
		CommonUtils.hideKeyboard(context, consumeOtherEdit);
		switch (v.getId()) {
		case R.id.oneHundred:
			setMinConsumeStyle(1, 0, 0, 0, 0);
			minConsume = 100;
			break;
		case R.id.twoHundred:
			setMinConsumeStyle(0, 1, 0, 0, 0);
			minConsume = 200;
			break;
		case R.id.threeHundred:
			setMinConsumeStyle(0, 0, 1, 0, 0);
			minConsume = 300;
			break;
		case R.id.fiveHundred:
			setMinConsumeStyle(0, 0, 0, 1, 0);
			minConsume = 500;
			break;
		}
	}

	/**
	 * 代金券按钮事件
	 */
	public void VoucherClickOption(View v) {
		// Works like MinConsumeClickOption: the view id picks the highlighted button and the face
		// value of 5, 10, 20 or 50.
		CommonUtils.hideKeyboard(context, giftOtherEdit);
		switch (v.getId()) {
		case R.id.five:
			setVoucherStyle(1, 0, 0, 0, 0);
			voucherAmount = 5;
			break;
		case R.id.ten:
			setVoucherStyle(0, 1, 0, 0, 0);
			voucherAmount = 10;
			break;
		case R.id.twenty:
			setVoucherStyle(0, 0, 1, 0, 0);
			voucherAmount = 20;
			break;
		case R.id.fifty:
			setVoucherStyle(0, 0, 0, 1, 0);
			voucherAmount = 50;
			break;
		}
	}

	@Override
	public final void onResult(String tag, ApiResponse response) {
		// Only a successful "UpdateCoupon" reply is handled here; the release request reports to
		// AddVoucherCallback instead.
		if ("UpdateCoupon".equals(tag) && response.success) {
			Intent intent = new Intent();
			// The updated coupon is attached under "AddCouponModel" and sent with the
			// "MSG_AddOneCouponModelSucceed" broadcast before the screen closes.
			intent.putExtra("AddCouponModel", coupon);
			CommonUtils.sendBroadcast(context, intent, "MSG_AddOneCouponModelSucceed");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Only the image chooser result with code 0x70 is handled; its path comes from the
			// "imgPath" extra.
			if (requestCode == 0x70) {
				// 获取图片路径
				imageUri = Uri.fromFile(new File(data.getStringExtra("imgPath")));
				if (imageUri != null) {
					// The old bitmap is cleared before the new URI is set, and imagePath is
					// replaced so the next submit uploads the new file.
					couponPic.setImageBitmap(null);
					couponPic.setImageURI(imageUri);
					imagePath = BitmapUtil.getFilePathFromUri(context, imageUri);
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addvoucher);
		context = HotelAddVoucherActivity.this;
		AppUtil.getCachedShop(context);
		r = context.getResources();
		// The Application object is cast to Location to share its Volley request queue, so the
		// app's Application class must be that type.
		requestQueue = ((Location) getApplication()).getQueue();
		loadingImage = (ImageView) findViewById(R.id.CusImaProgressBar);
		LoadingNavHelper.setBackButtonText(context, "代金券设置"); // 标题栏
		CommonUtils.initWindow(context);
		consumeOtherEdit = (EditText) findViewById(R.id.EtConsumeOther);
		giftOtherEdit = (EditText) findViewById(R.id.EtGiftOther);
		newClientBox = (CheckBox) findViewById(R.id.newClient);
		oldClientBox = (CheckBox) findViewById(R.id.oldClient);
		limitTimeSwitch = (SwitchButton) findViewById(R.id.switchBtn_limitTime);
		openSwitch = (SwitchButton) findViewById(R.id.switchBtn_Open);
		oneHundredButton = (Button) findViewById(R.id.oneHundred);
		twoHundredButton = (Button) findViewById(R.id.twoHundred);
		threeHundredButton = (Button) findViewById(R.id.threeHundred);
		fiveHundredButton = (Button) findViewById(R.id.fiveHundred);
		fiveButton = (Button) findViewById(R.id.five);
		tenButton = (Button) findViewById(R.id.ten);
		twentyButton = (Button) findViewById(R.id.twenty);
		fiftyButton = (Button) findViewById(R.id.fifty);
		submitButton = (Button) findViewById(R.id.Coupon_submit);
		valueStartButton = (Button) findViewById(R.id.value_start);
		valueEndButton = (Button) findViewById(R.id.value_end);
		consumeStartButton = (Button) findViewById(R.id.consume_start);
		consumeEndButton = (Button) findViewById(R.id.consume_end);
		sundayBox = (CheckBox) findViewById(R.id.Sunday);
		mondayBox = (CheckBox) findViewById(R.id.Monday);
		tuesdayBox = (CheckBox) findViewById(R.id.Tuesday);
		wednesdayBox = (CheckBox) findViewById(R.id.Wednesday);
		thursdayBox = (CheckBox) findViewById(R.id.Thursday);
		fridayBox = (CheckBox) findViewById(R.id.Friday);
		saturdayBox = (CheckBox) findViewById(R.id.Saturday);
		limitWarpLayout = (LinearLayout) findViewById(R.id.layout_limit_warp);
		couponPic = (ImageView) findViewById(R.id.Coupon_pic);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = dm.density;
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The preview spans the window width minus 20dp (rounded with +0.5) and is half as tall:
		// at 1080px and density 3, 1080 - 60.5 gives 1019 wide and 509 high.
		int picWidth = (int) (windowWidth - (20 * scale + 0.5f));
		LayoutParams param = couponPic.getLayoutParams();
		int picHeight = (int) (0.5 * picWidth);
		param.height = picHeight;
		titleEdit = (EditText) findViewById(R.id.coupon_title);
		contentEdit = (EditText) findViewById(R.id.activity_content);

		// One watcher class serves both free-text amounts and is told which field it watches.
		consumeOtherEdit.addTextChangedListener(new VoucherTextWatcher(this, consumeOtherEdit));
		giftOtherEdit.addTextChangedListener(new VoucherTextWatcher(this, giftOtherEdit));

		// One listener class serves both switches and both customer checkboxes, told apart by the
		// view passed in.
		limitTimeSwitch.setOnCheckedChangeListener(new VoucherCheckChangeListener(this, limitTimeSwitch));
		openSwitch.setOnCheckedChangeListener(new VoucherCheckChangeListener(this, openSwitch));
		newClientBox.setOnCheckedChangeListener(new VoucherCheckChangeListener(this, newClientBox));
		oldClientBox.setOnCheckedChangeListener(new VoucherCheckChangeListener(this, oldClientBox));

		final Intent intent = this.getIntent();
		boolean isFromHotelChangeCoupon = intent.getBooleanExtra("isFromHotelChangeCoupon", false);
		if (isFromHotelChangeCoupon) {
			coupon = (Coupon) intent.getSerializableExtra("hotelCouponModel");
			if (coupon != null) {
				Coupon couponItem = coupon;
				// 填入图片数据
				ImageLoader mImageLoader = CommonUtils.getImageLoader(context);
				DisplayImageOptions newsPicOptions = CommonUtils.createImageOptions(10,
						new int[] { R.drawable.hotel_activitypic });
				String fileName = AppUtil.changeImageSize(couponItem.images, "");
				// No image URL is given when the coupon has no image or the cached setting is
				// missing or unchecked, so nothing is loaded from the network.
				mImageLoader.displayImage(
						(CommonUtils.isEmpty(couponItem.images) || (AppUtil.cachedSetting == null || !AppUtil.cachedSetting.checked))
								? null
								: BitmapUtil.fullImageUrl(fileName), couponPic, newsPicOptions);
				// Storing the server file name lets the image check in ClickSubmit pass without
				// picking a new picture.
				imagePath = fileName;
				// 填入标题数据
				titleEdit.setText(couponItem.title);
				// This places the cursor at the end of the title; the stored title must not be
				// null.
				titleEdit.setSelection(couponItem.title.length());

				// 初始化最低价格
				if (couponItem.minConsumption == 100) {
					MinConsumeClickOption(oneHundredButton);
				} else if (couponItem.minConsumption == 200) {
					MinConsumeClickOption(twoHundredButton);
				} else if (couponItem.minConsumption == 300) {
					MinConsumeClickOption(threeHundredButton);
				} else if (couponItem.minConsumption == 500) {
					MinConsumeClickOption(fiveHundredButton);
				} else {
					consumeOtherEdit.setText(new StringBuilder().append(couponItem.minConsumption).toString());
				}

				// 代金券初始化
				if (couponItem.nominalValue == 5) {
					VoucherClickOption(fiveButton);
				} else if (couponItem.nominalValue == 10) {
					VoucherClickOption(tenButton);
				} else if (couponItem.nominalValue == 20) {
					VoucherClickOption(twentyButton);
				} else if (couponItem.nominalValue == 50) {
					VoucherClickOption(fiftyButton);
				} else {
					giftOtherEdit.setText(new StringBuilder().append(couponItem.nominalValue).toString());
				}

				// 客户类型设置
				if (couponItem.consumerObjects == 1) {
					newClientBox.setChecked(true);
				} else if (couponItem.consumerObjects == 2) {
					oldClientBox.setChecked(true);
				} else if (couponItem.consumerObjects == 3) {
					newClientBox.setChecked(true);
					oldClientBox.setChecked(true);
				}

				// 配置有效时间
				if (couponItem.startTime.indexOf("T") == -1) {
					startDate = couponItem.startTime;
				} else {
					startDate = (String) couponItem.startTime.subSequence(0, couponItem.startTime.indexOf("T"));
				}
				valueStartButton.setText(startDate);

				if (couponItem.stopTime.indexOf("T") == -1) {
					endDate = couponItem.stopTime;
				} else {
					endDate = (String) couponItem.stopTime.subSequence(0, couponItem.stopTime.indexOf("T"));
				}
				valueEndButton.setText(endDate);
				
				// 时间段限制
				if (couponItem.isPeriodTime == 1) {
					limitTimeSwitch.setChecked(true);
				} else {
					limitTimeSwitch.setChecked(false);
				}

				// 消费时间段
				startTime = couponItem.startPeriodTime;
				endTime = couponItem.stopPeriodTime;
				if (!CommonUtils.isEmpty(endTime) && endTime.indexOf(":") != -1) {
					// A value such as "18:30" splits into hour 18 and minute 30; an empty part is
					// read as 0.
					endHour = Integer.parseInt(CommonUtils.isEmpty(endTime.split(":")[0]) ? "0"
							: endTime.split(":")[0]);
					endMinute = Integer.parseInt(CommonUtils.isEmpty(endTime.split(":")[1]) ? "0"
							: endTime.split(":")[1]);
				}
				if (!CommonUtils.isEmpty(startTime) && startTime.indexOf(":") != -1) {
					startHour = Integer.parseInt(CommonUtils.isEmpty(startTime.split(":")[0]) ? "0"
							: startTime.split(":")[0]);
					startMinute = Integer.parseInt(CommonUtils.isEmpty(startTime.split(":")[1]) ? "0"
							: startTime.split(":")[1]);
				}

				if (!CommonUtils.isEmpty(startTime)) {
					consumeStartButton.setText(startTime);
				}
				if (!CommonUtils.isEmpty(endTime)) {
					consumeEndButton.setText(endTime);
				}

				// 消费的星期
				weekBits = couponItem.week;
				if ((couponItem.week & 1) == 1) {
					mondayBox.setChecked(true);
				}

				if ((couponItem.week & 2) == 2) {
					tuesdayBox.setChecked(true);
				}

				if ((couponItem.week & 4) == 4) {
					wednesdayBox.setChecked(true);
				}

				if ((couponItem.week & 8) == 8) {
					thursdayBox.setChecked(true);
				}

				if ((couponItem.week & 16) == 16) {
					fridayBox.setChecked(true);
				}

				if ((couponItem.week & 32) == 32) {
					saturdayBox.setChecked(true);
				}

				if ((couponItem.week & 64) == 64) {
					sundayBox.setChecked(true);
				}

				// 使用说明
				contentEdit.setText(couponItem.directions);
				if (couponItem.enable == 1) {
					openSwitch.setChecked(true);
				} else {
					openSwitch.setChecked(false);
				}
				// 如果已经发布了优惠券
				if (couponItem.hasCount > 0) {
					LinearLayout layout_all_warp = findViewById(R.id.layout_all_warp);
					CommonUtils.setViewsEnabled(layout_all_warp, false);
					openSwitch.setEnabled(true);
					submitButton.setEnabled(true);
					findViewById(R.id.hasRelease).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 选择消费时间
	 */
	public void selectConsumeDate(View v) {
		switch (v.getId()) {
		case R.id.consume_start:
			// Each picker opens on the current value, and the chosen time is passed back through
			// the matching listener built with this activity.
			ConsumeDatePicker startPicker = new ConsumeDatePicker(context, "请选择开始时间", startTime);
			startPicker.show(new StartTimeSetListener(this));
			break;
		case R.id.consume_end:
			ConsumeDatePicker endPicker = new ConsumeDatePicker(context, "请选择结束时间", endTime);
			endPicker.show(new EndTimeSetListener(this));
			break;
		}
	}

	/**
	 * 优惠券时间选择-日期
	 */
	public void selectValueDate(View v) {
		switch (v.getId()) {
		case R.id.value_start:
			// The date pickers work the same way, opening on the current start or end date and
			// reporting through their own listeners.
			DatePickerHelper startPicker = new DatePickerHelper(context, "请选择起始日期", startDate);
			startPicker.show(new StartDateSetListener(this));
			break;
		case R.id.value_end:
			DatePickerHelper endPicker = new DatePickerHelper(context, "请选择结束日期", endDate);
			endPicker.show(new EndDateSetListener(this));
			break;
		}
	}
}
