/*
 * Shows the user's orders in an expandable list grouped by day, across five tabs picked from an
 * option popup: takeout, scan, pre-order, recent and unread. Each tab keeps its own LiveOrderState
 * in tabs (adapter, paging counters, flags), indexed by currentTab, so switching back to a loaded
 * tab reuses its rows. loadOrders posts a QueryMyOrderListSP1 request. onResult parses the reply,
 * regroups it by date into the tab's adapter and refreshes the footer through updateFooter.
 * Scrolling to the bottom asks for the next page while the previous page was a full 20 rows, up to
 * 100 rows in all. Tapping an order opens a detail screen chosen by its orderFromType.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.adapter.OrderExpandableAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.OrderInfo;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FriendLiveOrderActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener,ExpandableListView.OnChildClickListener,com.melberia.utils.ResultCallback, com.melberia.utils.FailureCallback{
	Context context;
	private ExpandableListView listView;
	private OrderExpandableAdapter orderListAdapter;
	private ServiceRequester requestHelper;
	private View footerView;
	private AnimationHelper footerAnimator;
	/**
	 * Activity-wide gate for scroll loading, separate from each tab's canLoadMore: cleared when a
	 * next page is requested, and set again by any order-query reply, by onFailure and by a tab
	 * switch.
	 */
	private boolean canLoadMore = true;
    private String startDate;
    private String endDate;
	/**
	 * One LiveOrderState per tab, in the order built in onCreate; a tab's index here is the number
	 * stored in currentTab by onClick and tested for 4 in loadOrders.
	 */
	List tabs = new ArrayList();
    int currentTab = 0;
    boolean popupShowing =false;
    private com.android.volley.RequestQueue requestQueue;
	/**
	 * The last tapped order and its row view, saved by onChildClick along with the group and child
	 * positions written onto the order.
	 */
	OrderInfo selectedOrder;
	View clickedChildView;
	private BroadcastReceiver statusReceiver;
	private BroadcastReceiver finishReceiver;
	/**
	 * Requests one page for the current tab starting at the given row position: 1 for the first
	 * page, lastPosition+1 after that. A tab whose canLoadMore is still set gets the loading
	 * indicator with a message; otherwise the footer shows its in-progress text. This activity is
	 * passed as both callbacks, so the reply arrives in onResult or onFailure.
	 */
	private void loadOrders(int offset)	{
		requestHelper = new ServiceRequester(context, requestQueue, this,this);
		ImageView iv_load = (ImageView) this.findViewById(R.id.CusImaProgressBar);
		if(((LiveOrderState)tabs.get(currentTab)).canLoadMore){
			requestHelper.setLoadingOptions("正在搜索中，请稍后...",iv_load, true);
		}
		else{
			updateFooter(false, false);
		}
		
		// the unread tab queries with its own state code; opened from a shop's page, only that
		// shop's orders are listed
		int state = currentTab ==4?-4:-3;
		// hotelID falls back to -1 when the intent has no such extra; the tab's type and the start
		// row are sent along with the date range set in onCreate.
		JSONObject request = RequestBuilder.buildOrderListQueryRequest(AppUtil.cachedUser.token, getIntent().getIntExtra("hotelID", -1), "", startDate, endDate, state, ((LiveOrderState)tabs.get(currentTab)).type, offset);
		requestHelper.postJsonRequest("QueryMyOrderListSP1", request);
		
		}
	/**
	 * onResult and onClick pass the tab's loading flag first and its enabled flag second. With
	 * loadOver false the footer shows the in-progress text and spinner. With loadOver true, a true
	 * first argument means nothing more will come: an empty tab whose canLoadMore is still set
	 * shows the no-orders view instead of the tip, and any other tab shows all loaded and fades
	 * the footer out. A false first argument shows the pull-up hint and fades the footer in.
	 */
	private void updateFooter(boolean canLoadMore,boolean loadOver){
		((LinearLayout)this.findViewById(R.id.no_orders)).setVisibility(View.GONE);
		TextView tv_tip = (TextView) footerView.findViewById(R.id.TextView_tip);
		ProgressBar progress = (ProgressBar) footerView.findViewById(R.id.progress);
		tv_tip.setVisibility(View.VISIBLE);
		if(loadOver){
			progress.setVisibility(View.INVISIBLE);
			if(canLoadMore)	{
				if(((LiveOrderState)tabs.get(currentTab)).adapter.items.size()==0&&((LiveOrderState)tabs.get(currentTab)).canLoadMore){
					((LinearLayout)this.findViewById(R.id.no_orders)).setVisibility(View.VISIBLE);
					tv_tip.setVisibility(View.GONE);
				}
				else{
					tv_tip.setText("已加载全部");
					footerAnimator.fadeOut(footerView, 100, 200);
				}
			}
			else{
				tv_tip.setText("上拉加载更多...");
				footerAnimator.fadeIn(footerView, 100, 0);
			}
		}
		else{
			tv_tip.setText("拼命为您加载中，请稍后...");
			progress.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public final void onFailure(String arg1) {
		// Only re-opens scroll loading; the tab's counters and items stay as they were, so the
		// same start row is asked for on the next scroll.
		canLoadMore = true;
	}
	@Override
	public final void onResult(String action, ApiResponse result) {
		if("QueryMyOrderListSP1".equals(action)){
			// Any reply to the order query re-opens scroll loading, even an unsuccessful one.
			canLoadMore = true;
			if(!result.success) {
				// Code -3 logs the user out and closes this screen; other failures are dropped
				// without a message.
				if(result.code == -3) {
					CommonUtils.logout(this.context);
					this.finish();
				}
				
			} else{
					// An empty detail ends paging for the tab: the counters are reset and loading
					// is set, so the footer shows all loaded, or the no-orders view for an empty
					// tab.
					if(CommonUtils.isBlank(result.detail)){
						((LiveOrderState)tabs.get(currentTab)).offset = 0;
						((LiveOrderState)tabs.get(currentTab)).total = 0;
						((LiveOrderState)tabs.get(currentTab)).loading = true;
						updateFooter(((LiveOrderState)tabs.get(currentTab)).loading,((LiveOrderState)tabs.get(currentTab)).enabled);
					}
					if(!CommonUtils.isBlank(result.detail)){
						List orders = OrderInfo.parseOrderList(result.detail);
						((LiveOrderState)tabs.get(currentTab)).lastPosition+=orders.size();
						((LiveOrderState)tabs.get(currentTab)).offset =orders.size();
						// A page under 20 rows is the last one; for example 13 rows sets loading,
						// so the footer reports all loaded.
						if(((LiveOrderState)tabs.get(currentTab)).offset < 20){
								((LiveOrderState)tabs.get(currentTab)).loading = true;
							}
						else{
							((LiveOrderState)tabs.get(currentTab)).loading = false;
						}
						List tempList;
						if(orders!=null&& orders.size()!=0){
							// merge the last date group with the new page so a day is not split
							if(orderListAdapter!=null&&orderListAdapter.items.size()>0){
								List childItems = ((OrderInfo)orderListAdapter.items.get(orderListAdapter.items.size()-1)).orderItems;
								orderListAdapter.items.remove(orderListAdapter.items.size()-1);
								orders.addAll(0, childItems);
							}
							else if(orderListAdapter==null&&
									!((LiveOrderState)tabs.get(currentTab)).canLoadMore&&
									((LiveOrderState)tabs.get(currentTab)).adapter.items.size()>0){
								List childItems = ((OrderInfo)(((LiveOrderState)tabs.get(currentTab)).adapter.items.get(((LiveOrderState)tabs.get(currentTab)).adapter.items.size()-1))).orderItems;
								((LiveOrderState)tabs.get(currentTab)).adapter.items.remove(((LiveOrderState)tabs.get(currentTab)).adapter.items.size()-1);
								orders.addAll(0, childItems);
							}
							tempList= new ArrayList();
							// dateTemp only records which dates already have a group; its values
							// are never read.
							HashMap dateTemp = new HashMap(); 
							// group the orders by their date
							for(OrderInfo order :(List<OrderInfo>)orders)
	    				    {
	    				    	// The key is the part of addDate before "T", reformatted as
	    				    	// yyyy-MM-dd. Groups keep the order in which each date first
	    				    	// appears, and the inner loop gathers every order with that date;
	    				    	// dates A, A, B, A give group A with three orders and group B with
	    				    	// one.
	    				    	String date = CommonUtils.formatDate(order.addDate.split("T")[0], null, "yyyy-MM-dd");
	    				    	if(!dateTemp.containsKey(date)){
	    				    		dateTemp.put(date, date);
	    				    		OrderInfo singleOrder = new OrderInfo();
	    				    		singleOrder.addDate = date;
	    				    		singleOrder.orderItems = new ArrayList();
	    				    		
	    				    		for(OrderInfo order2 :(List<OrderInfo>)orders)
	    		    			    {
	    				    			if(CommonUtils.formatDate(order2.addDate.split("T")[0], null, "yyyy-MM-dd").equals(date))
	    				    				singleOrder.orderItems.add(order2);
	    		    			    }
	    				    		tempList.add(singleOrder);
	    				    	}
	    			        }
						}
						else{
							tempList= new ArrayList();
						}
						// total still holds the previous page's size here because it is updated
						// below, so rows are appended only after a full 20-row page; otherwise the
						// grouped rows replace the tab's list.
						if(((LiveOrderState)tabs.get(currentTab)).total>=20&&
								((LiveOrderState)tabs.get(currentTab)).offset>0){
							((LiveOrderState)tabs.get(currentTab)).adapter.items.addAll(tempList);
						}
						else{
							((LiveOrderState)tabs.get(currentTab)).adapter.items = tempList;
						}
						
						((LiveOrderState)tabs.get(currentTab)).adapter.notifyDataSetChanged();
						// When the previous page size held in total is under 20, the tab's
						// canLoadMore is cleared. Its later requests then use the footer instead
						// of the loading indicator and take the group-merge path above.
						if(((LiveOrderState)tabs.get(currentTab)).total < 20 ){
							((LiveOrderState)tabs.get(currentTab)).canLoadMore = false;
						}
						((LiveOrderState)tabs.get(currentTab)).adapter.notifyDataSetChanged();
						// Only the first day group is expanded, and only when the tab has any
						// group.
						if(((LiveOrderState)tabs.get(currentTab)).adapter.items.size()>0){
							listView.expandGroup(0);
						}
						((LiveOrderState)tabs.get(currentTab)).total = ((LiveOrderState)tabs.get(currentTab)).offset;
						updateFooter(((LiveOrderState)tabs.get(currentTab)).loading,((LiveOrderState)tabs.get(currentTab)).enabled);
						
						// At exactly 100 received rows, setting loading and zeroing total stops
						// scroll requests and makes later footer updates report all loaded.
						if(((LiveOrderState)tabs.get(currentTab)).lastPosition==100){
							((LiveOrderState)tabs.get(currentTab)).loading = true;
							((LiveOrderState)tabs.get(currentTab)).total =0;
						}
					}
					
				}
			}
		}
		/**
		 * Opens the detail screen for the tapped order, or only shows a toast when no network is
		 * connected.
		 */
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if(!com.melberia.utils.NetworkUtils.isAnyNetworkConnected(context)){
				com.melberia.utils.DialogHelper.showToast(
			            context, "目前尚未联网，请打开网络连接！");
				}
				else{
					int orderType;
					// orderListAdapter is used when set; otherwise the order comes from the
					// current tab's adapter, where the group is a day and the child is the order's
					// place within that day.
					if(orderListAdapter!=null){
						selectedOrder =(OrderInfo) ((OrderInfo) orderListAdapter.items.get(groupPosition)).orderItems.get(childPosition);
						orderType = ((OrderInfo) ((OrderInfo) orderListAdapter.items.get(groupPosition)).orderItems.get(childPosition)).orderFromType;
					}
					else{
						selectedOrder =(OrderInfo) ((OrderInfo)(((LiveOrderState)tabs.get(currentTab)).adapter.items.get(groupPosition))).orderItems.get(childPosition);
						orderType = selectedOrder.orderFromType;
					}
					// The positions go onto the order object, and that object is then put into the
					// intent extras.
					selectedOrder.groupPosition = groupPosition;
					selectedOrder.childPosition = childPosition;
					clickedChildView = v;
					// A nonzero msgCount is cleared and the row redrawn through the tab's adapter
					// before the detail screen opens.
					if(selectedOrder.msgCount != 0) {
						selectedOrder.msgCount = 0;
						 ((LiveOrderState)tabs.get(currentTab)).adapter.refreshChildView(groupPosition, childPosition, v);
					}
					Intent intent;
					// orderFromType picks the screen. Types 0 and 1 both open
					// FriendTakeOrScanOrderDetailActivity under the orderModel key, with
					// isTakeAway added only for 0. Type 2 opens FriendPreOrderDetailActivity under
					// preOrder. Any other value opens nothing.
					switch(orderType){
						case 0:
							 intent = new Intent(context, FriendTakeOrScanOrderDetailActivity.class);
							 intent.putExtra("isTakeAway", true);
						     intent.putExtra("orderModel", selectedOrder);
						     startActivity(intent);
						break;
						case 1: 
							 intent = new Intent(context, FriendTakeOrScanOrderDetailActivity.class);
						     intent.putExtra("orderModel", selectedOrder);
						     startActivity(intent);
						break;
						case 2: intent = new Intent(context, FriendPreOrderDetailActivity.class);
					       intent.putExtra("preOrder" , selectedOrder);
					       startActivity(intent);
						break;
						default:break;
					}
				}
			// Returns false whether or not a screen was opened.
			return false;
		}
		/**
		 * Handles the five tab buttons of the option popup: closes the popup and the loading
		 * indicator, drops any pending order query, then switches currentTab and the title.
		 */
		@Override
		public void onClick(View v) {
			AppUtil.toggleOptionPopup((Activity)context);
			if(requestHelper!=null)
				requestHelper.dismissLoading();
			// Pending requests tagged with the action name are cancelled; onResult always writes
			// into whichever tab is current when a reply arrives.
			requestQueue.cancelAll("QueryMyOrderListSP1");
			canLoadMore = true;
			// Button ids map to tab indexes: today is takeout (0), yestoday scan (1), recently
			// pre-order (2), customday recent (3), item_5 unread (4). Any other id keeps the
			// current tab.
			switch (v.getId()) {
			
	        case R.id.today:{
	        	
	        	LoadingNavHelper.setBackButtonText(context, "外卖订单");
	            currentTab = 0;
	        }
	            
	            break;
	        case R.id.yestoday:
	        {
	        	
	        	LoadingNavHelper.setBackButtonText(context, "扫码订单");
	            currentTab = 1;
	        }
	            
	            break;
	        case R.id.recently:
	        {
	        	LoadingNavHelper.setBackButtonText(context, "预定订单");
	            currentTab = 2;
	        }
	            break;
	        case R.id.customday:
	        {
	        	LoadingNavHelper.setBackButtonText(context, "最近订单");
	            currentTab = 3;
	        }
	            break;
	        case R.id.item_5:
	        {
	        	LoadingNavHelper.setBackButtonText(context, "未读订单");
	            currentTab = 4;
	        }
	            break;
	        default:
	            break;
	        }
			
			// A tab is fetched only while it has no rows; a tab that already has rows is shown
			// from its kept adapter without a new request.
			if(((LiveOrderState)tabs.get(currentTab)).adapter.items.size()==0){
				loadOrders(1);
			}
			
			
			// The adapter is swapped right away; if a request was just sent, its rows appear later
			// through notifyDataSetChanged in onResult.
			listView.setAdapter(((LiveOrderState)tabs.get(currentTab)).adapter);
			
			if(((LiveOrderState)tabs.get(currentTab)).adapter.items.size()>0){
				listView.expandGroup(0);
			}
			updateFooter(((LiveOrderState)tabs.get(currentTab)).loading,((LiveOrderState)tabs.get(currentTab)).enabled);
			
		}
		  /**
		   * Sets up the header, option popup, list and footer, then builds the five tab states and
		   * starts on the recent-orders tab with a first-page request.
		   */
		  @Override
		  protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.activity_friend_order);
		        context = this;
		        footerAnimator = new AnimationHelper();
		        requestQueue = ((Location)getApplication()).getQueue();
		        AppUtil.getCachedUser(context);
		        LoadingNavHelper.showProgress(context);
		        LoadingNavHelper.setBackButtonText(context, "最近订单");
		        // query range: from one year before tomorrow up to tomorrow
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	            Calendar calendar = Calendar.getInstance();
	            // Both ends use yyyy-MM-dd: the end is tomorrow's date, and the start is that same
	            // calendar day one year earlier.
	            calendar.add(Calendar.DATE, 1);
	            endDate = sdf.format(calendar.getTime());
	            calendar.add(Calendar.YEAR, -1);
                startDate = sdf.format(calendar.getTime());
		        View rightPopup = findViewById(R.id.optionWarp);
    	        rightPopup.setVisibility(View.GONE);
    	        Button todayButton = (Button) findViewById(R.id.today);
    	        Button shipDateBtn = (Button) this.findViewById(R.id.yestoday);
    	        Button recentlyBtn = (Button) this.findViewById(R.id.recently);
    	        Button customDayBtn = (Button) this.findViewById(R.id.customday);
    	        Button unreadBtn = (Button) this.findViewById(R.id.item_5);
    	        this.findViewById(R.id.item_5).setVisibility(View.VISIBLE);
    	        this.findViewById(R.id.popup_lastline).setVisibility(View.VISIBLE);
    	        todayButton.setText("外卖单");
                shipDateBtn.setText("扫码单");
                recentlyBtn.setText("预订单");
                customDayBtn.setText("最近订单");
                unreadBtn.setText("未阅读订单");
    	        todayButton.setOnClickListener(this);
                shipDateBtn.setOnClickListener(this);
                recentlyBtn.setOnClickListener(this);
                customDayBtn.setOnClickListener(this);
                unreadBtn.setOnClickListener(this);
                LoadingNavHelper.setRightImageButton(context,
                        R.drawable.icon_righttop_more, new LiveOrderCollapseClickListener(this));
                findViewById(R.id.popup_option).setOnClickListener(new LiveOrderExpandClickListener(this));
		        listView = (ExpandableListView) this.findViewById(R.id.takeAway_listView);
		        listView.setOnChildClickListener(this);
		        // The footer is added before any adapter is set; it holds the tip text and spinner
		        // that updateFooter changes.
		        View footer = LayoutInflater.from(context).inflate(R.layout.item_listview_foot, null);
		        footerView = footer;
		        listView.addFooterView(footerView);
		        listView.setOnScrollListener(this); 
		        // The order of the tabs.add calls below fixes each tab's index; the recent and
		        // unread tabs are both built with -1 and differ only by the state code chosen in
		        // loadOrders.
		        LiveOrderState takeAwayState  = new LiveOrderState(this,0);
		        LiveOrderState scanState  = new LiveOrderState(this,1);
		        LiveOrderState preOrderState  = new LiveOrderState(this,2);
		        LiveOrderState recentOrderState  = new LiveOrderState(this,-1);
		        LiveOrderState unreadOrderState  = new LiveOrderState(this,-1);
		        tabs.add(takeAwayState);
		        tabs.add(scanState);
		        tabs.add(preOrderState);
		        tabs.add(recentOrderState);
		        tabs.add(unreadOrderState);
		        // Tab 3 is the recent-orders tab, matching the title set above.
		        currentTab = 3;
		        loadOrders(1);
		        listView.setAdapter(((LiveOrderState)tabs.get(currentTab)).adapter);
		        // Both receivers are registered by action name here and unregistered in onDestroy.
		        finishReceiver = new LiveOrderFinishReceiver(this);
		        CommonUtils.registerReceiver(context, finishReceiver, "MSG_OrderFinish");
				statusReceiver = new LiveOrderStatusReceiver(this);
		        CommonUtils.registerReceiver(context, statusReceiver, "MSG_ChangeOrderStatusForFriend");
		    }
			@Override
			protected void onDestroy() {
				super.onDestroy();
				// The null checks skip any receiver that was never created.
				if(statusReceiver!=null)
					unregisterReceiver(statusReceiver);
				if(finishReceiver!=null)
					unregisterReceiver(finishReceiver);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			/**
			 * Loads the next page on a touch scroll while the last list item, which is the footer,
			 * is visible and no page request is pending. For example, after two pages of 20 rows,
			 * lastPosition is 40 and the next request starts at row 41.
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL&&canLoadMore && view.getLastVisiblePosition() == view.getCount()-1) {
					// 已加载到100条时不再请求
					if(((LiveOrderState)tabs.get(currentTab)).lastPosition>=100){
						updateFooter(true, true);
					}
					// 上一页满20条时继续加载
					else if(((LiveOrderState)tabs.get(currentTab)).total>=20){
						canLoadMore = false;
						loadOrders(((LiveOrderState)tabs.get(currentTab)).lastPosition+1);
					}
				}
			} 
			@Override
			protected void onStop() {
				// Cancels requests tagged with this activity once it is no longer visible.
				requestQueue.cancelAll(this);
		        super.onStop();
		    }
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				
				
				// Back with the option popup open only toggles the popup closed; back otherwise
				// finishes the activity. The method returns false for every key, including the
				// ones it acts on.
				View popUp = findViewById(R.id.popup_option);
				//自己控制按钮popup和退出app
				if(keyCode ==KeyEvent.KEYCODE_BACK&&popUp.getVisibility() == View.VISIBLE)
				{
					AppUtil.toggleOptionPopup((Activity)context);
					popupShowing = true;
				}
				else if(keyCode ==KeyEvent.KEYCODE_BACK){
					this.finish();
				}
				return false;
			}
			
}
