/*
 * Checks an activity code or a coupon code with the server and switches between an input panel and
 * a result panel. onCreate picks the mode from the isCouponCode extra, which defaults to activity
 * codes, and sets the hint, prompt and length limit to match. Ids come from a scanner screen and
 * are passed to validateActivityCode or validateCoupon. Each request is posted under a tag, and
 * onResult uses that tag to give the result panel a success or failure look and to switch panels.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.ScanActivity;

import org.json.JSONObject;

public class HotelValidateActivity extends Activity implements ResultCallback{
	Context context;
	EditText codeEdit;
	private com.android.volley.RequestQueue queue;
	private ImageView loadingView;
	private ServiceRequester requestHelper;
	/**
	 * Indexed by showState's arguments, where 0 hides a panel and 1 shows it; any other value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int[] visibilities = new int[]{View.GONE, View.VISIBLE};//只有两个界面可以切换
	/**
	 * Request codes for the scanner, which onActivityResult uses to tell an activity-code scan
	 * (100) from a coupon scan (101).
	 */
	private final int activityScanRequest = 100;
	private final int couponScanRequest = 101;
	boolean couponMode = false;//是否是优惠券验证

	/**
	 * 切换界面
	 */
	private void showState(int nomal, int result) {
		findViewById(R.id.LL_nomal).setVisibility(visibilities[nomal]);
		findViewById(R.id.validateResult).setVisibility(visibilities[result]);
		// Entering input mode starts a fresh attempt: the field is cleared and focused, the
		// keyboard opens, and the right-hand confirm button is set again, since onResult hides all
		// right buttons.
		if(nomal == 1){//输入状态
			codeEdit.requestFocus();
			codeEdit.setText("");
			CommonUtils.showKeyboard(context, codeEdit);
			LoadingNavHelper.setRightTextButton(context, "确定", new HotelValidateSubmitClickListener(this));
		}
	}

	final void validateActivityCode(int hotelId, int actId, String code) {
		CommonUtils.hideKeyboard(context, codeEdit);
		// A new ServiceRequester is made for each request with this activity as its callback, so
		// the reply reaches onResult under the tag given to postJsonRequest.
		requestHelper = new ServiceRequester(context, queue, this, null);
		requestHelper.setLoadingOptions("正在验证活动码，请稍后...", this.loadingView, false);
		JSONObject json = RequestBuilder.buildActivityJoinRequest(
				AppUtil.cachedUser2.token, hotelId, actId, code);
		requestHelper.postJsonRequest("UseActivityCode", json);
	}

	@Override
	public final void onResult(String tag, ApiResponse result) {
		// Tags must match the strings passed to postJsonRequest exactly; a reply under any other
		// tag changes nothing.
		if("UseActivityCode".equals(tag)){
			LoadingNavHelper.hideAllRightButtons(context);
			if(!result.success){
				// A failure shows the server's message as the detail text, while a success shows
				// fixed text.
				showResult(R.color.act_failed, " 验证失败！", R.color.orange,
						R.drawable.icon_failed, result.message);
			}else{
				showResult(R.color.defaultGreenLight, " 验证成功！", R.color.defaultGreen,
						R.drawable.icon_agreev, "验证活动成功，可以享受活动优惠！");
			}
			showState(0, 1);
		}else if("UseCouponyCode".equals(tag)){
			LoadingNavHelper.hideAllRightButtons(context);
			if(!result.success){
				showResult(R.color.act_failed, " 验证失败！", R.color.orange,
						R.drawable.icon_failed, result.message);
			}else{
				showResult(R.color.defaultGreenLight, " 验证成功！", R.color.defaultGreen,
						R.drawable.icon_agreev, "验证优惠券成功！");
			}
			showState(0, 1);
		}
	}

	private void showResult(int bgColor, String title, int textColor,
			int iconId, String info) {
		findViewById(R.id.RL_validateResult).setBackgroundColor(context.getResources().getColor(bgColor));
		((TextView)findViewById(R.id.TV_validateResult)).setText(title);
		((TextView)findViewById(R.id.TV_validateResult)).setTextColor(context.getResources().getColor(textColor));
		Drawable drawable = context.getResources().getDrawable(iconId);
		// setCompoundDrawables uses the drawable's bounds, so the icon is sized to its intrinsic
		// width and height before it is placed left of the title.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		((TextView)findViewById(R.id.TV_validateResult)).setCompoundDrawables(drawable, null, null, null);
		((TextView)findViewById(R.id.tv_info)).setText(info);

	}

	final void validateCoupon(int hotelId, int userCouponId, String code) {
		requestHelper = new ServiceRequester(context, queue, this, null);
		requestHelper.setLoadingOptions("正在验证优惠券，请稍后...", loadingView, false);
		JSONObject json = RequestBuilder.buildCouponRequest(
				AppUtil.cachedUser2.token, hotelId, userCouponId, code);
		requestHelper.postJsonRequest("UseCouponyCode", json);
	}

	public void clickOption(View caller){
		switch (caller.getId()) {
		case R.id.btnScan:
			CommonUtils.hideKeyboard(context, codeEdit);//输入法隐藏
			Intent scanIntent = new Intent(context, ScanActivity.class);
			// couponMode decides which flag the scanner receives and which request code its result
			// comes back under.
			if(couponMode){
				scanIntent.putExtra("isFromScanCouponCode", true);
				startActivityForResult(scanIntent, couponScanRequest);
			}else {
				scanIntent.putExtra("isFromScanActivityCode", true);
				startActivityForResult(scanIntent, activityScanRequest);
			}
			break;

		case R.id.btnBack:
			// btnBack on the result panel returns to a cleared input panel.
			showState(1, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans, and results under any other request code, are ignored.
		if (resultCode == RESULT_OK) {
			if(requestCode == activityScanRequest){
				// The scanner returns ids as strings under fid and aid (cid for coupons);
				// Integer.parseInt turns them into ints, and an empty code string goes with them.
				Bundle b = data.getExtras();
				String fid = b.getString("fid");
				String aid = b.getString("aid");
				validateActivityCode(Integer.parseInt(fid), Integer.parseInt(aid), "");
			}
			else if(requestCode == couponScanRequest){
				Bundle b = data.getExtras();
				String fid = b.getString("fid");
				String cid = b.getString("cid");
				validateCoupon(Integer.parseInt(fid), Integer.parseInt(cid), "");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_validate);
		context = this;
		AppUtil.getCachedShop(context);
		// Requests go through the Volley queue held by the application object.
		queue = ((Location) this.getApplication()).getQueue();

		// 获取intent中传递的信息
		Intent intent = getIntent();
		couponMode = intent.getBooleanExtra("isCouponCode", false);
		LoadingNavHelper.setBackButtonText(context, couponMode ? "验证优惠券" :"验证活动码");
		codeEdit = (EditText)findViewById(R.id.ET_code);
		((TextView)findViewById(R.id.TextViewtishi)).setText(couponMode ? "请输入优惠码或扫描二维码以享受优惠"
			:"请输入活动码或扫描二维码以验证参与活动资格");
		codeEdit.setHint(couponMode ? "请输入优惠券码":"请输入活动码");
		// Coupon codes are limited to 10 characters and activity codes to 9.
		codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(couponMode ? 10 : 9)});//限制输入长度

		showState(1, 0);
	}
}
