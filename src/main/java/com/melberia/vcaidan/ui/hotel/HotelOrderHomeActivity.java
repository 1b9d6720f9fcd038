/*
 * Shows a hotel's orders in an expandable list grouped by day, with one page state per tab:
 * takeaway, scan, booking and all orders. Business shops (hotelType 2) use the four buttons to
 * pick a date range, always on the all-orders tab. Other users use them to switch between order
 * categories over the recent range. queryOrders posts a paged list request, and onResult merges
 * each reply into the current tab's adapter. It groups orders by date, tracks the batch size in
 * pageIndex, lastIndex and total, and refreshes the footer. onScrollStateChanged asks for the next
 * page when the footer is reached, guarded by canLoadMore and a request serial.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.melberia.model.ApiResponse;
import com.melberia.model.OrderInfo;
import com.melberia.model.Restaurant;
import com.melberia.dao.RequestBuilder;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.NetworkUtils;
import com.melberia.utils.PopupHelper;
import com.melberia.utils.PopupShowListener;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class HotelOrderHomeActivity extends Activity implements View.OnClickListener, ExpandableListView.OnChildClickListener,
AbsListView.OnScrollListener, PopupShowListener, ResultCallback, FailureCallback{
	/**
	 * Replaced on every queryOrders call; tab handlers dismiss its loading indicator before
	 * switching, so a spinner from the previous tab does not linger.
	 */
	private ServiceRequester requestSender;	
	private RequestQueue requestQueue;
	/**
	 * Cleared when a scroll-triggered page request goes out, and set again on any reply, stale
	 * reply or failure. This keeps scrolling from sending a second page request while one is
	 * pending.
	 */
	private boolean canLoadMore = true;
	/**
	 * All four are yyyy-MM-dd strings computed once in onCreate and reused by the tab handlers.
	 */
	private String todayDate;
	private String yesterdayDate;
	private String recentStartDate;
	private String recentEndDate;
	/**
	 * The range actually sent by queryOrders; every tab switch overwrites it before querying.
	 */
	String queryStartDate;
	String queryEndDate;
	/**
	 * Set to today's date, zero-padded, each time the custom-date dialog opens.
	 */
	String customStartDate;
	String customEndDate;
	/**
	 * Index into orderTabs in the order onCreate adds them: 0 takeaway, 1 scan, 2 booking, 3 all
	 * orders.
	 */
	int currentTabIndex = 0;
	/** Counts list requests; only the reply to the latest one is applied. */
	private int requestSerial = 0;
	private View footerView;
	private PopupHelper timePopup;
	ExpandableListView orderListView;
	EditText searchEditText;
	boolean searchShown = false;
	private BroadcastReceiver statusChangeReceiver;
	private BroadcastReceiver orderFinishReceiver;
	OrderInfo selectedOrder;
	private AnimationHelper animationHelper;
	/**
	 * The row tapped last in onChildClick, kept alongside selectedOrder's group and child
	 * positions.
	 */
	View clickedView;
	List<HotelOrderPageState> orderTabs = new ArrayList();
	Context context;
	private Restaurant userInfo;
	private boolean isBusinessUser;
	/**
	 * Sent as the comeFrom extra for orderFromType 0, 1 and 2 respectively.
	 */
	private final int typeTakeaway = 100;
	private final int typeScan = 101;
	private final int typeBooking = 102;
	/**
	 * Opens the search bar if its wrapper is hidden, otherwise closes it; both branches wait 300
	 * ms so the follow-up runs after the animation.
	 */
	final void toggleSearchBar() { 
		View warp = findViewById(R.id.insearch_warp);
		View searchBar = warp.findViewById(R.id.item_searchbar);
		EditText searchContent = (EditText) searchBar.findViewById(R.id.search_content);
		searchContent.setHint("输入关键字查找订单");
		if (warp.getVisibility() != View.VISIBLE) {
			new AnimationHelper();
			AnimationHelper.fadeIn(warp, 300, 0);
			AnimationHelper.slideDownIn(searchBar);  
			// Focus is requested only after the 300 ms fade has finished, so the keyboard appears
			// over a fully shown bar.
			new Handler().postDelayed(new HotelEditTextFocusRunnable(this, searchContent),
					300L);  
		} else {
			// The keyboard is hidden at once, and the wrapper and bar are handed to
			// ViewAnimationRunnable after the same 300 ms delay.
			CommonUtils.hideKeyboard(this.context, searchContent);
			new Handler().postDelayed(new ViewAnimationRunnable(this, warp, searchBar),
					300L);  
		}
	}
	/**
	 * Sends one page of the current tab's order list for queryStartDate to queryEndDate, filtered
	 * by the tab's roomType. Replies come back through onResult, and failures through onFailure.
	 */
	void queryOrders(int pageIndex) {
		// Each call takes a new serial. If the user switches tab twice quickly, serials 1 and 2
		// are issued, and only the reply carrying 2 reaches onResult.
		final int serial = ++requestSerial;
		requestSender = new ServiceRequester(this.context, this.requestQueue, new ResultCallback() {
			@Override
			public void onResult(String requestTag, ApiResponse response) {
				// Only the reply to the latest request is applied, so a reply for a tab or date range
				// the user has left is dropped.
				if (serial == requestSerial) {
					HotelOrderHomeActivity.this.onResult(requestTag, response);
				} else {
					// A dropped reply still re-enables paging; otherwise a page request cut off by
					// a tab switch would leave canLoadMore false for good.
					canLoadMore = true;
				}
			}
		}, this);

		ImageView loadingImage = (ImageView) findViewById(R.id.CusImaProgressBar);
		// While the tab still has more, ServiceRequester shows its own loading image; otherwise
		// the list footer switches to its loading text and progress bar.
		if (((HotelOrderPageState) orderTabs.get(currentTabIndex)).hasMore) {
			requestSender.setLoadingOptions("正在搜索中，请稍后...", loadingImage, true);
		} else {
			updateLoadingFooter(false, false);
		}
		// pageIndex is passed through unchanged; the scroll handler sends total + 1, for example
		// 21 after 20 orders have loaded.
		JSONObject params = RequestBuilder.buildOrderListQueryRequest(
				AppUtil.cachedUser2.token, -1, "", 
				queryStartDate, queryEndDate, 
				-3, ((HotelOrderPageState) orderTabs.get(currentTabIndex)).roomType, pageIndex);
		requestSender.postJsonRequest("QueryMyOrderListSP1", params);  
	}
	/**
	 * Business users get date-range switching through switchTab; everyone else switches category
	 * tabs, each over the recent one-year range.
	 */
	@Override  
	public void onClick(View v) {
		AppUtil.toggleOptionPopup(this);
		if (isBusinessUser)
		{ 
			switchTab(v);
		}
		else
		{
			if (requestSender != null) {
				requestSender.dismissLoading();
			}
			switch (v.getId()) {
			case R.id.today:
				LoadingNavHelper.setBackButtonText(this.context, "外卖订单");
				currentTabIndex = 0;
				break;
			case R.id.yestoday:
				LoadingNavHelper.setBackButtonText(this.context, "扫码订单");
				currentTabIndex = 1;
				break;
			case R.id.recently:
				LoadingNavHelper.setBackButtonText(this.context, "预定订单");
				currentTabIndex = 2;
				break;
			// The custom-date button opens the time popup and returns before any query, so the
			// current tab and its list stay as they are.
			case R.id.customday:
				timePopup.show(v);
				return;
			default: 
				break;
			}
			// Category tabs always query the recent range, even if a custom range was used before.
			queryStartDate = recentStartDate;
			queryEndDate = recentEndDate;
			// A tab is loaded only the first time it is shown empty; later visits reuse its
			// adapter without a new request.
			if (((HotelOrderPageState) orderTabs.get(currentTabIndex)).adapter.items.size() == 0) {
				queryOrders(1);
			}
			orderListView.setAdapter(((HotelOrderPageState) orderTabs
					.get(currentTabIndex)).adapter);
			if (((HotelOrderPageState) orderTabs
					.get(currentTabIndex)).adapter.items.size() > 0) {
				orderListView.expandGroup(0);
			}
			updateLoadingFooter(((HotelOrderPageState) orderTabs
					.get(currentTabIndex)).loading,
					((HotelOrderPageState) orderTabs.get(currentTabIndex)).visible);
		}
	}
	/**
	 * Sets the date range for a business user's button and reloads the all-orders tab from page 1.
	 * The custom-date case instead opens a dialog and leaves querying to its listeners.
	 */
	void switchTab(View v) {
		if (requestSender != null) {
			requestSender.dismissLoading();
		}
		switch (v.getId()) {
		case R.id.today:
		case R.id.Btn_1://今天/外卖单
			LoadingNavHelper.setBackButtonText(this.context, "今日订单");//当按钮点击的时候返回键上显示的字和按钮的字保持一致
			queryStartDate = todayDate;
			queryEndDate = todayDate;
			break;
		case R.id.yestoday:
		case R.id.Btn_2://昨天/扫码单
			LoadingNavHelper.setBackButtonText(this.context, "昨日订单");
			queryStartDate = yesterdayDate;
			queryEndDate = yesterdayDate;
			break;
		case R.id.recently:
		case R.id.Btn_3://最近/预定单
			LoadingNavHelper.setBackButtonText(this.context, "最近订单");
			queryStartDate = recentStartDate;
			queryEndDate = recentEndDate;
			break;
		case R.id.customday:
		case R.id.Btn_4://指定日期/日期选择
			{				
				//处理日期选择框，默认为今日
				Calendar today = Calendar.getInstance(); 
				int year = today.get(Calendar.YEAR);
				// Calendar months are zero-based, so one is added for the text date and subtracted
				// again for DatePicker.init.
				int month = today.get(Calendar.MONTH) + 1;
				int day = today.get(Calendar.DAY_OF_MONTH);
				
				LayoutInflater dialogInflater = LayoutInflater.from(context);
				View dialogLayout = dialogInflater.inflate(R.layout.dialog_enter_or_cancel, null);
				TextView hotelCurTitle = (TextView) dialogLayout.findViewById(R.id.hotel_dialog_title);
				hotelCurTitle.setText("请选择您要查询的日期");
				TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.dialog_title);
				dialogTitle.setVisibility(View.GONE);
				ScrollView scrollDateSelector = (ScrollView) dialogLayout.findViewById(R.id.scrollView_dateSelector);
				scrollDateSelector.setVisibility(View.VISIBLE);
                DatePicker startdp = (DatePicker) dialogLayout.findViewById(R.id.startdatePicker);
                DatePicker enddp = (DatePicker) dialogLayout.findViewById(R.id.enddatePicker);
                customStartDate = year + "-" + CommonUtils.padZero(month) + "-" + CommonUtils.padZero(day);
                customEndDate = year + "-" + CommonUtils.padZero(month) + "-" + CommonUtils.padZero(day);
                // Both pickers start on today, matching the customStartDate and customEndDate
                // defaults set just above.
                startdp.init(year, month - 1, day,new StartDateChangedListener(this));
                enddp.init(year, month - 1, day,new EndDateChangedListener(this));
                
                Dialog dialog = new Dialog(context, R.style.MyDialog);
				dialog.setContentView(dialogLayout);
				dialog.show();
				
				//dialog属性按钮、确定、取消
				Button confirmButton = (Button) dialogLayout.findViewById(R.id.dialog_enter);
				confirmButton.setOnClickListener(new OrderDateConfirmListener(this, dialog));
				Button cancelButton = (Button) dialogLayout.findViewById(R.id.dialog_cancel);
				cancelButton.setOnClickListener(new DateDialogCancelListener(this, dialog));
			}			
			// Returns before the shared reload below, so opening the dialog alone sends no
			// request.
			return;
		default: 
			break;
		}
		// Clearing items and resetting hasMore and total makes the size check below always true,
		// so every date switch reloads page 1.
		currentTabIndex = 3; //日期查询（商家与个人用户）都在全部订单里显示数据
		((HotelOrderPageState) orderTabs.get(currentTabIndex)).adapter.items.clear();
		((HotelOrderPageState) orderTabs.get(currentTabIndex)).hasMore = true;
		((HotelOrderPageState) orderTabs.get(currentTabIndex)).total = 0;
		if (((HotelOrderPageState) orderTabs.get(currentTabIndex)).adapter.items.size() == 0) {
			queryOrders(1);
		}
		orderListView.setAdapter(((HotelOrderPageState) orderTabs.get(currentTabIndex)).adapter);
		if (((HotelOrderPageState) orderTabs.get(currentTabIndex)).adapter.items.size() > 0) {
			orderListView.expandGroup(0);
		}
		updateLoadingFooter(((HotelOrderPageState) orderTabs.get(currentTabIndex)).loading, 
				((HotelOrderPageState) orderTabs.get(currentTabIndex)).visible);
	}
	/**
	 * finished is the tab's loading flag and isActivated its visible flag. When not activated, the
	 * footer only shows loading text and a spinner.
	 */
	void updateLoadingFooter(boolean finished, boolean isActivated) {
		((LinearLayout) findViewById(R.id.no_orders)).setVisibility(View.GONE);
		TextView tipView = (TextView) footerView.findViewById(R.id.TextView_tip);
		ProgressBar progressBar = (ProgressBar) footerView
				.findViewById(R.id.progress);
		tipView.setVisibility(View.VISIBLE);
		if (isActivated) { //已激活
			progressBar.setVisibility(View.INVISIBLE);
			if (finished) {
				// The empty-orders panel replaces the footer text only when the finished tab has
				// no groups and hasMore is still true.
				if (((HotelOrderPageState) orderTabs
						.get(currentTabIndex)).adapter.items.size() == 0
						&& ((HotelOrderPageState) orderTabs
								.get(currentTabIndex)).hasMore == true) { //没有任何订单
					((LinearLayout) findViewById(R.id.no_orders))
							.setVisibility(View.VISIBLE);
					tipView.setVisibility(View.GONE);
				} else {
					tipView.setText("已加载全部");
					// With groups present, a finished tab shows the all-loaded text and fades the
					// footer out.
					animationHelper.fadeOut(footerView, 100, 200);
				}
			} else { //未完成
				tipView.setText("上拉加载更多...");
				AnimationHelper.fadeIn(footerView, 100, 0); 
			}
		} else {
			// This is the in-progress state that queryOrders sets when the tab has no more pages
			// to page through.
			tipView.setText("拼命为您加载中，请稍后...");
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	//校验关键字后跳转到订单搜索页
	void searchOrder() {
		// An empty keyword keeps the user here with a toast, focus and a shake animation; a
		// non-empty one hands the text to HotelSearchOrderActivity.
		if (CommonUtils.isEmpty(searchEditText.getText().toString())) {
			DialogHelper.showToast(this.context, "请输入关键字！");
			searchEditText.requestFocus();
			Animation shake = AnimationUtils.loadAnimation(this.context, R.anim.input_shake);
			searchEditText.startAnimation(shake);
		} else {
			CommonUtils.hideKeyboard(this.context, searchEditText);
			Intent intentSearch = new Intent(this.context, HotelSearchOrderActivity.class);
			intentSearch.putExtra("searchContent", searchEditText.getText().toString());
			startActivity(intentSearch);
			// The bar is toggled shut and this screen is finished, so back from the search results
			// does not return here.
			toggleSearchBar();
			finish();
		}
	}
	/**
	 * Only moves the index; it does not rebind the adapter or send a query.
	 */
	void selectAllOrdersTab() {
		currentTabIndex = 3;
	}
	/**
	 * Opens the detail screen for the tapped order when a network is available, clearing its
	 * unread message count first. Orders whose orderFromType is not 0, 1 or 2 open nothing.
	 */
	@Override 
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (!NetworkUtils.isAnyNetworkConnected(this.context)) {
			DialogHelper.showToast(this.context, "目前尚未联网，请打开网络连接！");
		} else { //需要发送的数据
			// Groups are date headers built in onResult, and their orderItems hold the real
			// orders, so the child index selects the order itself.
			selectedOrder = ((OrderInfo) ((OrderInfo) ((HotelOrderPageState) orderTabs.get(currentTabIndex)).adapter.items.get(groupPosition)).orderItems.get(childPosition));
			
			int comeFrom = selectedOrder.orderFromType;//0:外卖单，1:扫码单，2:预定单
			Intent intentDetail = new Intent(context, HotelOrderDetailActivity.class);
			intentDetail.putExtra("Order", selectedOrder);
			
			selectedOrder.groupPosition = groupPosition;// 取更新、确认数量时用
			selectedOrder.childPosition = childPosition;
			clickedView = v;
			// The row is redrawn only when there was a count to clear, so the badge disappears
			// before the detail screen opens.
			if (selectedOrder.msgCount != 0){
				selectedOrder.msgCount = 0;
				((HotelOrderPageState) this.orderTabs.get(this.currentTabIndex)).adapter.refreshChildView(groupPosition, childPosition, v);
			}
			switch(comeFrom) {
				case 0:
					intentDetail.putExtra("comeFrom",typeTakeaway);
					startActivity(intentDetail);
					break;
				case 1:
					intentDetail.putExtra("comeFrom",typeScan);
					startActivity(intentDetail);
					break;
				case 2:
					intentDetail.putExtra("comeFrom",typeBooking);
					startActivity(intentDetail);
					break;
			}  
		}
		// Returning false leaves the click unconsumed for the list's own handling.
		return false;
	}
	/**
	 * Builds the tabs and buttons, then starts loading the all-orders tab at page 1. It also
	 * registers receivers for order-finish and status-change broadcasts, which onDestroy
	 * unregisters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_order);  
		context = this;
		animationHelper = new AnimationHelper();
		// The application object must be a Location so the shared Volley queue can be read from
		// it; onStop cancels against this queue.
		requestQueue = ((Location) getApplication()).getQueue();
		userInfo = AppUtil.getCachedShop(context);	    
		// Only hotelType 2 is treated as a business shop; this choice fixes both the button labels
		// and which click path onClick takes.
		isBusinessUser = userInfo.hotelType == 2;
		
		//顶部导航按钮设置
		LoadingNavHelper.setBackArrowButton(this.context);
		LoadingNavHelper.setBackButtonText(this.context, "最近订单");
		
		//计算查询用的日期
	   SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
	   // yesterdayDate is one day back. recentEndDate is one day after today, and recentStartDate
	   // is that same day one year earlier.
	   Calendar now = Calendar.getInstance();
	   todayDate = sim.format(now.getTime()); 
	   now.add(Calendar.DAY_OF_MONTH, -1);
	   yesterdayDate = sim.format(now.getTime());
	   // Adding 2 after the earlier -1 leaves the calendar one day after today, so orders placed
	   // today fall inside the recent range.
	   now.add(Calendar.DAY_OF_MONTH, 2);
	   recentEndDate = sim.format(now.getTime());
	   queryEndDate = recentEndDate;
	   now.add(Calendar.YEAR, -1);
	   recentStartDate = sim.format(now.getTime()); 
	   queryStartDate = recentStartDate; 

	   timePopup=new PopupHelper(LayoutInflater.from(HotelOrderHomeActivity.this), 
				R.layout.popup_hotel_order_time, HotelOrderHomeActivity.this);   

	   View optionWarp =findViewById(R.id.optionWarp);	
	   optionWarp.setVisibility(View.GONE);

	   Button todayBtn = (Button) findViewById(R.id.today);
	   Button yestodaltBtn = (Button) findViewById(R.id.yestoday);
	   Button recentlyBtn = (Button) findViewById(R.id.recently);
	   Button customdayBtn = (Button) findViewById(R.id.customday);
	   // The same four buttons are relabelled as date choices for business shops and as order
	   // categories for other users.
	   todayBtn.setText(isBusinessUser ? "今天" : "外卖单");
	   yestodaltBtn.setText(isBusinessUser ? "昨天" : "扫码单");
	   recentlyBtn.setText(isBusinessUser ? "最近" : "预订单");
	   customdayBtn.setText(isBusinessUser ? "指定日期" : "日期选择 ");	
	   todayBtn.setOnClickListener(this); 
	   yestodaltBtn.setOnClickListener(this);
	   recentlyBtn.setOnClickListener(this);
	   customdayBtn.setOnClickListener(this);

	   LoadingNavHelper.setRightImageButton(context, R.drawable.icon_righttop_more,
	   		new OrderHomeCloseListener(this));
	   
	   findViewById(R.id.popup_option).setOnClickListener(new HotelOrderRefreshClickListener(this));

	   ImageButton searchButton = (ImageButton) findViewById(R.id.btnRightText);
	   LoadingNavHelper.setSearchButton(searchButton,
	   		new HotelOrderHideLoadingClickListener(this));

	   searchEditText = (EditText) findViewById(R.id.search_content);
	   searchEditText.setOnEditorActionListener(new HotelOrderSearchEditorActionListener(this));

	   View imageSearch=findViewById(R.id.imv_search);
	   imageSearch.setOnClickListener(new HotelOrderSearchClickListener(this));
	   View searchAroundWarp = findViewById(R.id.insearch_warp);
	   searchAroundWarp.setOnClickListener(new HotelOrderLoadClickListener(this));

	   orderListView = (ExpandableListView) findViewById(R.id.takeAway_listView); 
	   orderListView.setOnChildClickListener(this);

	   footerView = LayoutInflater.from(this.context).inflate(R.layout.item_listview_foot, null);
	   orderListView.addFooterView(footerView);  
	   orderListView.setOnScrollListener(this);
	   
	   //建立所有订单类别的页面状态
	   HotelOrderPageState takeAwayPageState = new HotelOrderPageState(this, 0);
	   HotelOrderPageState scanPageState = new HotelOrderPageState(this, 1);
	   HotelOrderPageState bookingPageState = new HotelOrderPageState(this, 2);
	   HotelOrderPageState allOrderPageState = new HotelOrderPageState(this, -1);
	   // The order of these adds fixes the indices onClick relies on: takeaway at 0, scan at 1,
	   // booking at 2, all at 3.
	   orderTabs.add(takeAwayPageState);
	   orderTabs.add(scanPageState);
	   orderTabs.add(bookingPageState);
	   orderTabs.add(allOrderPageState);
	   
	   // The first load is always the all-orders tab over the recent range, regardless of user
	   // type.
	   currentTabIndex = 3;
	   queryOrders(1); 

	   orderListView.setAdapter(((HotelOrderPageState) orderTabs
			   .get(currentTabIndex)).adapter);
	   this.orderFinishReceiver = new HotelOrderFinishReceiver(this);
	   CommonUtils.registerReceiver(this.context, orderFinishReceiver, "MSG_OrderFinish");
	   this.statusChangeReceiver = new HotelOrderStatusReceiver(this);
	   CommonUtils.registerReceiver(this.context, statusChangeReceiver, "MSG_ChangeOrderStatusForHotel");
	}

	/**
	 * The receivers are unregistered only when set; both are created in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (statusChangeReceiver != null) {
			this.unregisterReceiver(statusChangeReceiver);
		}
		if (orderFinishReceiver != null) {
			this.unregisterReceiver(orderFinishReceiver);
		}
	}

	/**
	 * Cancels any request in the Volley queue tagged with this activity before the screen stops.
	 */
	@Override
	protected void onStop() {
		requestQueue.cancelAll(this);
		super.onStop();
	}

	/**
	 * Back closes the option popup if it is showing; otherwise back finishes the activity. Every
	 * key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View popup = findViewById(R.id.popup_option);
		if (keyCode == KeyEvent.KEYCODE_BACK && popup.getVisibility() == View.VISIBLE) {
			AppUtil.toggleOptionPopup(this);
			searchShown = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				finish();
			}
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Asks for the next page when a touch scroll starts with the footer as the last visible row.
	 */
	@Override  
	public void onScrollStateChanged(AbsListView view, int state) {
		// 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL.
		if (state == 1) {
			if (canLoadMore
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				// A tab holding 100 or more orders stops paging and shows the finished footer
				// instead.
				if (((HotelOrderPageState) orderTabs
						.get(currentTabIndex)).total >= 100) {
					updateLoadingFooter(true, true);
				} else if (((HotelOrderPageState) orderTabs
						.get(currentTabIndex)).lastIndex >= 20) {
					canLoadMore = false; 
					// Another page is asked for only when the last batch was full (20 or more); a
					// short batch means the server had nothing further.
					queryOrders(((HotelOrderPageState) orderTabs.get(currentTabIndex)).total + 1);
				}
			}
		}
	}

	/**
	 * Attaches HotelOrderTagClickListener to each Button found two levels deep in the popup, that
	 * is, each Button inside a row LinearLayout of MyPopupWindow.
	 */
	@Override
	public final void onPopupShow(PopupHelper popup, View trigger,
			View popContent) {
		LinearLayout warp_btns =(LinearLayout)popContent.findViewById(R.id.MyPopupWindow);
		for(int i =0;i<warp_btns.getChildCount();i++){
			for (int j = 0; j < ((LinearLayout) warp_btns.getChildAt(i)).getChildCount(); j++) {
				View warp_btn=((LinearLayout) warp_btns.getChildAt(i)).getChildAt(j);
				if (warp_btn instanceof Button) {
					warp_btn.setOnClickListener(new HotelOrderTagClickListener(
							this, popup));

				}
			}
		}
	}

	/**
	 * Re-enables paging so the next scroll can retry, and redraws the footer as activated so the
	 * spinner stops.
	 */
	@Override
	public void onFailure(String jsonResult) {
		this.canLoadMore = true;
		updateLoadingFooter(((HotelOrderPageState) orderTabs.get(currentTabIndex)).loading, true);
	}

	/**
	 * Applies a list reply to the current tab; other request tags and unsuccessful replies are
	 * ignored.
	 */
	@Override
	public void onResult(String requestTag, ApiResponse response) {
		if (("QueryMyOrderListSP1".equals(requestTag))
				|| ("QueryMyOrderListWithNew".equals(requestTag))) {
			this.canLoadMore = true;
			if (response.success) {
				
				// An empty hint means no orders came back. The paging counters are reset, and the
				// tab is marked finished so the footer stops asking for more.
				if (CommonUtils.isEmpty(response.hint)) {
					((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).pageIndex = 0;
					((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).lastIndex = 0;
					((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).loading = true;
					updateLoadingFooter(((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).loading,
							((HotelOrderPageState) this.orderTabs
									.get(this.currentTabIndex)).visible);
				}

				if (!CommonUtils.isEmpty(response.hint)) {
					int pageIndex = 0;
					// A batch of 20 or more leaves loading false so paging continues; for example,
					// 7 orders mark the tab finished.
					List<OrderInfo> orders = OrderInfo.parseOrderList(response.hint);
					((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).total += orders.size();

					pageIndex = orders.size();
					((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).pageIndex = pageIndex;
					if (((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).pageIndex < 20) {
						((HotelOrderPageState) this.orderTabs
								.get(this.currentTabIndex)).loading = true;
					} else {
						((HotelOrderPageState) this.orderTabs
								.get(this.currentTabIndex)).loading = false;
					}
					//数据按照日期嵌套
					List<OrderInfo> orderGroups;
					if ((orders != null) && (orders.size() != 0)) { //上一批最后一个日期分组与本批数据合并
						// Once hasMore is false and groups exist, the last date group is removed
						// and its orders are put in front of the new batch. A day split across two
						// pages is thus regrouped into one header.
						if (((HotelOrderPageState) this.orderTabs
								.get(this.currentTabIndex)).hasMore == false
								&& ((HotelOrderPageState) this.orderTabs
										.get(this.currentTabIndex)).adapter.items
										.size() > 0) {
							List<OrderInfo> preOrders = ((OrderInfo) ((HotelOrderPageState) this.orderTabs
									.get(this.currentTabIndex)).adapter.items
									.get(((HotelOrderPageState) this.orderTabs
											.get(this.currentTabIndex)).adapter.items
											.size() - 1)).orderItems;
							((HotelOrderPageState) this.orderTabs
									.get(this.currentTabIndex)).adapter.items
									.remove(((HotelOrderPageState) this.orderTabs
											.get(this.currentTabIndex)).adapter.items
											.size() - 1);
							orders.addAll(0, preOrders);
						}
						orderGroups = new ArrayList();
						List<String> distinctedDateList = new ArrayList();
						// Groups keep the order in which dates first appear. The date is taken
						// from addDate before the "T", so orders on the same day share one group.
						for (OrderInfo order : orders) {
							String datetime = CommonUtils.formatDate(order.addDate.split("T")[0],
									null, "yyyy-MM-dd");
							if (!distinctedDateList.contains(datetime)) {
								distinctedDateList.add(datetime);
								OrderInfo friendOrderDateGroup = new OrderInfo();
								friendOrderDateGroup.addDate = datetime;
								friendOrderDateGroup.orderItems = new ArrayList();
								for (OrderInfo order2 : orders) {
									if (CommonUtils.formatDate(
											order2.addDate.split("T")[0], null,
											"yyyy-MM-dd").equals(datetime)) {
										friendOrderDateGroup.orderItems
												.add(order2);
									}
								}
								orderGroups.add(friendOrderDateGroup);
							}
						}
					} else {
						orderGroups = new ArrayList();
					}

					// lastIndex still holds the previous batch size here. After a full 20-order
					// batch the new groups are appended; otherwise they replace the list.
					if ((((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).lastIndex < 20)
							|| (((HotelOrderPageState) this.orderTabs
									.get(this.currentTabIndex)).pageIndex == 0)) {
						((HotelOrderPageState) this.orderTabs
								.get(this.currentTabIndex)).adapter.items = orderGroups;
						
					} else { //继续下拉翻页
						((HotelOrderPageState) this.orderTabs
								.get(this.currentTabIndex)).adapter.items
								.addAll(orderGroups);
					}
					((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).adapter.notifyDataSetChanged();
					// A previous batch shorter than 20 marks the tab as having no more, which also
					// enables the last-group merge on the next reply.
					if (((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).lastIndex < 20) {
						((HotelOrderPageState) this.orderTabs
								.get(this.currentTabIndex)).hasMore = false;

					}
					((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).adapter
							.notifyDataSetChanged();
					if (((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).adapter.items.size() > 0) { //展开第一个，默认第二未展开
						this.orderListView.expandGroup(0);
					}
					((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).lastIndex = ((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).pageIndex;
					// The footer uses the loading flag set above; the cap check below runs after
					// this redraw.
					updateLoadingFooter(((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).loading,
							((HotelOrderPageState) this.orderTabs
									.get(this.currentTabIndex)).visible);
					
					// At exactly 100 orders the tab is marked finished and lastIndex is zeroed.
					// The lastIndex >= 20 test in onScrollStateChanged then blocks further paging.
					if (((HotelOrderPageState) this.orderTabs
							.get(this.currentTabIndex)).total == 100) {
						((HotelOrderPageState) this.orderTabs
								.get(this.currentTabIndex)).loading = true;
						((HotelOrderPageState) this.orderTabs
								.get(this.currentTabIndex)).lastIndex = 0;
					}
				}
			}
		}
	}
}
