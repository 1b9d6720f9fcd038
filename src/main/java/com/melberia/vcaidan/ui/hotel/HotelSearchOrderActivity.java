/*
 * Lists orders that match a search text for the cached hotel, grouped by date in an expandable
 * list. queryOrders posts the query, and page results flow through SearchOrderLoadCallback, which
 * groupOrdersByDate is there to serve. Scrolling to the end asks for the next page once the
 * loading flag allows it. A search bar can be toggled to change the text. Tapping an order opens
 * its detail screen. Three broadcast receivers registered in onCreate react to order-status
 * changes and are unregistered in onDestroy.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.adapter.OrderExpandableAdapter;
import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.model.Restaurant;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.NetworkUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 搜索结果为订单时对应的活动 */
public class HotelSearchOrderActivity extends Activity implements
		AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener {
	ProgressBar progressBar;
	Context context;
	ExpandableListView orderListView;
	OrderExpandableAdapter orderAdapter;
	View footerView;
	Restaurant hotel;
	LinearLayout emptyTipLayout;
	OrderInfo selectedOrder;
	String searchContent;
	private LoginSession account;
	AnimationHelper helper;
	/** 标记当前列表视图的滚动状态，以达到更新列表视图的目的 */
	boolean loading = false;

	/**
	 * pageIndex other than 1 tells groupOrdersByDate to merge with the previous page. Another page
	 * is only requested once loadedCount reaches 20, and the page requested is nextPage + 1.
	 */
	int pageIndex = 1, loadedCount = 0;
	String searchingTip = "正在搜索{0},请稍后...";
	int nextPage = 0;
	boolean searchActive = false;
	private BroadcastReceiver takeOrderReceiver;
	private BroadcastReceiver scanOrderReceiver;
	private BroadcastReceiver preOrderReceiver;

	/** 将订单按日期分组，翻页时与上一页的最后一组合并 */
	List groupOrdersByDate(List orders) {
		List groups;
		if (orders != null && orders.size() != 0) {
			// On later pages, the last existing group is removed and its orders are put in front
			// of the new ones. That way, a date whose orders span two pages becomes one group
			// again. Note that this modifies the list passed in.
			if (orderAdapter.items.size() > 0 && pageIndex != 1) {
				List lastGroupItems = ((OrderInfo) orderAdapter.items
						.get(orderAdapter.items.size() - 1)).orderItems;
				orderAdapter.items.remove(orderAdapter.items.size() - 1);
				orders.addAll(0, lastGroupItems);
			}
			groups = new ArrayList<>();
			// Used only as a set of dates already grouped, so each date yields one group. Groups
			// follow the order in which each date first appears.
			HashMap<String, String> dates = new HashMap<>();
			for (OrderInfo order : (List<OrderInfo>) orders) {
				// The date key is the part of addDate before "T", normalised to yyyy-MM-dd.
				String date = CommonUtils.formatDate(
						order.addDate.split("T")[0], null, "yyyy-MM-dd");
				if (!dates.containsKey(date)) {
					dates.put(date, date);
					OrderInfo group = new OrderInfo();
					group.addDate = date;
					group.orderItems = new ArrayList<>();
					// Rescans the whole list for every new date. For example, orders dated 03-02,
					// 03-02 and 03-01 give two groups, 03-02 holding two orders and 03-01 holding
					// one.
					for (OrderInfo other : (List<OrderInfo>) orders) {
						if (CommonUtils.formatDate(
								other.addDate.split("T")[0], null,
								"yyyy-MM-dd").equals(date)) {
							group.orderItems.add(other);
						}
					}
					groups.add(group);
				}
			}
			return groups;
		}
		// Null or empty input gives an empty list, and the adapter's last group is kept.
		groups = new ArrayList<>();
		return groups;
	}

	/** 隐藏或显示搜索栏并输入框 */
	final void toggleSearchBar() {
		View bar = findViewById(R.id.insearch_warp);
		View searchBar = bar.findViewById(R.id.item_searchbar);
		EditText editText = (EditText) searchBar.findViewById(R.id.search_content);
		// Showing fades the bar in and slides the search field down, and the follow-up task runs
		// after the 300 ms animation. Hiding closes the keyboard first and delays the fade task by
		// the same 300 ms.
		if (bar.getVisibility() != View.VISIBLE) {
			new AnimationHelper().fadeIn(bar, 300, 0);
			AnimationHelper.slideDownIn(searchBar);
			new Handler().postDelayed(new SearchOrderHideKeyboardTask(this,
					editText), 300);
		} else {
			CommonUtils.hideKeyboard(context, editText);
			new Handler().postDelayed(new SearchOrderFadeTask(this, bar,
					searchBar), 300);
		}
	}

	final void queryOrders(ProgressBar loading, int page) {
		HttpPostTask task = new HttpPostTask(context, loading,
				new SearchOrderLoadCallback(this));
		// Without an account, a hotel, a token or a hotel id, only a toast is shown and no request
		// is sent.
		if (account == null || hotel == null
				|| CommonUtils.isEmpty(account.token) || hotel.id == 0) {
			DialogHelper.showToast(context, "操作失败，请稍后再试！");
			return;
		}
		// The wide fixed date range means that the search text and the page alone decide which
		// orders come back.
		JSONObject reqJson = RequestBuilder.buildOrderListQueryRequest(
				account.token, hotel.id, searchContent, "2010-04-01",
				"2310-04-01", -3, -1, page);
		task.start("QueryMyOrderListSP1", reqJson);
	}

	/** 显示搜索栏，填入当前搜索内容并设置搜索监听 */
	void showSearchBar() {
		toggleSearchBar();
		View bar = findViewById(R.id.insearch_warp);
		View searchBar = bar.findViewById(R.id.item_searchbar);
		ImageView searchButton = (ImageView) bar.findViewById(R.id.imv_search);
		EditText editText = (EditText) searchBar.findViewById(R.id.search_content);
		// Pre-fills the previous search and puts the cursor at its end, so editing continues from
		// there.
		if (!CommonUtils.isEmpty(searchContent)) {
			editText.setText(searchContent);
			editText.setSelection(searchContent.length());
		}
		editText.setOnEditorActionListener(new SearchOrderEditorActionListener(
				this, editText));
		searchButton.setOnClickListener(new SearchOrderSearchClickListener(
				this, editText));
	}

	void reloadOrders(ProgressBar loading) {
		queryOrders(loading, 1);
	}

	/**
	 * Resetting to 1 makes the next result replace the list rather than merge with its last group.
	 */
	void resetPageIndex() {
		pageIndex = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_searchorder);
		context = this;
		account = AppUtil.getSecondUser(context);
		hotel = AppUtil.getCachedShop(context);
		helper = new AnimationHelper();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		emptyTipLayout = (LinearLayout) findViewById(R.id.LL_emptyTip);
		orderListView = (ExpandableListView) findViewById(R.id.searchOrderListview);

		Intent activityIntent = getIntent();
		searchContent = activityIntent.getStringExtra("searchContent");

		orderAdapter = new OrderExpandableAdapter(context);
		// The footer is added before setAdapter, the order that older Android versions of ListView
		// require for footers.
		footerView = LayoutInflater.from(context).inflate(
				R.layout.item_listview_foot, null);
		orderListView.addFooterView(footerView);
		orderListView.setAdapter(orderAdapter);
		orderListView.setOnScrollListener(this);
		orderListView.setOnChildClickListener(this);

		// Loads the first page straight away, with searchContent taken from the launching intent.
		queryOrders(progressBar, 1);

		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonAction(context, "搜到的订单",
				new SearchOrderBackClickListener(this));
		LoadingNavHelper.setSearchButton(
				(ImageButton) findViewById(R.id.btnRight),
				new SearchOrderResetClickListener(this));
		findViewById(R.id.insearch_warp).setOnClickListener(
				new SearchOrderLoadClickListener(this));

		// Each receiver listens for one order-status broadcast, so changes made elsewhere can
		// reach this list.
		scanOrderReceiver = new OrderStatusReceiver(this);
		CommonUtils.registerReceiver(context, scanOrderReceiver,
				"MSG_ChangeScanOrderStatusForhotel");

		preOrderReceiver = new OrderStatusAltReceiver(this);
		CommonUtils.registerReceiver(context, preOrderReceiver,
				"MSG_ChangePreOrderStatusForhotel");

		takeOrderReceiver = new OrderStatusExtReceiver(this);
		CommonUtils.registerReceiver(context, takeOrderReceiver,
				"MSG_ChangeTakeOrderStatusForhotel");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only receivers that were created are unregistered.
		if (takeOrderReceiver != null) {
			unregisterReceiver(takeOrderReceiver);
		}
		if (scanOrderReceiver != null) {
			unregisterReceiver(scanOrderReceiver);
		}
		if (preOrderReceiver != null) {
			unregisterReceiver(preOrderReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View bar = findViewById(R.id.insearch_warp);
		EditText editText = (EditText) bar.findViewById(R.id.search_content);
		// Back first closes an open search bar, and only a second back press finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& bar.getVisibility() == View.VISIBLE) {
			CommonUtils.hideKeyboard(context, editText);
			toggleSearchBar();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Returns true for the back key, so it does not reach the default handling.
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalCount) {

	}

	/** 当列表的滚动状态更改时发生回调 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts only while the user is dragging and loading is true.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& loading) {
			emptyTipLayout.setVisibility(View.GONE);
			orderListView.setVisibility(View.VISIBLE);
			// The last position includes the footer, so the condition means the user has reached
			// the end of the list.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& loadedCount >= 20) {
				TextView foottip = ((TextView) footerView
						.findViewById(R.id.TextView_tip));
				ProgressBar footbar = ((ProgressBar) footerView
						.findViewById(R.id.progress));
				foottip.setVisibility(View.VISIBLE);
				foottip.setText("拼命为您加载中，请稍后...");
				queryOrders(footbar, nextPage + 1);
				pageIndex++;
				// Clearing loading stops further drags from requesting the same page until the
				// flag is set back to true.
				loading = false;
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (!NetworkUtils.isAnyNetworkConnected(context)) {
			DialogHelper.showToast(context, "目前尚未联网，请打开网络连接！");
			return false;
		}
		// Reads the tapped order from its date group's orderItems.
		selectedOrder = (OrderInfo) ((OrderInfo) orderAdapter.items
				.get(groupPosition)).orderItems.get(childPosition);

		int comeFrom = -1;
		// Order source types 0, 1 and 2 map to comeFrom 100, 101 and 102, and any other type gives
		// -1.
		if (selectedOrder.orderFromType == 0)
			comeFrom = 100;
		else if (selectedOrder.orderFromType == 1)
			comeFrom = 101;
		else if (selectedOrder.orderFromType == 2)
			comeFrom = 102;

		Intent intent = new Intent(context, HotelOrderDetailActivity.class);
		intent.putExtra("comeFrom", comeFrom);
		// The order goes into the intent as an extra, so OrderInfo must be Serializable or
		// Parcelable.
		intent.putExtra("Order", selectedOrder);

		startActivity(intent);
		return false;
	}

}
