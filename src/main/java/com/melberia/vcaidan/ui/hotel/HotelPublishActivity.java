/*
 * Collects a hotel activity's picture, title, content, tip and start and end dates, checks them,
 * and opens FriendBrowseActDetailActivity as a preview carrying an Activity2 model. onCreate loads
 * the cached shop, binds the views, works out a default date one day after today, sizes the
 * picture to half the usable width, and registers a finish receiver that onDestroy unregisters.
 * onActivityResult stores the chosen picture as both a Uri and a file path. selectDate shows a
 * dialog for one of the two dates, seeding its picker from the saved date string or from the
 * shared year, month and day fields. It also hands the picker and the dialog buttons listener
 * objects built with this activity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.model.Activity2;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendBrowseActDetailActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * 活动发布
 * 页面跳转：确定-->FriendBrowseActDetailActivity
 * @ Title: HotelPublishActivity 
 */
public class HotelPublishActivity extends Activity  {
	Context context;
	
	/** 页面UI **/
	private ImageView picView;		// 主图图片
	private EditText titleInput;	// 标题输入
	private EditText contentInput;	// 内容输入
	private EditText tipInput;		// 温馨提示内容输入
	
	private Uri imageUri;			// 图片UriPath
	private String imagePath;		// 图片实际路径
	private final int requestCode = 114;

	// 日期
	Button startButton;				// 开始日期按钮
	Button endButton;				// 结束日期按钮

	String startDate;				// 开始日期字符串yyyy-MM-dd
	String endDate;					// 结束日期字符串yyyy-MM-dd

	private DatePicker startDatePicker;	// 开始日期日期选择器
	private DatePicker endDatePicker;	// 结束日期日期选择器
	/**
	 * Month is kept 1-based here, as in the yyyy-MM-dd strings. It is converted to DatePicker's
	 * 0-based month only when a picker is initialised.
	 */
	private int year, month, day;	// 当前选择框使用的年月日
	Dialog dateDialog;				// 日期选择框
	/**
	 * Each selectDate call resets selectedDate to this value. A saved start or end date then
	 * overrides it for the picker being opened.
	 */
	String todayDate;				// 默认日期（当前日期加1），格式为yyyy-MM-dd
	String selectedDate;			// 临时保存选取的日期
	
	// 日期修改的目标,0-开始日期，1-结束日期
	int dateTarget = 0;
	
	/**
	 * onClick rejects a submit unless both flags are true, even when the date strings are filled.
	 */
	boolean startDateSet = false;	// 是否选择了开始日期
	boolean endDateSet = false;		// 是否选择了结束日期
	
	private BroadcastReceiver finishReceiver;// 广播接收器
	
	/**
	 * 相册选图返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 112: // 相册选图
				// The picker returns the file path in the imgPath extra. It becomes a file Uri for
				// the preview, then goes back into a path through BitmapUtil, and that path is
				// what the submit check reads.
				String picpath = data.getStringExtra("imgPath");// 图片原文件路径
				imageUri = Uri.fromFile(new File(picpath));
				if (imageUri != null) {
					picView.setImageBitmap(null);
					picView.setImageURI(imageUri);
					imagePath = BitmapUtil.getFilePathFromUri(context, imageUri);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击事件，点击上传图片，发布活动
	 */
	public void onClick(View v) {
		// Returns early when CommonUtils.isFastClick reports true, so a rapid second tap does
		// nothing.
		if (CommonUtils.isFastClick())
			return;
		
		switch (v.getId()) {
		case R.id.activity_pic: // 上传图片
			// The 640 by 320 size is a 2:1 ratio, matching picView, whose height onCreate sets to
			// half its width.
			ActionDialog.showPictureChooser(context, "上传图片", new int[] {640,320});
			break;
		case R.id.activity_submit:// 上传
			// The checks run in this order: picture, title, both date flags, both date strings,
			// date order, content. The first failure shows a toast and returns without opening the
			// preview.
			if (CommonUtils.isEmpty(imagePath)) {
				DialogHelper.showToast(context, "请上传活动图片！");
				return;
			}
			
			String title = titleInput.getText().toString();
			if (CommonUtils.isEmpty(title)) {
				DialogHelper.showToast(context, "请输入活动标题！");
				return;
			}
			
			if (startDateSet == false
					|| endDateSet == false) {
				DialogHelper.showToast(context, "请选择合适的起始时间！");
				return;
			}
			
			if (CommonUtils.isEmpty(startDate)
					|| CommonUtils.isEmpty(endDate)) {
				DialogHelper.showToast(context, "请选择合适的起始时间！");
				return;
			} else {
				// Both dates are parsed at midnight, and only a start strictly after the end is
				// rejected, so a start and end on the same day pass.
				Date startDateTemp = CommonUtils.parseDate(startDate + " 00:00:00", null);
				Date endDateTemp = CommonUtils.parseDate(endDate + " 00:00:00", null);
				if (startDateTemp.after(endDateTemp)) {
					DialogHelper.showToast(context, "结束日期必须在开始日期之后！");
					return;
				}
			}

			String content = contentInput.getText().toString();
			if (CommonUtils.isEmpty(content)) {
				DialogHelper.showToast(context, "请编辑活动内容！");
				return;
			}
			
			// The tip is the only field not checked, so an empty string goes into the model.
			String tip = tipInput.getText().toString();// 温馨提示可以为空
			
			Activity2 hotelActivitiesModel2 = new Activity2();
			hotelActivitiesModel2.title = title;
			hotelActivitiesModel2.startTime = startDate;
			hotelActivitiesModel2.endTime = endDate;
			hotelActivitiesModel2.content = content;// 活动内容
			hotelActivitiesModel2.reminder = tip;// 温馨提示			
			// 主图图片路径
			hotelActivitiesModel2.images = imagePath;// 获取选择的图片
			// Hotel fields come from the order cache loaded in onCreate by getCachedShop.
			hotelActivitiesModel2.hotelName = AppUtil.cachedShop.itemName;// 酒店名称
			hotelActivitiesModel2.hotelId=AppUtil.cachedShop.id;// 酒店ID
			hotelActivitiesModel2.address = AppUtil.cachedShop.addr;// 酒店地址
			hotelActivitiesModel2.face=AppUtil.cachedShop.face;

			// Besides the model, the preview gets the picture Uri, the hotel flag, the user token
			// and the picture path again under ActvityPic.
			Intent intent = new Intent(context, FriendBrowseActDetailActivity.class);// 跳转-预览详情页
			intent.putExtra("uri", imageUri);// 选择图片Uri
			intent.putExtra("isFromHotel", true);// 是否从Hoteler跳转
			intent.putExtra("HotelActivitiesModel", hotelActivitiesModel2);
			
			// 传递Token
			intent.putExtra("Token", AppUtil.cachedUser2.token);

			intent.putExtra("ActvityPic", imagePath);// 图片路径
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_publish);
		// Set before the helpers below, which all receive it.
		context = this;
		
		// 获取订单缓存信息
		AppUtil.getCachedShop(context);
		
		// 页面顶部Header公共方法布局
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "发布活动");
		CommonUtils.initialize(context);
		
		// 页面各控件实例化
		picView = (ImageView) findViewById(R.id.activity_pic);				// 图片画布
		titleInput = (EditText) findViewById(R.id.activity_title);			// 标题文本区域
		contentInput = (EditText) findViewById(R.id.activity_content);		// 内容文本区域
		tipInput = (EditText) findViewById(R.id.activity_tip);				// 温馨提示文本区域
		startButton = (Button) findViewById(R.id.activity_start);			// 开始日期按钮
		endButton = (Button) findViewById(R.id.activity_end);				// 结束日期按钮
	
		// 初始化日期，日期在当前日期上加1
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// 求出当月的最后一天
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		int maxDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Rolls the day forward with carry. For example, day 30 of a 30-day month 6 becomes day 1
		// of month 7, and day 31 of month 12 becomes day 1 of month 1 in the next year.
		day++;
		if (day > maxDay) {
			day = 1;
			month++;
			if (month > 12) {
				month = 1;
				year++;
			}
		}
		// 得出默认日期，格式为yyyy-MM-dd
		todayDate = year + "-" + CommonUtils.padZero(month) + "-" + CommonUtils.padZero(day);

		// 自动按照屏幕大小适应,图片高度为宽度的一半
		float density = context.getResources().getDisplayMetrics().density;
		// Subtracts 20dp in pixels, with +0.5f rounding, from the display width. At 1080px and
		// density 3 this gives 1080 - 60 = 1020, so the picture height is 510.
		int width = (int) (this.getWindowManager().getDefaultDisplay().getWidth() - (20 * density + 0.5f));
		picView.getLayoutParams().height = (int) (0.5 * width);

		// Listens for the MSG_Finish_HotelPublishActivity action. onDestroy unregisters the
		// receiver, which the null check there allows for.
		finishReceiver = new HotelPublishFinishReceiver(this);
		CommonUtils.registerReceiver(context, finishReceiver, "MSG_Finish_HotelPublishActivity");
	}
	
	/**
	 * 生命周期方法
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}
	
	/**
	 * 打开日期选择框
	 * 
	 * @param v
	 */
	public void selectDate(View v) {
		if (CommonUtils.isFastClick()) {
			return;
		}
		
		// Reset on every open, so the dialog starts from the default unless the branch below finds
		// a saved date.
		selectedDate = todayDate;
		
		switch (v.getId()) {
		case R.id.activity_start:
			dateTarget = 0;
			break;
		case R.id.activity_end:
			// The end date can't be picked until the start button shows text. Otherwise the start
			// button shakes, takes focus and a toast asks for the start date first.
			if (CommonUtils.isEmpty(startButton.getText().toString())) {
				startButton.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				startButton.startAnimation(shake);
				DialogHelper.showToast(context, "请先选择起始日期！");
				return;
			}
			dateTarget = 1;
			break;
		default:
			break;
		}

		// The shared confirm/cancel layout is reused. Its title and both tips are hidden and the
		// date scroll view is shown, with one picker visible depending on dateTarget.
		View dateSelectorView = LayoutInflater.from(context).inflate(R.layout.dialog_enter_or_cancel, null);
		
		dateSelectorView.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		dateSelectorView.findViewById(R.id.scrollView_dateSelector).setVisibility(View.VISIBLE);
		dateSelectorView.findViewById(R.id.startdate_tip).setVisibility(View.GONE);
		dateSelectorView.findViewById(R.id.enddate_tip).setVisibility(View.GONE);

		if (dateTarget == 0) {
			((TextView) dateSelectorView.findViewById(R.id.hotel_dialog_title)).setText("请选择开始日期");
			dateSelectorView.findViewById(R.id.startdatePicker).setVisibility(View.VISIBLE);
			dateSelectorView.findViewById(R.id.enddatePicker).setVisibility(View.GONE);
			startDatePicker = (DatePicker) dateSelectorView.findViewById(R.id.startdatePicker);
			// The substrings assume yyyy-MM-dd: characters 0-4 are the year, 5-7 the month, 8-10
			// the day. These values overwrite the shared year, month and day fields.
			if (CommonUtils.isEmpty(startDate) == false) {
				selectedDate = startDate;
				year =  Integer.parseInt(startDate.substring(0, 4));
				month = Integer.parseInt(startDate.substring(5, 7));
				day = Integer.parseInt(startDate.substring(8, 10));
			}
			// DatePicker months are 0-based, so the stored 1-based month is reduced by one.
			startDatePicker.init(year, month - 1, day, new HotelPublishStartDateListener(this));
		} else {
			((TextView) dateSelectorView.findViewById(R.id.hotel_dialog_title)).setText("请选择结束日期");
			dateSelectorView.findViewById(R.id.startdatePicker).setVisibility(View.GONE);
			dateSelectorView.findViewById(R.id.enddatePicker).setVisibility(View.VISIBLE);
			endDatePicker = (DatePicker) dateSelectorView.findViewById(R.id.enddatePicker);
			if (CommonUtils.isEmpty(endDate) == false) {
				selectedDate = endDate;
				year =  Integer.parseInt(endDate.substring(0, 4));
				month = Integer.parseInt(endDate.substring(5, 7));
				day = Integer.parseInt(endDate.substring(8, 10));
			}
			endDatePicker.init(year, month - 1, day, new HotelPublishEndDateListener(this));
		}

		// A new dialog is built on each call and kept in dateDialog. Its confirm and cancel
		// listeners receive this activity.
		dateDialog = new Dialog(context, R.style.MyDialog);
		dateDialog.setContentView(dateSelectorView);
		dateDialog.show();

		// 为dialog按钮添加事件
		Button enterButton = (Button) dateSelectorView.findViewById(R.id.dialog_enter);
		enterButton.setOnClickListener(new HotelPublishDateConfirmClickListener(this));
		Button cancelButton = (Button) dateSelectorView.findViewById(R.id.dialog_cancel);
		cancelButton.setOnClickListener(new HotelPublishDialogDismissListener(this));
	}
}
