/*
 * Shows a hotel's order statistics for a chosen date range: today, yesterday, the month so far, or
 * dates picked in a dialog. Each tab click in onClick sets startDate and endDate and then calls
 * loadReport. loadReport labels the range and posts a QueryBusinessReport request through a new
 * ServiceRequester, and onResult turns the answer into percentage bars, money totals and order
 * counts. The tab buttons, queue, context and dialogWidth must all be set in onCreate before any
 * of these run, and onCreate itself loads today's report.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.model.ApiResponse;
import com.melberia.model.OrderStatistics;
import com.melberia.dao.RequestBuilder;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.Calendar;

import org.json.JSONObject;

/** 酒店报表统计页面 */
public class HotelReportActivity extends Activity implements ResultCallback {
	/**
	 * Holds the requester of the latest query, so a new query can dismiss the previous loading
	 * indicator first.
	 */
	private ServiceRequester reportLoader;
	/**
	 * Each tab's bit in the updateTabs mask picks from these arrays: a clear bit picks element 0
	 * and a set bit picks element 1.
	 */
	private int[] tabBackgroundColors = new int[] {
			R.color.defaultItemSelectedBg, R.color.white };
	private int[] tabTextColors = new int[] { R.color.gray,
			R.color.defaultGreen };
	private int[] tabVisibility = new int[] { View.VISIBLE, View.INVISIBLE };
	/**
	 * A tab whose bit is clear stays clickable, and the tab whose bit is set is made unclickable.
	 */
	private Boolean[] tabClickable = new Boolean[] { true, false };
	/**
	 * Month is 1-based here, so code that builds dates with it pads it directly, while
	 * DatePicker.init needs currentMonth - 1.
	 */
	private int currentYear, currentMonth, currentDay;
	/**
	 * Held as doubles, so dividing a count by totalOrderCount gives a fractional percentage rather
	 * than an integer quotient.
	 */
	private double totalOrderCount, totalAmount;
	Dialog dateDialog;
	Context context;
	private DisplayMetrics displayMetrics;
	/**
	 * Eighty percent of the screen width, used as the full length of a 100% bar in onResult.
	 */
	private int dialogWidth;
	private com.android.volley.RequestQueue queue;
	private Button todayButton, yesterdayButton, recentlyButton, appointButton;
	private DatePicker startDatePicker, endDatePicker;
	/**
	 * Placeholder dates, which onCreate replaces with today before the first query.
	 */
	String startDate = "1900-01-01", endDate = "1900-01-01";
	/**
	 * These constants serve as query-type codes compared with the tabs' view tags, and as bit
	 * positions in the updateTabs mask.
	 */
	private final int TYPE_TODAY = 0;
	private final int TYPE_YESTERDAY = 1;
	private final int TYPE_RECENTLY = 2;
	private final int TYPE_APPOINT = 3;

	/** 改变选中的报表类别选项卡 */
	private void updateTabs(char index) {
		// Mask bit (1 << TYPE_x) is isolated and shifted down to 0 or 1. For example, mask 0x4
		// yields 1 only for TYPE_RECENTLY, so only the "recently" tab gets element 1 of each
		// array.
		todayButton.setBackgroundColor(context.getResources().getColor(
				tabBackgroundColors[(index & (1 << TYPE_TODAY)) >> TYPE_TODAY]));
		yesterdayButton
				.setBackgroundColor(context.getResources()
						.getColor(
								tabBackgroundColors[(index & (1 << TYPE_YESTERDAY)) >> TYPE_YESTERDAY]));
		recentlyButton
				.setBackgroundColor(context.getResources()
						.getColor(
								tabBackgroundColors[(index & (1 << TYPE_RECENTLY)) >> TYPE_RECENTLY]));
		appointButton
				.setBackgroundColor(context.getResources()
						.getColor(
								tabBackgroundColors[(index & (1 << TYPE_APPOINT)) >> TYPE_APPOINT]));

		todayButton.setTextColor(context.getResources().getColor(
				tabTextColors[(index & (1 << TYPE_TODAY)) >> TYPE_TODAY]));
		yesterdayButton.setTextColor(context.getResources().getColor(
				tabTextColors[(index & (1 << TYPE_YESTERDAY)) >> TYPE_YESTERDAY]));
		recentlyButton.setTextColor(context.getResources().getColor(
				tabTextColors[(index & (1 << TYPE_RECENTLY)) >> TYPE_RECENTLY]));
		appointButton.setTextColor(context.getResources().getColor(
				tabTextColors[(index & (1 << TYPE_APPOINT)) >> TYPE_APPOINT]));

		// The reline views are the indicator lines under the tabs, and only the line under the
		// selected tab becomes visible.
		findViewById(R.id.reline1).setVisibility(
				tabVisibility[(index & (1 << TYPE_TODAY)) >> TYPE_TODAY]);
		findViewById(R.id.reline2).setVisibility(
				tabVisibility[(index & (1 << TYPE_YESTERDAY)) >> TYPE_YESTERDAY]);
		findViewById(R.id.reline3).setVisibility(
				tabVisibility[(index & (1 << TYPE_RECENTLY)) >> TYPE_RECENTLY]);
		findViewById(R.id.reline4).setVisibility(
				tabVisibility[(index & (1 << TYPE_APPOINT)) >> TYPE_APPOINT]);

		todayButton.setClickable(tabClickable[(index & (1 << TYPE_TODAY)) >> TYPE_TODAY]);
		yesterdayButton
				.setClickable(tabClickable[(index & (1 << TYPE_YESTERDAY)) >> TYPE_YESTERDAY]);
		recentlyButton
				.setClickable(tabClickable[(index & (1 << TYPE_RECENTLY)) >> TYPE_RECENTLY]);
	}

	/** 切换报表日期范围选项卡 */
	public void onClick(View view) {
		// The view tag gives the query type used for the final load decision, while the switch
		// keys on the view id. The layout's tags therefore have to match the TYPE_ constants for
		// each button.
		int queryType = Integer.valueOf(view.getTag().toString());
		Calendar now = Calendar.getInstance();
		currentYear = now.get(Calendar.YEAR);
		currentMonth = now.get(Calendar.MONTH) + 1;
		currentDay = now.get(Calendar.DAY_OF_MONTH);
		switch (view.getId()) {
		case R.id.report_today:
			updateTabs((char) 0x1);
			startDate = CommonUtils.formatDate(now.getTime(), "yyyy-MM-dd");
			endDate = startDate;
			break;
		case R.id.report_yesterday:
			updateTabs((char) 0x2);
			now.add(Calendar.DAY_OF_MONTH, -1);
			endDate = startDate = CommonUtils.formatDate(now.getTime(), "yyyy-MM-dd");
			break;
		case R.id.report_recently:
			updateTabs((char) 0x4);
			endDate = CommonUtils.formatDate(now.getTime(), "yyyy-MM-dd");
			// The month-to-date range is built by stepping back day-of-month minus one days. For
			// example, on the 15th, currentDay becomes 14, so the start moves back 14 days to the
			// 1st, while endDate stays today.
			currentDay = now.get(Calendar.DAY_OF_MONTH) - 1;
			now.add(Calendar.DAY_OF_MONTH, -currentDay);
			startDate = CommonUtils.formatDate(now.getTime(), "yyyy-MM-dd");
			break;
		case R.id.report_appoint:
			updateTabs((char) 0x8);
			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.dialog_enter_or_cancel, null);
			((TextView) dialogView.findViewById(R.id.hotel_dialog_title))
					.setText("请选择日期");
			((TextView) dialogView.findViewById(R.id.dialog_title))
					.setVisibility(View.GONE);
			((ScrollView) dialogView.findViewById(R.id.scrollView_dateSelector))
					.setVisibility(View.VISIBLE);
			startDatePicker = (DatePicker) dialogView
					.findViewById(R.id.startdatePicker);
			endDatePicker = (DatePicker) dialogView
					.findViewById(R.id.enddatePicker);
			// Both dates start as today, formatted like the other branches' yyyy-MM-dd, so
			// confirming without touching the pickers queries a single day.
			startDate = endDate = currentYear + "-"
					+ CommonUtils.padZero(currentMonth) + "-"
					+ CommonUtils.padZero(currentDay);
			// DatePicker months are zero-based, hence currentMonth - 1.
			startDatePicker.init(currentYear, currentMonth - 1, currentDay,
					new ReportStartDateListener(this));
			endDatePicker.init(currentYear, currentMonth - 1, currentDay,
					new ReportEndDateListener(this));
			// The confirm listener receives queryType so that the query can be run after the user
			// confirms.
			dateDialog = new Dialog(context, R.style.MyDialog);
			dateDialog.setContentView(dialogView);
			dateDialog.show();
			((Button) dialogView.findViewById(R.id.dialog_enter))
					.setOnClickListener(new ReportConfirmClickListener(this,
							queryType));
			((Button) dialogView.findViewById(R.id.dialog_cancel))
					.setOnClickListener(new ReportDialogCancelListener(this));
			break;
		}
		// 指定日期时等用户在对话框中确认后再查询
		if (queryType != TYPE_APPOINT)
			loadReport(queryType);
	}

	/** 根据起止时间日期查询报表数据 */
	void loadReport(int queryType) {
		// Stops the indicator of any earlier query before a new one replaces reportLoader.
		if (reportLoader != null)
			reportLoader.dismissLoading();
		// Single-day types show one full date, and range types show "MM-dd 至 MM-dd". The dates are
		// parsed and then reformatted, so they must be in yyyy-MM-dd form.
		if (queryType == TYPE_TODAY || queryType == TYPE_YESTERDAY) {
			((TextView) findViewById(R.id.txt_time_tip)).setText(CommonUtils.formatDate(
					CommonUtils.parseDate(startDate, "yyyy-MM-dd"), "yyyy-MM-dd"));
			((TextView) findViewById(R.id.layout_DeductionTitle)).setText(CommonUtils.formatDate(
					CommonUtils.parseDate(startDate, "yyyy-MM-dd"), "yyyy-MM-dd") + " 抵扣记录");
		} else {
			((TextView) findViewById(R.id.txt_time_tip)).setText(CommonUtils.formatDate(
					CommonUtils.parseDate(startDate, "yyyy-MM-dd"), "MM-dd")
					+ " 至 " + CommonUtils.formatDate(CommonUtils.parseDate(endDate, "yyyy-MM-dd"), "MM-dd"));
			((TextView) findViewById(R.id.layout_DeductionTitle)).setText(CommonUtils.formatDate(
					CommonUtils.parseDate(startDate, "yyyy-MM-dd"), "MM-dd")
					+ " 至 " + CommonUtils.formatDate(CommonUtils.parseDate(endDate, "yyyy-MM-dd"), "MM-dd") + " 抵扣记录");
		}
		// This activity is the callback, so the reply arrives in onResult.
		reportLoader = new ServiceRequester(context, queue, this, null);
		ImageView pgbar = ((ImageView) findViewById(R.id.CusImaProgressBar));
		// The loading text names the query type, and an unknown type gives an empty bracket.
		reportLoader.setLoadingOptions(
				"正在统计["
						+ (queryType == TYPE_TODAY ? "今天"
								: queryType == TYPE_YESTERDAY ? "昨天"
										: queryType == TYPE_RECENTLY ? "最近"
												: queryType == TYPE_APPOINT ? "指定日期"
														: "") + "]数据...",
				pgbar, false);
		// The token comes from the cached user, so AppUtil.cachedUser2 must be loaded before a
		// query is made.
		JSONObject reqJson = RequestBuilder.buildDateRangeRequest(
				AppUtil.cachedUser2.token, startDate, endDate);
		// This command name must match the check at the top of onResult, or the reply is ignored.
		reportLoader.postJsonRequest("QueryBusinessReport", reqJson);
	}

	/** 拼接水平数据条 */
	@Override
	public final void onResult(String command, ApiResponse response) {
		// Replies to other commands, failed replies and unparsable statistics leave the screen
		// unchanged.
		if (!"QueryBusinessReport".equals(command))
			return;
		if (response.success) {
			OrderStatistics statistics = OrderStatistics
					.parseOrderStats(response.hint);
			if (statistics == null)
				return;
			// Totals add the four order states: invalid, cancelled, normal and new.
			totalAmount = statistics.invalidMoney + statistics.cancelMoney
					+ statistics.normalMoney + statistics.newOrderMoney;
			totalOrderCount = statistics.invalidCount + statistics.cancelCount
					+ statistics.normalCount + statistics.newOrderCount;
			// The guard gives 0% when there are no orders, instead of dividing by zero. For
			// example, with counts cancel 2, invalid 1, normal 5 and new 2, the total is 10 and
			// the cancel share is 20%.
			double percentOfCancelledOrder = totalOrderCount > 0 ? statistics.cancelCount
					/ totalOrderCount * 100 : 0;
			double percentOfInvalidOrder = totalOrderCount > 0 ? statistics.invalidCount
					/ totalOrderCount * 100 : 0;
			double percentOfReceiptedOrder = totalOrderCount > 0 ? statistics.normalCount
					/ totalOrderCount * 100 : 0;
			double percentOfNewOrder = totalOrderCount > 0 ? statistics.newOrderCount
					/ totalOrderCount * 100 : 0;

			((ImageView) findViewById(R.id.img_cancel))
					.setPadding((int) (dialogWidth * percentOfCancelledOrder / 100), 0, 0, 0);
			((ImageView) findViewById(R.id.img_invalid))
					.setPadding((int) (dialogWidth * percentOfInvalidOrder / 100), 0, 0, 0);
			((ImageView) findViewById(R.id.img_normal))
					.setPadding((int) (dialogWidth * percentOfReceiptedOrder / 100), 0, 0, 0);
			((ImageView) findViewById(R.id.img_new))
					.setPadding((int) (dialogWidth * percentOfNewOrder / 100), 0, 0, 0);

			((TextView) findViewById(R.id.txt_cancel))
					.setText(String.format("%.2f", percentOfCancelledOrder)
							+ "%");
			((TextView) findViewById(R.id.txt_invalid))
					.setText(String.format("%.2f", percentOfInvalidOrder) + "%");
			((TextView) findViewById(R.id.txt_normal))
					.setText(String.format("%.2f", percentOfReceiptedOrder)
							+ "%");
			((TextView) findViewById(R.id.txt_new))
					.setText(String.format("%.2f", percentOfNewOrder) + "%");

			((TextView) findViewById(R.id.txt_content_total))
					.setText("总  金  额: ￥" + String.format("%.2f", totalAmount));
			((TextView) findViewById(R.id.txt_content_invalid))
					.setText("已  作  废: ￥"
							+ String.format("%.2f", statistics.invalidMoney));
			((TextView) findViewById(R.id.txt_content_cancel))
					.setText("已  取  消: ￥"
							+ String.format("%.2f", statistics.cancelMoney));
			((TextView) findViewById(R.id.txt_content_normal))
					.setText("实收金额: ￥"
							+ String.format("%.2f", statistics.normalMoney));
			((TextView) findViewById(R.id.txt_content_new))
					.setText("未  处  理: ￥"
							+ String.format("%.2f", statistics.newOrderMoney));

			((TextView) findViewById(R.id.txt_content_total_num))
					.setText("共 " + (int) totalOrderCount + " 张订单");
			((TextView) findViewById(R.id.txt_content_invalid_num))
					.setText("共 " + statistics.invalidCount + " 张订单");
			((TextView) findViewById(R.id.txt_content_cancel_num))
					.setText("共 " + statistics.cancelCount + " 张订单");
			((TextView) findViewById(R.id.txt_content_normal_num))
					.setText("共 " + statistics.normalCount + " 张订单");
			((TextView) findViewById(R.id.txt_content_new_num))
					.setText("共 " + statistics.newOrderCount + " 张订单");

			// The deduction title and both deduction lines show only when deductionCost is
			// positive; otherwise all three are hidden.
			if (statistics.deductionCost > 0) {
				((TextView) findViewById(R.id.layout_DeductionTitle))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_HasDeductionCost))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_DeductionCost))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_DeductionCost))
						.setText("抵 扣 总 费 用: ￥"
								+ String.format("%.2f", statistics.deductionCost));
				((TextView) findViewById(R.id.txt_HasDeductionCost))
						.setText("已 抵 扣 费 用: ￥"
								+ String.format("%.2f",
										statistics.hasDeductionCost));
			} else {
				((TextView) findViewById(R.id.layout_DeductionTitle))
						.setVisibility(View.GONE);
				((TextView) findViewById(R.id.txt_HasDeductionCost))
						.setVisibility(View.GONE);
				((TextView) findViewById(R.id.txt_DeductionCost))
						.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_report);
		context = this;
		AppUtil.getCachedSetting(context);
		AppUtil.getCachedShop(context);
		// The application object must be a Location, and it supplies the shared request queue that
		// onStop cancels from.
		queue = ((Location) getApplication()).getQueue();
		displayMetrics = getResources().getDisplayMetrics();
		dialogWidth = (int) (displayMetrics.widthPixels * 0.8);
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "报表");

		// The buttons must be found before updateTabs runs, because it dereferences all of them.
		todayButton = (Button) findViewById(R.id.report_today);
		yesterdayButton = (Button) findViewById(R.id.report_yesterday);
		recentlyButton = (Button) findViewById(R.id.report_recently);
		appointButton = (Button) findViewById(R.id.report_appoint);
		// The first view shows today, so start and end are the same date.
		startDate = CommonUtils.formatDate(CommonUtils.getCurrentDate(), "yyyy-MM-dd");
		endDate = startDate;
		loadReport(TYPE_TODAY);
		updateTabs((char) 0x1);
	}

	@Override
	protected void onStop() {
		// Cancels the queue's requests that carry this activity as their tag, when the activity
		// leaves the screen.
		queue.cancelAll(this);
		super.onStop();
	}
}
