/*
 * Edits a shop's time-period discounts for a noon window and a night window. onCreate posts
 * QueryTimePeriodDiscount, and onResult copies the parsed HotelPromotion into the two switches,
 * the discount radio group and the two range seek bars. Saving turns the switches into the
 * isEnable bit mask (bit 0 for noon, bit 1 for night) and posts UpdateTimePeriodDiscount with the
 * four time strings. After a successful save, if any discount is on and the shop's delivery cost
 * is below 10, a dialog suggests a higher minimum; otherwise the screen finishes.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.HotelPromotion;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.SeekBarPressure;
import com.melberia.view.exts.SwitchButton;

import org.json.JSONObject;

public class HotelCouponSettingActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResultCallback {
	private Button saveButton;
	private RadioGroup discountGroup;
	private SwitchButton noonSwitch;
	private SwitchButton nightSwitch;
	private SeekBarPressure noonSeekBar;
	private SeekBarPressure nightSeekBar;
	/**
	 * Runs parallel to radioIds: the radio button at index i stands for discountValues[i], so
	 * R.id.three maps to 3.
	 */
	private final double[] discountValues = new double[] { 1, 2, 3, 4, 5 };
	/**
	 * Labels for the noon seek bar, in half-hour steps from 9:00 to 13:00; the bar's positions are
	 * indexes into this array.
	 */
	final String[] noonTimes = new String[] { "9:00", "9:30", "10:00",
			"10:30", "11:00", "11:30", "12:00", "12:30", "13:00" };
	/**
	 * Labels for the night seek bar, in half-hour steps from 14:30 to 18:30.
	 */
	final String[] nightTimes = new String[] { "14:30", "15:00", "15:30",
			"16:00", "16:30", "17:00", "17:30", "18:00", "18:30" };
	private int[] radioIds = new int[] { R.id.one, R.id.two, R.id.three,
			R.id.four, R.id.five };
	private ImageView progressView;
	Context context;
	private Restaurant shopModel;
	private HotelPromotion discountModel;
	Dialog dialog;

	// default time setting
	String noonStart = "9:00";
	/**
	 * The defaults match indexes 0 to 2 of each time array, the same fallback positions that
	 * onResult uses.
	 */
	String nightStart = "14:30";
	String noonEnd = "10:00";
	String nightEnd = "15:30";

	private ServiceRequester request;
	private com.android.volley.RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hotel_couponsetting);
		context = this;
		// Must run before shopModel reads AppUtil.cachedShop.
		AppUtil.getCachedShop(context);

		Application application = this.getApplication();
		Location myapp = (Location) application;
		queue = myapp.getQueue();

		progressView = (ImageView) findViewById(R.id.CusImaProgressBar);
		shopModel = AppUtil.cachedShop;
		// The model is empty until the query returns, so saving before then sends its default
		// values.
		discountModel = new HotelPromotion();

		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "优惠设置");

		discountGroup = (RadioGroup) findViewById(R.id.radioGroup);
		saveButton = (Button) findViewById(R.id.saveButton);
		noonSeekBar = (SeekBarPressure) findViewById(R.id.seekBar_noon);
		nightSeekBar = (SeekBarPressure) findViewById(R.id.seekBar_night);
		noonSwitch = (SwitchButton) findViewById(R.id.toggleButton_noon);
		nightSwitch = (SwitchButton) findViewById(R.id.toggleButton_night);

		saveButton.setOnClickListener(this);
		noonSwitch.setOnCheckedChangeListener(this);
		nightSwitch.setOnCheckedChangeListener(this);

		// 获取优惠数据
		request = new ServiceRequester(context, queue, this, null);
		request.setLoadingOptions("正在获取优惠信息..", progressView, true);

		JSONObject json = RequestBuilder
				.buildTokenDetailRequest(AppUtil.cachedUser2.token);
		request.postJsonRequest("QueryTimePeriodDiscount", json);

		noonSeekBar.setData(noonTimes);
		noonSeekBar.setOnSeekBarChangeListener(new CouponStartRangeListener(this));
		nightSeekBar.setData(nightTimes);
		nightSeekBar.setOnSeekBarChangeListener(new CouponEndRangeListener(this));
	}

	@Override
	public final void onResult(String method, ApiResponse response) {
		if (response.success) {
			if (method.equals("QueryTimePeriodDiscount")) {
				if (!CommonUtils.isEmpty(response.hint)) {
					discountModel = HotelPromotion.parseDiscount(response.hint);
					noonStart = discountModel.noonStartTime;
					noonEnd = discountModel.noonEndTime;
					nightStart = discountModel.nightStartTime;
					nightEnd = discountModel.nightEndTime;
					// 设置开关显示
					noonSwitch.setChecked(((discountModel.isEnable & 1) == 1));
					nightSwitch.setChecked(((discountModel.isEnable & 2) == 2));

					int radioIndex = -1;
					// The radio choice comes from an exact double match on the noon price only;
					// with no match, no radio button is checked.
					for (int i = 0; i < discountValues.length; i++) {
						if (discountValues[i] == discountModel.noonDiscountPrice) {
							radioIndex = i;
							break;
						}
					}
					if (radioIndex != -1) {
						discountGroup.check(radioIds[radioIndex]);
					}
					// radioIndex is reused here as a position in the time arrays; an unknown time
					// falls back to index 0 for the start and index 2 for the end.
					radioIndex = indexOf(noonTimes, discountModel.noonStartTime);
					if (radioIndex != -1) {
						noonSeekBar.setProgressLowInt(radioIndex);
					} else {
						noonSeekBar.setProgressLowInt(0);
					}
					radioIndex = indexOf(noonTimes, discountModel.noonEndTime);
					if (radioIndex != -1) {
						noonSeekBar.setProgressHighInt(radioIndex);
					} else {
						noonSeekBar.setProgressHighInt(2);
					}
					// Each seek bar is enabled only while its switch is on, the same rule
					// onCheckedChanged applies later.
					if (noonSwitch.isChecked()) {
						noonSeekBar.setEnable(true);
					} else {
						noonSeekBar.setEnable(false);
					}
					
					radioIndex = indexOf(nightTimes, discountModel.nightStartTime);
					if (radioIndex != -1) {
						nightSeekBar.setProgressLowInt(radioIndex);
					} else {
						nightSeekBar.setProgressLowInt(0);
					}
					radioIndex = indexOf(nightTimes, discountModel.nightEndTime);
					if (radioIndex != -1) {
						nightSeekBar.setProgressHighInt(radioIndex);
					} else {
						nightSeekBar.setProgressHighInt(2);
					}
					if (nightSwitch.isChecked()) {
						nightSeekBar.setEnable(true);
					} else {
						nightSeekBar.setEnable(false);
					}

				}
			} else if (method.equals("UpdateTimePeriodDiscount")) {
				// Only the message "OK" counts as saved; any other message leaves the screen open
				// without feedback.
				if (response.message.equals("OK")) {
					DialogHelper.showToast(context, "设置优惠信息成功！");

					// Example: with a discount on and a delivery cost of 8, the dialog is shown;
					// with isEnable 0 the screen finishes at once.
					if (discountModel.isEnable != 0 && shopModel != null
							&& shopModel.deliveryCost < 10) {
						dialog = DialogHelper.createEnterOrCancelDialog(context,
								"温馨提示", "设置优惠已成功！建议您将起送费设置为10元以上起送！", "", "确定",
								"取消", true,
								new CouponTakeAwayClickListener(this),
								new CouponTakeAwayButtonListener(this));
					} else {
						finish();
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.equals(noonSwitch)) {
			if (noonSwitch.isChecked()) {
				noonSeekBar.setEnable(true);
			} else {
				noonSeekBar.setEnable(false);
			}
		} else if (buttonView.equals(nightSwitch)) {
			if (nightSwitch.isChecked()) {
				nightSeekBar.setEnable(true);
			} else {
				nightSeekBar.setEnable(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveButton:
			int checkedId = discountGroup.getCheckedRadioButtonId();
			int radioIndex = -1;
			for (int i = 0; i < radioIds.length; i++) {
				if (radioIds[i] == checkedId) {
					radioIndex = i;
					break;
				}
			}
			// If no radio button is checked, both prices keep their loaded or default values.
			if (radioIndex != -1) {
				// Noon and night always receive the same discount value.
				discountModel.noonDiscountPrice = discountModel.nightDiscountPrice = discountValues[radioIndex];
			}

			int flag1 = noonSwitch.isChecked() ? 1 : 0;
			int flag2 = nightSwitch.isChecked() ? 1 : 0;
			// Example: noon on and night off gives 1 | (0 << 1) = 1; both on gives 3.
			discountModel.isEnable = flag1 | (flag2 << 1);
			request = new ServiceRequester(context, queue, this, null);
			request.setLoadingOptions("正在保存优惠信息..", progressView, true, saveButton);

			// The times sent are the four time fields, not positions read from the seek bars at
			// this point.
			JSONObject json = RequestBuilder.buildRoomTimeSettingRequest(AppUtil.cachedUser2.token,
					discountModel.isEnable, noonStart, noonEnd, nightStart,
					nightEnd, discountModel.noonDiscountPrice, discountModel.nightDiscountPrice);
			request.postJsonRequest("UpdateTimePeriodDiscount", json);
			break;
		default:
			break;
		}
	}

	/**
	 * Linear search by exact string equality that returns -1 when the key is absent, including
	 * when it is null.
	 */
	private static int indexOf(String[] list, String key) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onStop() {
		// Cancels requests in the queue tagged with this activity before the activity stops.
		queue.cancelAll(this);
		super.onStop();
	}

}
