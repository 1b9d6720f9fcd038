/*
 * Shows a verified shop's marketing screen with three tabs (published activities, members and
 * coupons), plus a task-cost panel opened from the top-right menu. Each list is fetched by a
 * ServiceRequester that posts a token-based JSON request, and every reply comes back to onResult,
 * which dispatches on the action name. The request methods and onResult share the maxRow fields
 * and pageIndex. A request at row 0 replaces a list, later rows append to it, and a full page
 * triggers the next request. setTabState decides which panels are visible, so taskMode and
 * taskCostLoaded must be set before it runs.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.melberia.adapter.ActivityAdapter;
import com.melberia.adapter.CouponAdapter;
import com.melberia.adapter.MemberAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.Activity2;
import com.melberia.model.ApiResponse;
import com.melberia.model.Coupon;
import com.melberia.model.FriendInfo;
import com.melberia.model.HotelStatistics;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the ResultCallback for every request it sends, so a single onResult handles all server
 * replies.
 */
public class HotelTaskActivity extends Activity implements ResultCallback {
	//初始化数据
	Context context;
	RequestQueue requestQueue;
	LayoutInflater inflater;
	//页面中的控件 tab相关
	private Button couponTab, memberTab, activityTab;
	/**
	 * Each tab array is indexed by the state passed to setTabState. Index 0 is the selected tab
	 * (white background, green text, not clickable, its list visible) and index 1 an unselected
	 * one.
	 */
	private int[] tabBgColors = new int[] { R.color.white, R.color.defaultItemSelectedBg };
	private int[] tabTextColors = new int[] { R.color.defaultGreen, R.color.gray };
	private boolean[] tabClickable = new boolean[] { false, true };
	private int[] tabVisibilities = new int[] { View.VISIBLE, View.GONE };
	//页面中的控件button
	private Button leftButton, rightButton;
	//会员相关
	private GridView memberGrid;
	private MemberAdapter memberAdapter;
	//活动相关
	private ListView activityList;
	ActivityAdapter activityAdapter;
	//优惠券相关
	private ListView couponList;
	CouponAdapter couponAdapter;
	//菜单相关
	private boolean taskMode = false;
	/**
	 * Set once a QueryHotelCost reply for a bound account arrives. In task mode, setTabState uses
	 * it to show the result panel rather than the placeholder panel.
	 */
	private boolean taskCostLoaded = false;
	private int hotelId;
	/**
	 * Starts at 1 and is reset on each tab click. While it is 1, the request methods fetch only
	 * when their list is empty. onResult increments it before asking for a following page, which
	 * lets that request pass the guard.
	 */
	private int pageIndex = 1;
	/**
	 * Row offset of the last request for each list. onResult treats 0 as a first page that
	 * replaces the adapter items and any other value as a page to append.
	 */
	private int activityMaxRow = 0;
	private int memberMaxRow = 0;
	private int couponMaxRow = 0;
	private BroadcastReceiver activitiesReceiver, couponReceiver;
	/**
	 * confirmDialog is the delete confirmation; onResult dismisses it when the delete reply
	 * arrives.
	 */
	Dialog dialog, confirmDialog;
	ImageView progressBar;
	/**
	 * Remembered so that onResult can remove these same objects from the adapters after a
	 * successful delete.
	 */
	Activity2 selectedActivity;
	Coupon selectedCoupon;
	boolean menuOpen = false;

	//初始化页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_task);
		context = this;
		inflater = LayoutInflater.from(this);
		// 首先获得cachedAddress 和cachedOrder 以及二级用户数据缓存
		AppUtil.getCachedSetting(context);
		AppUtil.getCachedShop(context);
		AppUtil.getSecondUser(context);
		// 获取请求队列

		requestQueue = ((Location) getApplication()).getQueue();
		// 进度栏
		progressBar = (ImageView) findViewById(R.id.CusImaProgressBar);
		// 获取酒店ID
		hotelId = getIntent().getIntExtra("hotelID", 0);
		// Only shops with verifyState 1 or 2 get the screen. Other shops see a toast and the
		// activity finishes before any views, adapters or receivers are set up, which is why
		// onDestroy checks the receivers for null.
		if (AppUtil.cachedShop.verifyState == 1
				|| AppUtil.cachedShop.verifyState == 2) {
			// 配置导航和标题
			LoadingNavHelper.setBackArrowButton(context);
			LoadingNavHelper.setBackButtonText(context, "会员营销管理");
			LoadingNavHelper.setRightImageButton(context,
					R.drawable.icon_righttop_more, new TaskRefreshClickListener(
							this));
			// 配置tab菜单
			couponTab = (Button) findViewById(R.id.hotel_coupon);
			memberTab = (Button) findViewById(R.id.hotel_member);
			activityTab = (Button) findViewById(R.id.hotel_activity);
			// 点击发布、验证按钮
			leftButton = (Button) findViewById(R.id.LeftBtn);
			rightButton = (Button) findViewById(R.id.RightBtn);

			// 配置会员列表
			memberGrid = (GridView) findViewById(R.id.GV_menber);

			memberAdapter = new MemberAdapter(context);
			memberGrid.setAdapter(memberAdapter);
			// 配置活动列表
			activityList = (ListView) findViewById(R.id.list_activity);
			activityAdapter = new ActivityAdapter(context, false);
			activityList.setAdapter(activityAdapter);
			activityList
					.setOnItemClickListener(new HotelTaskItemClickListener(
							this));
			activityList
					.setOnItemLongClickListener(new HotelTaskItemLongClickListener(
							this));
			// Both receivers are registered here for the life of the activity and unregistered in
			// onDestroy.
			activitiesReceiver = new HotelTaskActivityReceiver(this);
			CommonUtils.registerReceiver(context, activitiesReceiver,
					"MSG_UpdateActivitiesList");
			// 配置优惠券列表
			couponList = (ListView) findViewById(R.id.list_coupon);
			couponAdapter = new CouponAdapter(context, false);
			couponList.setAdapter(couponAdapter);
			couponReceiver = new HotelTaskCouponReceiver(this);
			CommonUtils.registerReceiver(context, couponReceiver,
					"MSG_AddOneCouponModelSucceed");
			couponList.setOnItemClickListener(new HotelTaskCouponClickListener(
					this));
			couponList
					.setOnItemLongClickListener(new HotelTaskCouponLongClickListener(
							this));
			// 默认显示activity
			taskMode = false;
			// The activities tab starts selected, and its first page is requested with row 0.
			setTabState(0, 1, 1);
			requestActivities(0);

		} else {
			DialogHelper.showToast(context, "您还不是验证商家，请验证后再试...");
			finish();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers are still null when onCreate took the unverified branch.
		if (activitiesReceiver != null) {
			this.unregisterReceiver(activitiesReceiver);
		}
		if (couponReceiver != null) {
			this.unregisterReceiver(couponReceiver);
		}
	}

	// ServiceRequester实例
	ServiceRequester requestTask;

//-------------------------------------------------页面事件
	// 右上角菜单及任务按钮的点击
	public void OptClick(View v) {
		switch (v.getId()) {
		case R.id.righticon:
			if (!menuOpen) {
				menuOpen = true;
				toggleMenu();
			}
			break;
		case R.id.btnCaidanTask:
			// Like the lists, the task query needs cachedUser2.
			if (AppUtil.cachedUser2 == null)
				break;
			// taskMode must be true before setTabState runs so that a task panel shows; all three
			// tabs get the unselected style. Whether the placeholder or the result panel appears
			// depends on whether an earlier cost reply set taskCostLoaded.
			taskMode = true;
			toggleMenu();
			setTabState(1, 1, 1);
			requestTask = new ServiceRequester(context, requestQueue, this,
					null);
			requestTask.setLoadingOptions("正在获取任务抵扣情况...", progressBar, true);

			JSONObject requestJo = RequestBuilder
					.buildHotelTokenRequest(AppUtil.cachedUser2.token);
			requestTask.postJsonRequest("QueryHotelCost", requestJo);
			break;
		default:
			break;
		}

	}

	/**
	 * Picks the direction from the menu view's current visibility. A hidden menu fades in with its
	 * content sliding down; a visible one fades out with its content sliding up.
	 */
	final void toggleMenu() {
		View menu = findViewById(R.id.righticon);
		if (menu.getVisibility() != View.VISIBLE) {
			new AnimationHelper().fadeIn(menu, 300, 0);
			View contentMenu = (menu.findViewById(R.id.content_warp));
			AnimationHelper.slideDownIn(contentMenu);
		} else {
			AnimationHelper anime = new AnimationHelper();
			anime.fadeOut(menu, 300, 0);
			View contentMenu = menu.findViewById(R.id.content_warp);
			anime.slideUpOut(contentMenu);

		}
	}

	// 切换tab
	public void onClick(View v) {
		// Resetting the page to 1 hands the decision to refetch to each request method's
		// empty-list guard.
		pageIndex = 1;
		switch (v.getId()) {
		case R.id.hotel_activity:
			taskMode = false;
			// The activities tab only switches panels; its list was loaded in onCreate and is not
			// fetched again here.
			setTabState(0, 1, 1);
			break;
		case R.id.hotel_member:
			taskMode = false;
			setTabState(1, 0, 1);
			// The member list is fetched only while it is still empty, but the new-member count is
			// requested on every visit to this tab.
			requestMembers(0);

			if (AppUtil.cachedUser2 != null
					&& !CommonUtils.isEmpty(AppUtil.cachedUser2.token)) {
				requestTask = new ServiceRequester(context, requestQueue, this,
						null);

				JSONObject requestJo = RequestBuilder
						.buildTokenStatusRequest(AppUtil.cachedUser2.token);
				requestTask.postJsonRequest("QueryHotelMemberCount", requestJo);
			}
			break;
		case R.id.hotel_coupon:
			taskMode = false;
			setTabState(1, 1, 0);
			// Coupons are requested only while the adapter holds no items, so returning to the tab
			// reuses the loaded list.
			if (couponAdapter.items == null || couponAdapter.items.size() <= 0) {
				requestCoupons(0);
			}

			break;
		}
	}

	// 底部按钮点击跳转
	public void ClickOption(View v) {
		switch (v.getId()) {
		case R.id.publicActivity:
			// 跳转到activity
			startActivity(new Intent(context, HotelPublishActivity.class));
			break;
		case R.id.checkCode:
			Intent intent = new Intent(context, HotelValidateActivity.class);
			startActivity(intent);
			break;

		case R.id.addcoupon:
			// 跳转到addcoupon
			startActivity(new Intent(context, HotelAddVoucherActivity.class));
			break;
		case R.id.checkcoupon:
			// 跳转到checkcoupon
			Intent intent1 = new Intent(context, HotelValidateActivity.class);
			intent1.putExtra("isCouponCode", true);
			startActivity(intent1);
			break;

		case R.id.LeftBtn:// 左边按钮 优惠券tab添加优惠券 活动发布活动
			// The label compared here is set by showEmptyState. "添加优惠券" appears after the coupon
			// list came back empty; any other text leads to publishing an activity.
			if (leftButton.getText().equals("添加优惠券")) {
				// 添加优惠券
				Intent addCoupon = new Intent(context,
						HotelAddVoucherActivity.class);
				startActivity(addCoupon);
			} else {
				startActivity(new Intent(context, HotelPublishActivity.class));
			}

			break;
		case R.id.RightBtn:// 右边按钮 执行验证
			// Same label check as the left button: "验证优惠码" opens the validation page in
			// coupon-code mode, anything else opens it for activity codes.
			if (rightButton.getText().equals("验证优惠码")) {
				// 验证优惠码 跳转到checkcoupon
				Intent intent2 = new Intent(context, HotelValidateActivity.class);
				intent2.putExtra("isCouponCode", true);
				startActivity(intent2);
			} else {
				// 跳转到checkcode

				startActivity(new Intent(context, HotelValidateActivity.class));
			}
			break;
		}

	}

	// ------------------------------------------请求服务数据 并加载在GridView LisView中
	/**
	 * 查询会员信息
	 */
	private void requestMembers(int maxRow) {
		// Fetches when a following page is due (pageIndex is not 1) or when the list is null or
		// empty, so revisiting the tab with members already loaded sends nothing. A non-empty
		// token is also required.
		if (pageIndex != 1 || memberAdapter.items == null
				|| (memberAdapter.items != null && memberAdapter.items.size() <= 0)) {
			if (AppUtil.cachedUser2 != null
					&& !CommonUtils.isEmpty(AppUtil.cachedUser2.token)) {
				requestTask = new ServiceRequester(context, requestQueue, this,
						null);
				// Only the first page (row 0) shows a loading message; following pages pass null.
				requestTask.setLoadingOptions(maxRow == 0 ? "正在为您查询会员，请稍后..."
						: null, progressBar, true);
				JSONObject requestJo = RequestBuilder.buildMaxRowRequest(
						AppUtil.cachedUser2.token, maxRow);
				// Stored before posting so onResult can tell whether the reply replaces or extends
				// the list.
				memberMaxRow = maxRow;
				requestTask.postJsonRequest("QueryHotelMember", requestJo);
			}
		}
	}

	// 根据用户和酒店ID取活动列表
	private void requestActivities(int maxRow) {
		// Same guard as requestMembers: a following page, or an empty or null list, plus a
		// non-empty token.
		if (pageIndex != 1 || activityAdapter.items == null
				|| (activityAdapter.items != null && activityAdapter.items
						.size() <= 0)) {
			if (AppUtil.cachedUser2 != null
					&& !CommonUtils.isEmpty(AppUtil.cachedUser2.token)) {
				requestTask = new ServiceRequester(context, requestQueue, this,
						null);
				requestTask.setLoadingOptions(
						maxRow == 0 ? "正在查询您发布的活动，请稍后..." : null, progressBar,
						true);
				JSONObject requestJo = RequestBuilder
						.buildHotelMaxRowRequest(AppUtil.cachedUser2.token,
								hotelId, maxRow);
				activityMaxRow = maxRow;
				requestTask.postJsonRequest("QueryActivitiesToHotel", requestJo);
			}
		}
	}

	/**
	 * 根据TOKEN直接 获取优惠券信息
	 */
	private void requestCoupons(int maxRow) {

		// Like the member and activity requests, this one needs cachedUser2 first.
		if (AppUtil.cachedUser2 == null) {
			return;
		}
		// There is no pageIndex or empty-list guard here; the coupon tab click checks for an empty
		// list before calling.
		requestTask = new ServiceRequester(context, requestQueue, this, null);
		requestTask.setLoadingOptions(maxRow == 0 ? "正在查询您添加的优惠券，请稍后..."
				: null, progressBar, true);

		JSONObject requestJo = RequestBuilder.buildTokenMaxRowIdRequest(
				AppUtil.cachedUser2.token, maxRow);
		couponMaxRow = maxRow;
		requestTask.postJsonRequest("QueryCouponForHotel", requestJo);
	}

	// 删除优惠券
	void requestRemoveCoupon(int couponId) {
		requestTask = new ServiceRequester(context, requestQueue, this, null);
		requestTask.setLoadingOptions("正在删除中...", progressBar, true);
		// Sends the coupon id with the token. The reply is handled under RemoveCoupon, which
		// removes selectedCoupon from the list.
		JSONObject requestJo = RequestBuilder.buildIdOnlyRequest(
				AppUtil.cachedUser2.token, couponId);
		requestTask.postJsonRequest("RemoveCoupon", requestJo);
	}

	// 弹出删除活动的确认框
	void showDeleteActivityDialog(Activity2 item) {
		// Stored for onResult, which removes this item from the activity list when the delete
		// succeeds.
		selectedActivity = item;
		View view = inflater.inflate(R.layout.dialog_enter_or_cancel, null);
		confirmDialog = new Dialog(context, R.style.MyDialog);
		// Touching outside the dialog closes it; the enter and cancel listeners both receive this
		// activity.
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.setContentView(view);
		confirmDialog.show();
		TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		Button enterButton = (Button) view.findViewById(R.id.dialog_enter);
		Button cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
		titleView.setText("确定要删除该活动吗？");
		enterButton.setOnClickListener(new HotelTaskDeleteClickListener(this));
		cancelButton.setOnClickListener(new HotelTaskDismissClickListener(this));
	}

	// 时间不晚于今天零点时返回true
	static boolean isExpired(Activity2 item) {
		// Builds today's midnight as text, with the month taken from the 0-based Calendar field
		// plus one and no zero padding: month 3, day 7 gives "-3-7T00:00:00" after the year. The
		// result is true when the end time is not after that midnight, so an activity ending
		// exactly at today's midnight already counts as expired.
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DATE);
		String today = year + "-" + month + "-" + day + "T00:00:00";
		// This changes the caller's item: an endTime without a "T" keeps the appended midnight
		// suffix after this returns. A null pattern reads both "T" and space forms.
		if (item.endTime.indexOf("T") == -1) {
			item.endTime = item.endTime + "T00:00:00";
		}
		return !CommonUtils.parseDate(item.endTime, null)
				.after(CommonUtils.parseDate(today, null));
	}

	// 异步请求服务数据的回调函数
	@Override
	public final void onResult(String apiAction, ApiResponse response) {
		// 删除活动
		if (apiAction.equals("DeleteHotelActivities")) {
			// The confirmation dialog closes whatever the outcome; only a success removes the
			// remembered activity and refreshes the list.
			confirmDialog.dismiss();
			if (response.success) {
				activityAdapter.items.remove(selectedActivity);
				activityAdapter.notifyDataSetChanged();
				DialogHelper.showToast(context, "删除活动成功！");
			}
			// 查询任务抵扣情况.。。
		} else if (apiAction.equals("QueryHotelCost")) {
			if (response.success) {
				HotelStatistics result = HotelStatistics.fromJson(response.hint);
				// A reply with no statistics, or with bindICaiDan false, shows the placeholder
				// panel and wires its more button to open the web page instead.
				if (result != null && result.bindICaiDan) {
					// 获取到数据后Task菜单里面的数据
					if (taskMode) {
						((ScrollView) findViewById(R.id.task_top))
								.setVisibility(View.GONE);
						((ScrollView) findViewById(R.id.task_bottom))
								.setVisibility(View.VISIBLE);
					}

					// Recorded so that opening the task menu again through setTabState shows the
					// result panel directly.
					taskCostLoaded = true;
					Calendar regDate = CommonUtils.toCalendar(CommonUtils
							.parseDate(result.registerTime, "yyyy-MM-dd"));

					TextView serviceCountView = (TextView) findViewById(R.id.txt_ServiceClientCount);
					TextView userCountView = (TextView) findViewById(R.id.txt_OrderClientCount);
					TextView totalMoneyView = (TextView) findViewById(R.id.txt_TotalMoney);
					TextView registerTimeView = (TextView) findViewById(R.id.txt_RegisterTime);
					TextView taskTimeView = (TextView) findViewById(R.id.txt_task_time);
					TextView billingTimeView = (TextView) findViewById(R.id.txt_billing_time);
					TextView startTimeView = (TextView) findViewById(R.id.txt_start_time);
					TextView endTimeView = (TextView) findViewById(R.id.txt_end_time);
					TextView firstMonthNumView = (TextView) findViewById(R.id.txt_UserCount_first);
					TextView lastMonthNumView = (TextView) findViewById(R.id.txt_UserCount_last);
					TextView firstMonthNumRemarkView = (TextView) findViewById(R.id.txt_UserCount_first_remark);
					TextView isFinsishView = (TextView) findViewById(R.id.txt_has_finish);

					serviceCountView.setText("服务端数量: "
							+ String.valueOf(result.serviceClientCount) + "个");
					userCountView.setText("客户端数量: "
							+ String.valueOf(result.orderClientCount) + "台");
					totalMoneyView.setText("支付总金额: ￥"
							+ CommonUtils.formatMoney(result.totalMoney));
					// Only the text before the first space of registerTime is shown, which is the
					// date part when a time follows it.
					registerTimeView.setText("计费开始: "
							+ result.registerTime.split(" ")[0]);

					String billingStartTime = CommonUtils.formatDate(
							regDate.getTime(), "yy.MM.dd");
					String actStartDate = CommonUtils.formatDate(regDate
							.getTime(), "yyyy-MM-dd");
					// All the dates derive from the registration date. The task period ends three
					// months later; nine more months minus one day gives the end of the billing
					// period. For a registration on the 15th, the task period ends on the 15th
					// three months on, and billing ends on the 14th twelve months on.
					regDate.add(Calendar.MONTH, 3);
					String actEndDate = CommonUtils.formatDate(regDate
							.getTime(), "yy.MM.dd");
					taskTimeView.setText(CommonUtils.format("{0} — {1}",
							billingStartTime, actEndDate));

					regDate.add(Calendar.MONTH, 9);
					regDate.add(Calendar.DATE, -1);
					String actEndDate1 = CommonUtils.formatDate(regDate
							.getTime(), "yy.MM.dd");
					String actEndDate2 = CommonUtils.formatDate(regDate
							.getTime(), "yyyy-MM-dd");
					billingTimeView.setText(CommonUtils.format("{0} — {1}",
							billingStartTime, actEndDate1));
					startTimeView.setText(actStartDate);
					endTimeView.setText(actEndDate2);

					firstMonthNumView.setText(CommonUtils
							.format("{0}个/￥{1}", result.firstMonthUserCount,
									CommonUtils.formatMoney(result.firstMonthUserMoney)));
					lastMonthNumView.setText(CommonUtils.format(
							"{0}个/￥{1}", result.lastMonthUserCount, CommonUtils
									.formatMoney(result.lastMonthUserMoney)));
					// Compares first-month money with the total. With 120 and 100 the remark reads
					// 剩余 with an amount of 20 and the finished icon shows. With 80 and 100 it
					// reads 还需支付 with 20 and the unfinished icon.
					boolean hasFinish = result.firstMonthUserMoney
							- result.totalMoney >= 0;
					String hasFinishTip = hasFinish ? "剩余" : "还需支付";
					String earnArg = CommonUtils.formatMoney(Math
							.abs(result.firstMonthUserMoney
									- result.totalMoney));
					firstMonthNumRemarkView.setText(CommonUtils.format(
							"（抵扣今年所需费用: ￥{0}，{1}: ￥{2}）", CommonUtils
									.formatMoney(result.totalMoney), hasFinishTip,
							earnArg));
					isFinsishView
							.setBackgroundResource(hasFinish ? R.drawable.icon_cost_finish
									: R.drawable.icon_cost_un_finish);

				} else {
					DialogHelper.showToast(context, "您还没有绑定爱菜单，请绑定后再试...");
					((ScrollView) findViewById(R.id.task_top))
							.setVisibility(View.VISIBLE);
					((ScrollView) findViewById(R.id.task_bottom))
							.setVisibility(View.GONE);

					((Button) findViewById(R.id.btn_more))
							.setOnClickListener(new TaskOpenWebClickListener(
									this));
				}
			}
			// 查询新增会员数量
		} else if (apiAction.equals("QueryHotelMemberCount")) {
			// The count arrives in the message field rather than in hint.
			if (response.success) {
				// 显示新增会员数量
				((TextView) findViewById(R.id.menberNum)).setText("新增会员："
						+ response.message + "个");
			}
			// 查询 会员成功
		} else if (apiAction.equals("QueryHotelMember")) {
			// 加载用户列表
			if (response.success && !CommonUtils.isEmpty(response.hint)) {

				// An empty hint leaves the member list untouched and shows no empty-state panel,
				// unlike activities and coupons.
				List<FriendInfo> items = FriendInfo
						.parseList(response.hint);
				// A first page replaces the adapter's list; a following page is appended to the
				// list already held.
				if (memberMaxRow == 0) {
					memberAdapter.items = items;
				} else {
					memberAdapter.items.addAll(items);
				}
				memberAdapter.notifyDataSetChanged();

				// A page of 30 or more counts as full, and the next request starts one past the
				// current item count, so 30 loaded members ask for row 31. This repeats until a
				// shorter page arrives.
				if (items.size() >= 30) {
					pageIndex++;
					requestMembers(memberAdapter.items.size() + 1);
				}
			}
			// 查询所有活动
		} else if (apiAction.equals("QueryActivitiesToHotel")) {
			if (response.success) {
				if (CommonUtils.isEmpty(response.hint)) {
					// The empty panel appears only for a first page; an empty following page
					// simply ends the paging.
					if (activityMaxRow == 0) {
						showEmptyState(0);
					}
				} else {
					// 加载活动列表
					List<Activity2> items = Activity2
							.listFromJson(response.hint);
					if (activityMaxRow == 0) {
						activityAdapter.items = items;
					} else {
						activityAdapter.items.addAll(items);
					}
					activityAdapter.notifyDataSetChanged();

					// Activities page in 15s: 15 loaded items lead to a request for row 16.
					if (items.size() >= 15) {
						pageIndex++;
						requestActivities(activityAdapter.items.size() + 1);
					}
				}
			}

			// 查询优惠券
		} else if ("QueryCouponForHotel".equals(apiAction)) {
			if (response.success) {

				if (CommonUtils.isEmpty(response.hint)) {
					if (couponMaxRow == 0) {
						showEmptyState(1);
					}
				} else {
					// 获取到优惠券
					List<Coupon> items = Coupon
							.listTemplateFromJson(response.hint);

					if (couponMaxRow == 0) {
						couponAdapter.items = items;
					} else {
						couponAdapter.items.addAll(items);
					}
					couponAdapter.notifyDataSetChanged();

					if (items.size() >= 15) {
						pageIndex++;
						requestCoupons(couponAdapter.items.size() + 1);
					}
					// Reapplies the coupon tab selection, which also hides the no-result panel
					// after coupons have loaded.
					setTabState(1, 1, 0);
				}
			}

		} else if ("RemoveCoupon".equals(apiAction)) {
			// selectedCoupon must be set; without it, a successful reply changes nothing.
			if (response.success && selectedCoupon != null) {
				couponAdapter.items.remove(selectedCoupon);
				couponAdapter.notifyDataSetChanged();
				DialogHelper.showToast(context, "删除优惠券成功！");
			}
		}
	}

	// ---------------------------------辅助方法widget-----------------------------------------
	private void setTabState(int activityTabIndex, int memberTabIndex,
			int couponTabIndex) {
		// Each argument is a tab's state (0 selected, 1 unselected), used to look up background,
		// text colour, clickability and list visibility.
		couponTab.setBackgroundColor(context.getResources().getColor(
				tabBgColors[couponTabIndex]));
		memberTab.setBackgroundColor(context.getResources().getColor(
				tabBgColors[memberTabIndex]));
		activityTab.setBackgroundColor(context.getResources().getColor(
				tabBgColors[activityTabIndex]));

		couponTab.setTextColor(context.getResources().getColor(
				tabTextColors[couponTabIndex]));
		memberTab.setTextColor(context.getResources().getColor(
				tabTextColors[memberTabIndex]));
		activityTab.setTextColor(context.getResources().getColor(
				tabTextColors[activityTabIndex]));

		couponTab.setClickable(tabClickable[couponTabIndex]);
		memberTab.setClickable(tabClickable[memberTabIndex]);
		activityTab.setClickable(tabClickable[activityTabIndex]);

		// 任务模式切换显示
		if (taskMode) {
			// In task mode, the result panel shows once cost data has loaded and the placeholder
			// panel shows before that. Outside task mode both panels are hidden.
			if (taskCostLoaded) {
				findViewById(R.id.task_top)
						.setVisibility(View.GONE);
				findViewById(R.id.task_bottom)
						.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.task_top)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.task_bottom)
						.setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.task_top)
					.setVisibility(View.GONE);
			findViewById(R.id.task_bottom)
					.setVisibility(View.GONE);
		}

		// 列表切换显示
		findViewById(R.id.layout_activity).setVisibility(
				tabVisibilities[activityTabIndex]);
		findViewById(R.id.layout_member).setVisibility(
				tabVisibilities[memberTabIndex]);
		findViewById(R.id.layout_coupon).setVisibility(
				tabVisibilities[couponTabIndex]);
		// The no-result panel is hidden on every tab change, so showEmptyState has to run after
		// any setTabState call for the panel to stay visible.
		findViewById(R.id.layout_noResult).setVisibility(View.GONE);
	}

	/**
	 * The argument selects the wording: 1 gives the coupon texts, any other value the activity
	 * texts. ClickOption compares the button labels set here to choose where to go.
	 */
	private void showEmptyState(int couponTabIndex) {
		findViewById(R.id.layout_noResult).setVisibility(View.VISIBLE);

		String text1, text2, text3;
		if (couponTabIndex == 1) {
			text1 = "添加优惠券";
			text2 = "验证优惠码";
			text3 = "您还未添加优惠券！";
		} else {
			text1 = "发布活动";
			text2 = "验证活动";
			text3 = "您还未发布活动！";
		}

		((TextView) findViewById(R.id.noResultInfo)).setText(text3);
		leftButton.setText(text1);
		rightButton.setText(text2);
	}

	// 返回键：菜单显示时关闭菜单，否则退出页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View menu = findViewById(R.id.righticon);
		// Back closes an open menu instead of leaving the page; back with the menu hidden finishes
		// the activity. Both cases return true to consume the key, and other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& menu.getVisibility() == View.VISIBLE) {
			toggleMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the page, not only on first creation.
		CommonUtils.initialize(context);
	}

	// 页面停止时取消本页面的请求
	@Override
	protected void onStop() {
		// Volley cancels every queued request tagged with this activity when the page stops.
		requestQueue.cancelAll(this);
		super.onStop();
	}
}
