/*
 * Shows the details of a coupon passed in the "model" extra, lets the user reveal its code image
 * and forward the coupon to a friend. onCreate fills in the static fields and chooses which
 * buttons are visible from the coupon's expiry, status and source. clickInfo takes one of two
 * routes. The forward route opens the friend picker, whose result in onActivityResult posts a
 * FriendTurnCoupon request. The reveal route shows a locally cached code image or posts a
 * CreateCouponCode request. onResult handles both replies, caching a new code image as a file plus
 * a coupon_table row, and reads the sendBySms and friendPhone fields that onActivityResult set
 * before sending.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.exts.Location;
import com.melberia.dao.CouponDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.ApiResponse;
import com.melberia.model.Contact;
import com.melberia.model.Coupon;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.FileUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.LogUtils;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 我的优惠券详情
 */
public class FriendMyCouponDetailActivity extends Activity implements
		ResultCallback {
	private Context context; // 上下文对象
	/**
	 * Replaced by a new ServiceRequester for every request, and each one is given this activity as
	 * its callback, so all replies arrive in onResult.
	 */
	private ServiceRequester requestTask;
	/**
	 * Set once in onCreate from the launching intent; every handler reads it, so it must be
	 * present before any click or reply arrives.
	 */
	private Coupon couponModel;
	private com.android.volley.RequestQueue queue;

	@Override
	public final void onResult(String method, ApiResponse response) {
		if ("CreateCouponCode".equals(method)) {

			// The hint carries the code image as Base64 text; an empty hint leaves the code view
			// and the cache untouched.
			if (!CommonUtils.isEmpty(response.hint)) {
				String imgUrl = response.hint;
				Bitmap bitmap = BitmapUtil.decodeBase64(imgUrl);
				ImageView codePic = (ImageView) findViewById(R.id.imageViewCode);
				codePic.setImageBitmap(bitmap);
				TextView textView = (TextView)findViewById(R.id.info);
				// Splits the code after its fifth character for display, e.g. "1234567890" becomes
				// "代金券码：12345 67890"; the code needs at least five characters or substring throws.
				textView.setText("代金券码："+couponModel.code.substring(0, 5)+" "+couponModel.code.substring(5, couponModel.code.length()));
				String basePath = CommonUtils.cachePath;
				File folder = new File(basePath);
				// Creates the cache folder on first use so saveBitmap has a directory to write
				// into.
				if (!folder.exists()) {
					folder.mkdirs();
				}
				File file = new File(folder, couponModel.code + ".jpg");
				FileUtils.saveBitmap(file, bitmap);
				// 删除旧的券码图片记录
				SQLiteDatabase deleteDb = new CaidanOpenHelper(context).getReadableDatabase();
				try {
					deleteDb.execSQL("delete from coupon_table where  ID = ? and hotelID = ? ",
							new String[]{String.valueOf(couponModel.id), String.valueOf(couponModel.hotelId)});
				} catch (SQLException e) {
					e.getMessage();
					LogUtils.log();
				} finally {
					deleteDb.close();
				}
				// 保存新的券码图片记录
				SQLiteDatabase insertDb = new CaidanOpenHelper(context).getReadableDatabase();
				// The transaction is only marked successful after the insert succeeds, so a failed
				// insert is rolled back when endTransaction runs.
				insertDb.beginTransaction();
				try {
					insertDb.execSQL("insert into coupon_table (ID, hotelID, codePath, couponCode) values(?,?,?,?)",
							new Object[]{couponModel.id, couponModel.hotelId, basePath+couponModel.code+".jpg", couponModel.code});
					insertDb.setTransactionSuccessful();
				} catch (SQLException e) {
					e.getMessage();
					LogUtils.log();
				} finally {
					insertDb.endTransaction();
					insertDb.close();
				}
			}
		} else if("FriendTurnCoupon".equals(method)){
			// Only a message of exactly "OK" counts as success; any other reply shows nothing to
			// the user.
			if(response.message.equals("OK")){
				// sendBySms was set from the chosen friend in onActivityResult. True opens the SMS
				// composer addressed to that friend's number, with the shop name and face value
				// filled in. False only shows a toast.
				if(sendBySms){
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("smsto:"+friendPhone));
					// %d needs an integer, which nominalValue is, as its use as an int in onCreate
					// shows.
					intent.putExtra("sms_body",String.format("我在%s店获得一张%d元代金券，现在转发给你，下载美味通，在【我的钱包】中可查看，到店可使用。app连接:http://download.example/app",couponModel.itemName,couponModel.nominalValue));
					startActivity(intent);
				}else{
					ToastHelper.show(context, "代金券转发成功！", Toast.LENGTH_LONG);
				}
			}
		}
	}

	
	public void clickInfo(View v){
		switch (v.getId()) {
		case R.id.sendMyFriend:
			Intent intent = new Intent(this, FriendChoiceFriendsActivity.class);
			intent.putExtra("isFromCoupon", true);
			intent.putExtra("isShowAllFriend", true);
			// The request code 1111 is what onActivityResult checks to recognise the friend
			// picker's reply.
			startActivityForResult(intent, requestCode);
			break;
		case R.id.joinPart:
		  final View tempV = findViewById(R.id.joinPart);
		  tempV.setVisibility(View.GONE);
		  findViewById(R.id.tv_info_ti).setVisibility(View.VISIBLE);
		  findViewById(R.id.CodeWarp).setVisibility(View.VISIBLE);
		  // codes[0] holds the image path that onResult stored earlier; when it is empty the code
		  // image is requested from the server, and the reply is then cached for the next visit.
		  String[] codes = CouponDao.getCouponCodes(context, couponModel.id, couponModel.hotelId);
		  if(CommonUtils.isEmpty(codes[0])){
			  requestTask = new ServiceRequester(context, queue, this, null);
			  JSONObject jsonBody = RequestBuilder
			  		.buildFriendRequest(AppUtil.getCurrentUser(context).token,
					  couponModel.id, couponModel.friendId);
			  requestTask.postJsonRequest("CreateCouponCode", jsonBody);
		  }else{
			  try{
				  Bitmap bitmap = BitmapUtil.loadBitmapFromUri(Uri.parse(codes[0]));
				  ImageView codePic = (ImageView) findViewById(R.id.imageViewCode);
					codePic.setImageBitmap(bitmap);
					TextView textView = (TextView)findViewById(R.id.info);
					textView.setText("代金券码："+couponModel.code.substring(0, 5)+" "+couponModel.code.substring(5, couponModel.code.length()));
			  }catch(Exception ex){
				  requestTask = new ServiceRequester(context, queue, this, null);
				  JSONObject jsonBody = RequestBuilder
				  		.buildFriendRequest(AppUtil.getCurrentUser(context).token,
						  couponModel.id, couponModel.friendId);
				  requestTask.postJsonRequest("CreateCouponCode", jsonBody);
			  }
		  }
			break;

		default:
			break;
		}
	}

	private final int requestCode = 1111;
	private boolean sendBySms;
	private String friendPhone;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The literal 1111 must stay equal to the requestCode field used when the picker was
		// started.
		if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
			Serializable obj = data.getSerializableExtra("userBaseModel");
			if (obj != null) {
				Contact friendBase = (Contact) obj;
				friendPhone = friendBase.mobile;
				// A Contact whose isVfriend is 0 is forwarded by SMS after the server accepts the
				// transfer; any other value only gets a toast.
				if(friendBase.isVfriend == 0){
					this.sendBySms = true;
				}else{
					this.sendBySms = false;
				}
				int couponId = couponModel.id;
				String phoneNumber = friendBase.mobile;
				requestTask = new ServiceRequester(context, queue, this, null);
				// Shows the given progress image with the message while the transfer request is
				// pending.
				requestTask.setLoadingOptions("正在转发优惠券，请稍后...",
						(ImageView) findViewById(R.id.CusImaProgressBar), true);
				/**
				 * 发送优惠券赠送请求
				 */
				JSONObject jsonBody = RequestBuilder
						.buildMobileIdRequest(AppUtil.getCurrentUser(context).token, couponId,
								phoneNumber);

				requestTask.postJsonRequest("FriendTurnCoupon", jsonBody);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_mycoupon_detail);

		context = this;
		AppUtil.getCachedProfile(context);
		// The application object is cast to Location to reuse its shared Volley queue for every
		// request on this screen.
		queue = ((Location)getApplication()).getQueue();
		couponModel = (Coupon) getIntent().getSerializableExtra(
				"model");
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "代金券详情");

		ImageView coverImage = (ImageView) findViewById(R.id.hotel_headImage);
		
		new ImageLoadTask().loadByType(context, coverImage,
				couponModel.images, "", -1);
		ImageView iconImage = (ImageView) findViewById(R.id.hotelface);
		new ImageLoadTask().loadByType(context, iconImage,
				couponModel.face, "150", 0);
		TextView hotelName = (TextView) findViewById(R.id.hotel_name);
		hotelName.setText(couponModel.itemName);

		/**
		 * 时间设置
		 */
		TextView validTimeTextView = (TextView) findViewById(R.id.coupon_date);
		// Keeps only the text before the first "T", so a timestamp written as dateTtime shows just
		// its date part.
		String startTimeStr = couponModel.startTime.split("T")[0];
		String endTimeStr = couponModel.stopTime.split("T")[0];
		validTimeTextView.setText(startTimeStr + " 至 " + endTimeStr);

		// When isExpired is 0, forwarding is hidden and joinPart becomes a disabled button
		// labelled as expired. Otherwise status 1 shows both buttons, and any other status
		// disables joinPart with the used label.
		if (couponModel.isExpired == 0) {
			findViewById(R.id.sendMyFriend).setVisibility(View.GONE);
			findViewById(R.id.joinPart).setEnabled(false);
			findViewById(R.id.joinPart).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.joinPart)).setText("本券已过期");

		} else {
			if (couponModel.status == 1) {
				findViewById(R.id.sendMyFriend).setVisibility(View.VISIBLE);
				findViewById(R.id.joinPart).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.sendMyFriend).setVisibility(View.GONE);
				findViewById(R.id.joinPart).setEnabled(false);
				findViewById(R.id.joinPart).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.joinPart)).setText("本券已使用");
			}
			/**
			 * 2 不能转发
			 */
			if (couponModel.source == 2) {
				findViewById(R.id.sendMyFriend).setVisibility(View.GONE);
				findViewById(R.id.joinPart).setVisibility(View.VISIBLE);
			}
		}

		TextView validTimes = (TextView) findViewById(R.id.coupon_time);
		// week is a bitmask with bit 0 for Monday through bit 6 for Sunday. For example, 5 is 1 |
		// 4, which gives "周一、周三、", and removing the last "、" leaves "周一、周三".
		if (couponModel.isPeriodTime == 1) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(couponModel.startPeriodTime);
			stringBuilder.append("—");
			stringBuilder.append(couponModel.stopPeriodTime);
			stringBuilder.append("\n");
			StringBuffer weeks = new StringBuffer();
			int weekdays = couponModel.week;
			if ((weekdays & 1) == 1) {
				weeks.append("周一、");
			}
			if ((weekdays & 2) == 2) {
				weeks.append("周二、");
			}
			if ((weekdays & 4) == 4) {
				weeks.append("周三、");
			}
			if ((weekdays & 8) == 8) {
				weeks.append("周四、");
			}
			if ((weekdays & 16) == 16) {
				weeks.append("周五、");
			}
			if ((weekdays & 32) == 32) {
				weeks.append("周六、");
			}
			if ((weekdays & 64) == 64) {
				weeks.append("周日、");
			}
			// Removes the trailing separator; with no bits set the weekday line stays empty.
			if (weeks.length() > 0) {
				weeks.deleteCharAt(weeks.length() - 1);
			}
			stringBuilder.append(weeks.toString());
			validTimes.setText(stringBuilder.toString());
		} else {
			validTimes.setText("不限制");
		}

		/**
		 * 设置优惠券规则
		 */
		TextView rule = (TextView) findViewById(R.id.coupon_rule);
		rule.setText(couponModel.directions);

		/**
		 * 头图高度为屏幕宽度的一半
		 */
		int lHeight = (int) CommonUtils
				.getScreenWidth(this);
		// Makes the header half as tall as it is wide, e.g. a 1080-pixel screen width gives a
		// 540-pixel cover image.
		lHeight = (int) (lHeight * 0.5);

		coverImage.getLayoutParams().height = lHeight;

		int moneyValue = couponModel.nominalValue;
		TextView tvCouponTitle = (TextView) findViewById(R.id.couponTitle);
		tvCouponTitle.setText(moneyValue+"元代金券-"+couponModel.title);

		TextView tvCouponContent = (TextView) findViewById(R.id.couponContent);
		// Reads as the spending threshold and the amount given, e.g. 100 and 20 produce
		// "满100元，送20元".
		tvCouponContent.setText("满" + couponModel.minConsumption + "元，送"
				+ couponModel.nominalValue + "元");

	}
}
