/*
 * Shows a paged list of takeaway restaurants around the cached profile position, narrowed by a
 * distance picked on a seek bar in a popup and by a cuisine picked from a grid. Each filter change
 * resets pageNumber and loadedCount and calls loadTakeaways, which posts a QueryNearTakeaway
 * request whose answer comes back to onResult or onFailure. The fields pageNumber, loadedCount and
 * requestDone are shared between the listeners and those callbacks. A reply of at least 20 rows
 * lets a scroll to the footer fetch the next page, and requestDone holds back scroll and cuisine
 * requests while one is pending.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.adapter.CuisineAdapter;
import com.melberia.adapter.HotelAdapter;
import com.melberia.dao.CuisineDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.Dish;
import com.melberia.model.Restaurant;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as both callbacks for its own requests, so every answer comes back here and is matched by
 * its action name.
 */
public class FriendHomeTakeawayActivity extends Activity implements ResultCallback, FailureCallback {
	
	//外卖筛选栏
	LinearLayout filterLayout;
	RelativeLayout distanceWrapLayout;
	GridView cuisineGrid;
	//距离
	Button distanceButton, cuisineButton, hotelButton;
	private Button hidePopupButton;
	//上下箭头
	Drawable downArrow, upArrow;
	//动画辅助类
	private AnimationHelper animator;
	private ListView takeawayListView;
	HotelAdapter takeawayAdapter;
	ProgressBar progressBar;
	View footerView;
	//上下文
	Context context;
	//距离限制
    int distanceLimit, pageCounter;
    /**
     * Holds the cached user's token rather than a city, and is passed as the first value of every
     * search request.
     */
    private String userCity;
    /**
     * Copied from the cached profile in onCreate and cast to float; they are the origin of the
     * distance search.
     */
    private float longitude, latitude;
    /**
     * -1 means every cuisine and matches the id of the 全部菜系 entry put first in the cuisine grid.
     */
    int cuisineFilter = -1;
    //加载数
    int loadedCount = 0;
    //搜索关键词
    String keyword = "";
    //页码
	int pageNumber = 1;
	//数据请求队列
	private RequestQueue requestQueue;
	//菜式适配器
	CuisineAdapter cuisineAdapter;
	//空提示信息
	private LinearLayout emptyTipLayout;
	//服务请求
	private ServiceRequester netLoader;
	//外卖实体
	Restaurant takeawayList;
	//菜式实体
	Dish cuisine;
	//距离过滤弹出窗口
	PopupWindow distancePopup;
	//是否加载完成
	boolean requestDone = true;
	//用户关系类型变化广播
	private BroadcastReceiver refreshReceiver;

	//将拖动条进度换算为距离（米）
	static int progressToDistance(int progress) {
		int distance = 0;
		// Each band of 25 steps maps onto one distance span: 0 to 24 give 100 to 484 m (12 gives
		// 12*400/25+100 = 292), 25 gives 500, 30 gives 5*500/25+500 = 600, 50 gives 1000 and 60
		// gives 10*1000/25+1000 = 1400.
		switch (progress / 25) {
			case 0:
				distance = progress * 400 / 25 + 100;
				break;
			case 1:
				distance = progress % 25 == 0 ? 500 : progress % 25 * 500 / 25 + 500;
				break;
			case 2:
				distance = progress % 50 == 0 ? 1000 : progress % 25 * 1000 / 25 + 1000;
				break;
			case 3:
				// Only progress 75 itself gives 2000 m; 76 to 99 fall through into case 4 and,
				// like 100, give 999999.
				if (progress % 75 == 0) {
					distance = 2000;
					break;
				}
				//其余进度继续按 case 4 处理
			case 4:
				distance = 999999;
				break;
			// Progress of 125 or more keeps the starting value of 0.
			default:
				break;
		}
		return distance;
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_hometakeaway);
		//初始化变量
        context = this;
        // The application object must be a Location, which hands out the shared request queue that
        // onStop later cancels on.
        requestQueue =((Location) getApplication()).getQueue();
        animator = new AnimationHelper();
        filterLayout = (LinearLayout)findViewById(R.id.include_Filter);
        emptyTipLayout = (LinearLayout)findViewById(R.id.LL_emptyTip);
        hidePopupButton = (Button)findViewById(R.id.btn_hidepopup);
        takeawayListView = (ListView)findViewById(R.id.hoteltakawayListView);
        distanceWrapLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_warp_distance_listview); 
        cuisineGrid = (GridView)findViewById(R.id.GridView_Cuisine);
        distanceButton = (Button)findViewById(R.id.fiter_Distance);
        cuisineButton = (Button)findViewById(R.id.fiter_Cuisine);
        hotelButton = (Button)findViewById(R.id.fiter_Hotel);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        //设置上下箭头
        downArrow = getResources().getDrawable(R.drawable.icon_down);
        upArrow = getResources().getDrawable(R.drawable.icon_pullup);
        // 这一步必须要做,否则不会显示.
        downArrow.setBounds(0, 0, downArrow.getMinimumWidth(),
            downArrow.getMinimumHeight());
        upArrow.setBounds(0, 0, upArrow.getMinimumWidth(),
                upArrow.getMinimumHeight());
        //初始化其他变量
        takeawayAdapter = new HotelAdapter(context, false);
        // The footer is added before setAdapter, which older Android versions require; onResult
        // later fades it in or out and changes its TextView_tip text.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_listview_foot, null);     
        takeawayListView.addFooterView(footerView);
        takeawayListView.setAdapter(takeawayAdapter);
        //各种事件监听
        takeawayListView.setOnItemClickListener(new TakeawayHotelItemClickListener(this, (byte) 0));
        // Both filter tabs share one listener class, which tells them apart by view id.
        distanceButton.setOnClickListener(new TakeawayFilterTabClickListener());
        cuisineButton.setOnClickListener(new TakeawayFilterTabClickListener());     
        LoadingNavHelper.setBackArrowButton(context);
        LoadingNavHelper.setBackButtonText(context,"外卖");
        hidePopupButton.setOnClickListener(new TakeawayBackClickListener());
        hotelButton.setOnClickListener(new TakeawaySortClickListener(this));
        //获取应用中的缓存信息
        AppUtil.getCachedProfile(context);
        AppUtil.getCachedSetting(context);
        AppUtil.getCachedUser(context);
        this.userCity = AppUtil.cachedUser.token;
        this.longitude = (float) AppUtil.cachedProfile.longitude;
        this.latitude = (float) AppUtil.cachedProfile.latitude;
        //设置距离按钮文字
        if (LocationModel.cityCode == AppUtil.cachedSetting.limit && AppUtil.cachedSetting.count != -1) {
			// The saved distance is restored only when LocationModel.cityCode equals
			// cachedSetting.limit and the saved count is not -1; otherwise the button reads 不限距离
			// and distanceLimit is -1.
			distanceButton.setText(CommonUtils.trimZero(String.valueOf(AppUtil.cachedSetting.count)) + "米");
			distanceLimit = AppUtil.cachedSetting.count;
		} else {
			distanceButton.setText("不限距离");
			distanceLimit = -1;
		}
        // Start from the first page with no keyword or cuisine, because loadTakeaways clears the
        // list and shows the full-screen loader only while the pageNumber field is 1.
        this.keyword = "";
        this.loadedCount = 0;
        this.pageNumber = 1;
        this.cuisineFilter = -1;
        //加载外卖
        loadTakeaways(progressBar, distanceLimit, pageNumber, keyword, cuisineFilter);
        //初始化菜式适配器
        cuisineAdapter = new CuisineAdapter(context);
		cuisineGrid.setAdapter(cuisineAdapter);
		// A synthetic entry with id -1 goes to index 0, ahead of the hot cuisines from CuisineDao,
		// so choosing it sets cuisineFilter back to every cuisine.
		Dish aCuisine = new Dish();
		aCuisine.itemName = "全部菜系";
		aCuisine.id = -1;
		cuisineAdapter.items.add(0, aCuisine);
		List<Dish> cuisines = CuisineDao.getHotCuisines(context);
		cuisineAdapter.items.addAll(cuisines);
		cuisineAdapter.notifyDataSetChanged();
		//设置菜式点击事件
		cuisineGrid.setOnItemClickListener(new TakeawayCuisineItemClickListener());
		//设置滚动事件
		takeawayListView.setOnScrollListener(new TakeawayListScrollListener());
		//注册用户关系类型变化广播
		refreshReceiver = new TakeawayRelationTypeReceiver();
		// Each relation-type broadcast only redraws the rows already loaded; onDestroy unregisters
		// this receiver.
		CommonUtils.registerReceiver(context, refreshReceiver, "MSG.didChangedRelationtypes");
	}
	
	//移除用户关系类型变化广播
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if (refreshReceiver != null) {
				unregisterReceiver(refreshReceiver);
			}
		}
	
	/** A filter or sort changed: the next answer is a first page again. */
	final void resetTakeawayPaging() {
		loadedCount = 0;
	}

	/** The next page is on its way: no other page is asked for until it answers. */
	final void showFooterLoading() {
		requestDone = false;
	}

	/**
	 * Collapses the filter strip and puts both tab buttons back to gray with down arrows; the back
	 * key, the cuisine tab and a cuisine pick all use it.
	 */
	final void hideFilterPanel() {
		filterLayout.setVisibility(View.GONE);
		distanceWrapLayout.setVisibility(View.INVISIBLE);
		cuisineGrid.setVisibility(View.INVISIBLE);
		distanceButton.setTextColor(context.getResources().getColor(R.color.gray));
		cuisineButton.setTextColor(context.getResources().getColor(R.color.gray));
		//设置上面文字下面图片
		distanceButton.setCompoundDrawables(null, null, downArrow, null);
		cuisineButton.setCompoundDrawables(null, null, downArrow, null);
	}

	//弹出距离选择窗口
	public void btnEditDistance(View view) {
		// 100 is kept for -1 and for any limit above 2000, such as the 999999 that
		// progressToDistance gives at the top of the bar.
		int seekBarValue = 100;
		//填充布局
		View distanceLayout = getLayoutInflater().inflate(R.layout.pretend_popup_distance, null);
		//隐藏全部
		View hideseek = distanceLayout.findViewById(R.id.hideseek);
		//拖动条
		SeekBar seekBar = (SeekBar) distanceLayout.findViewById(R.id.distance_bar);
		int distanceLimitInitial = distanceLimit;
		//计算拖动条位置
		if(distanceLimitInitial <= 500 && distanceLimitInitial >= 100){
			// Inverts progressToDistance band by band with integer division: 300 m gives
			// (300-100)*25/400 = 12, 800 m gives 25+300*25/500 = 40 and 1500 m gives
			// 50+500*25/1000 = 62.
			seekBarValue = (distanceLimitInitial-100) * 25 / 400 ;
		}else if(distanceLimitInitial <= 1000 && distanceLimitInitial >= 500){
			seekBarValue = 25 + (distanceLimitInitial-500) * 25 / 500 ;
		}else if(distanceLimitInitial <= 2000 && distanceLimitInitial >= 1000){
			seekBarValue = 50 + (distanceLimitInitial-1000) * 25 / 1000 ;
		}else if(distanceLimitInitial <= 2000 && distanceLimitInitial != -1){
			// Reached only for limits below 100 that are not -1, such as 0.
			seekBarValue = 0 ;
		}
		seekBar.setProgress(seekBarValue);
		distanceButton.setTextColor(context.getResources().getColor(R.color.defaultGreen));
		cuisineButton.setTextColor(context.getResources().getColor(R.color.gray));
		distanceButton.setCompoundDrawables(null, null, upArrow, null);
		distancePopup = new PopupWindow(distanceLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		distancePopup.setOutsideTouchable(true);
		// A PopupWindow only closes on outside touches when it has a background drawable, hence
		// the empty BitmapDrawable.
		distancePopup.setBackgroundDrawable(new BitmapDrawable());
		distancePopup.showAsDropDown(distanceButton,0, 2);
		// The hideseek view only closes the popup; the search itself runs when the seek bar thumb
		// is released.
		hideseek.setOnClickListener(new TakeawayDistanceConfirmListener());
		seekBar.setOnSeekBarChangeListener(new TakeawayDistanceSeekBarListener());
	}
	
	/**
	 * Redraws the current rows on a relation-type broadcast without asking the server again.
	 */
	final class TakeawayRelationTypeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//刷新外卖列表
			takeawayAdapter.notifyDataSetChanged();
		}
		
	}
	
	private class TakeawayFilterTabClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.fiter_Distance:
					btnEditDistance(v);
					break;
				case R.id.fiter_Cuisine:
					// The grid's visibility is the toggle state: a hidden grid is shown with the
					// tab green, a shown one is closed through hideFilterPanel together with the
					// rest of the strip.
					if (cuisineGrid.getVisibility() == View.INVISIBLE) {
						cuisineGrid.setVisibility(View.VISIBLE);
						cuisineButton.setTextColor(context.getResources().getColor(R.color.defaultGreen));
						distanceButton.setTextColor(context.getResources().getColor(R.color.gray));
						cuisineButton.setCompoundDrawables(null, null, upArrow, null);
					} else {
						cuisineButton.setTextColor(context.getResources().getColor(R.color.gray));
						hideFilterPanel();
						cuisineGrid.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}	
	}
	
	private final class TakeawayCuisineItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// A pick is ignored while a page request is pending; the flag is set here and cleared
			// again in onResult or onFailure.
			if (requestDone == true) {
				requestDone = false;	
				hideFilterPanel();
			    // Position 0 is the 全部菜系 entry, so its id -1 clears the cuisine filter.
			    cuisine = (Dish) ((CuisineAdapter)cuisineGrid.getAdapter()).items.get(position);
			    cuisineButton.setText(cuisine.itemName);
			    cuisineFilter = cuisine.id;
			    // Both fields are reset before the call, since loadTakeaways clears the list by
			    // the pageNumber field and onResult replaces rather than appends on page 1.
			    loadedCount = 0;
			    pageNumber = 1;
			    loadTakeaways(progressBar, distanceLimit, pageNumber, keyword,cuisineFilter);
			}
		}
		
	}

	//离开页面后跳回到首页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a visible filter strip and only finishes the screen when none is
		// showing; other keys get the default handling, and returning true marks the key as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && filterLayout.getVisibility() == View.VISIBLE) {
			hideFilterPanel();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	final class TakeawayDistanceConfirmListener implements OnClickListener {
		
		@Override
		public void onClick(View v){
			// distancePopup is created in btnEditDistance, so this only runs on a popup that is
			// showing; it restores the tab look and closes the popup.
			distanceButton.setTextColor(context.getResources().getColor(R.color.gray));
			//设置上面文字下面图片
			distanceButton.setCompoundDrawables(null, null, downArrow, null);
			distancePopup.dismiss();
		}	 
	}
	final class TakeawayDistanceSeekBarListener
			implements OnSeekBarChangeListener {
		
		/**
		 * A full bar means no distance limit (-1); any other position goes through
		 * progressToDistance, so progress 60 sets 1400 m. Text and limit update live while
		 * dragging, but nothing is loaded until the thumb is released.
		 */
		@Override
		public void onProgressChanged(SeekBar v, int p, boolean f) {
			// 求出拖动条值占总长的比例
			float percent = v.getProgress() / (float) v.getMax();
			// 更改按钮文本域
			if(percent == 1){
				distanceButton.setText("不限距离");	
				distanceLimit = -1;
			}else{
				int text = progressToDistance(v.getProgress());
				distanceButton.setText(CommonUtils.trimZero(String.valueOf(text))+"米");
				distanceLimit = text;			
			}						
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar v) {
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar v) {
			// Releasing the thumb restarts from page 1 with the limit set while dragging.
			loadedCount = 0;
			pageNumber = 1;
			loadTakeaways(progressBar,distanceLimit,pageNumber, keyword,cuisineFilter);	
		}
	}
	
	//离开页面时取消本页面发出的请求
	 @Override
	protected void onStop() {
		 // Volley's cancelAll drops requests on the shared queue that carry this activity as their
		 // tag.
		 requestQueue.cancelAll(this);
		 super.onStop();
	}
	 
	/**
	 * Wired to hidePopupButton; it closes the screen.
	 */
	final class TakeawayBackClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	/*
	 * 外卖界面滚动事件,载入更多
	 */
	private final class TakeawayListScrollListener implements OnScrollListener {
		
		/**
		 * Set by onScroll and read when the scroll state changes, because the scroll callback
		 * alone cannot tell a finger drag from a fling.
		 */
		private boolean isBottom = false;
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page is fetched only when the footer is reached, the last answer held a
			// full page of 20 or more rows and no request is pending; onResult zeroes loadedCount
			// at 100 rows or on an empty later page, which stops further paging.
			if (isBottom && loadedCount >= 20) {
				if (requestDone) {
					requestDone = false;						
					// The page is raised before the request; onFailure lowers it back so the next
					// scroll asks for the same page again.
					pageNumber++;
					loadTakeaways(progressBar, distanceLimit, pageNumber, keyword,cuisineFilter);
				}				                     
			}
		}
		
		/*	最后一个可见项为列表最后一项时视为滚动到底部，
		增加totalItemCount>0条件判定，排除列表为空的情况
		*/
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
			
			// totalItemCount includes the footer row, so this is true once the footer itself is in
			// view.
			int lastItemId = takeawayListView.getLastVisiblePosition();
			if(lastItemId == (totalItemCount - 1)&& totalItemCount > 0) {
				// 已经滚动到底部，但是不能确定此刻是手动还是惯性滚动
				isBottom = true;
			}else{
				isBottom = false;
			}
		}
		
	}
	
	/**
	 * Posts one QueryNearTakeaway request with the user token, the profile coordinates, the
	 * distance limit, cachedSetting.limit, the page, the keyword and the cuisine id; a new
	 * ServiceRequester is made for each call with this activity as both result and failure
	 * callback.
	 */
	final void loadTakeaways(ProgressBar progressBar, int distanceLimit, int pageNumber, String keyword, int cuisineType) {
		emptyTipLayout.setVisibility(View.INVISIBLE);
		//初始化
		netLoader = new ServiceRequester(context, requestQueue, this, this);
		ImageView imgProgressBar = (ImageView)findViewById(R.id.CusImaProgressBar);
		//第一页
		if (this.pageNumber == 1) {
			// Page 1 empties the list at once and uses the spinning image; later pages keep their
			// rows and use the bottom progress bar.
			takeawayAdapter.items.clear();
			takeawayAdapter.notifyDataSetChanged();
			//添加动态旋转图片
			netLoader.setLoadingOptions("正在搜索中，请稍后...", imgProgressBar, true);	
		} else {
			//非第一页使用底部进度条
			netLoader.progressView = progressBar;
		}
		//生成请求数据
		JSONObject params = RequestBuilder.buildNearbyHotelSearchRequest(userCity,latitude,longitude, distanceLimit, AppUtil.cachedSetting.limit, pageNumber,keyword,cuisineType);
		/** 发出请求开始查找 */
		netLoader.postJsonRequest("QueryNearTakeaway", params);
	}

	@Override
	public final void onFailure(String action) {
		if ("QueryNearTakeaway".equals(action)) {
			// Releases the pending flag so scrolling or a cuisine pick can request again.
			requestDone = true;
			// Undoes the increment made before a next-page request, so the failed page is asked
			// for again.
			if (pageNumber > 1) {
				pageNumber--;
			}
			// The empty tip shows only when no rows are listed; rows from earlier pages stay
			// visible.
			if (takeawayAdapter.items.size() == 0) {
				emptyTipLayout.setVisibility(View.VISIBLE);
			} else {
				emptyTipLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onResult(String action, ApiResponse response) {
		if ("QueryNearTakeaway".equals(action)) {
			// Cleared for every answer to this action, whether or not it succeeded.
			requestDone = true;
			if (!response.success) {
				response.showMessage(context, Toast.LENGTH_SHORT);//Toast显示消息
				if (takeawayAdapter.items.size() == 0) {
					emptyTipLayout.setVisibility(View.VISIBLE);
				}
				//验证失败，需重新登录
				if (-3==response.code) {
					CommonUtils.logout(context);
					finish();//Activity退出
				}
			} else {
				//开始加载搜索到的外卖数据
				if (!CommonUtils.isEmpty(response.hint)) {
					
					// response.hint carries the restaurant data; an empty hint goes to the no-data
					// branch below.
					List<Restaurant> list = Restaurant.parseRestaurants(response.hint, true);
					
					//保存商家
					if (this.pageNumber == 1) {							
						// On page 1 the adapter takes the parsed list as its own; the clear only
						// empties the old list.
						takeawayAdapter.items.clear();
						takeawayAdapter.items = list;//第一页直接使用返回的商家列表
					} else {
						takeawayAdapter.items.addAll(list);//后续页追加
					}	
					takeawayAdapter.notifyDataSetChanged();//列表进行更新
					// Holds this page's size, not the total: 20 rows means more may follow, 13
					// rows means the last page.
					loadedCount = list.size();								
					if (takeawayAdapter.items.size() == 0) {
						emptyTipLayout.setVisibility(View.VISIBLE);
					} else {
						emptyTipLayout.setVisibility(View.GONE);
					}
					TextView footText=(TextView)footerView.findViewById(R.id.TextView_tip);
					footText.setVisibility(View.VISIBLE);						
					//显示或隐藏页脚
					if (loadedCount >= 20) {
						footText.setText("上拉加载更多...");
						animator.fadeIn(footerView, 400, 0);
					} else {
						footText.setText("已加载全部");
						animator.fadeOut(footerView, 400, 500);
					}
					// At exactly 100 rows, such as five full pages of 20, loadedCount is set to 0
					// so the scroll listener asks for no further page.
					if (takeawayAdapter.items.size() == 100) {
						footText.setText("已加载全部");
						loadedCount = 0;
						animator.fadeOut(footerView, 400, 500);
					}
				} else {					
					//当前页没有数据
					if (this.pageNumber != 1) {
						//通过标记显示已加载全部
						TextView footText=(TextView)footerView.findViewById(R.id.TextView_tip);
						// An empty later page marks the end: loadedCount 0 stops paging, and
						// pageNumber keeps the empty page's number.
						footText.setVisibility(View.VISIBLE);
						loadedCount = 0;
						footText.setText("已加载全部");
						animator.fadeOut(footerView, 400, 500);
				    } else {
				    	// An empty first page gets a fresh empty list and shows the empty tip.
				    	takeawayAdapter.items = new ArrayList<Restaurant>();
				    	takeawayAdapter.notifyDataSetChanged();							
						emptyTipLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

}
