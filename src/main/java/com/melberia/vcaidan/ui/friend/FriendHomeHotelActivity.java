/*
 * Shows a paged list of restaurants for one category, picked by the "methodTag" intent extra, with
 * an area/distance panel and a cuisine grid that narrow the search. onCreate fills the filter
 * adapters from cached settings and local DAOs, then sends the first page request through
 * searchHotelByName or searchHotelByDishClass. Each request goes through a ServiceRequester that
 * calls back into onResult or onFailure, and the tag string picks the branch there. The fields
 * pageNo, loading and loadedCount hold the paging state: loading is cleared while a page is
 * pending, and loadedCount is zeroed once no further page is expected.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.adapter.AreaAdapter;
import com.melberia.adapter.CuisineAdapter;
import com.melberia.adapter.DistanceAdapter;
import com.melberia.adapter.HotelAdapter;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.CuisineDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.Category;
import com.melberia.model.DictNode;
import com.melberia.model.Dish;
import com.melberia.model.Restaurant;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own result and failure callback, so every request started here is answered in
 * onResult or onFailure under the tag it was posted with.
 */
public class FriendHomeHotelActivity extends Activity implements ResultCallback, FailureCallback {

	Context context;
	/**
	 * Shared Volley queue taken from the application object; onStop cancels this activity's
	 * requests on it.
	 */
	com.android.volley.RequestQueue requestQueue; //请求队列
	ServiceRequester requester; //请求对象
	
	//listview
	private ListView hotelListView; 
	/**
	 * Holds the restaurant rows; onResult either replaces its items list (first page) or appends
	 * to it (later pages).
	 */
	HotelAdapter  hotelAdapter;
	
	private ImageView loadingImage; 
	private LinearLayout emptyTipLayout; //无结果提示布局view
	
	//过滤条件：菜系
	GridView cuisineGrid;    
	CuisineAdapter cuisineAdapter;
	
	//过滤条件：距离(区域)
	ListView areaListView;			//区域ListView
	ListView distanceListView;	  //距离ListView列表
	AreaAdapter areaAdapter;
	DistanceAdapter distanceAdapter;	
	
	//controls
	Button distanceButton;    //距离按钮
    Button cuisineButton;      //菜系按钮
    Button hotelButton;  //饭店按钮
    RelativeLayout distanceLayout;  //过滤浮动菜单
    LinearLayout distanceContainer;  //距离浮动菜单
    LinearLayout filterLayout;  //过滤浮动菜单
    ProgressBar progressBar;  //用于加载更多的数据提示
    View footerView;   //listview的 footer view
	
	//箭头
	Drawable arrowUp;  
	Drawable arrowDown; 
	     
	//动画助手类
	private AnimationHelper animHelper;
	
	int offset = 0;
	
	/**
	 * Preset row indices; no code in this class reads them.
	 */
	int lastSubAreaRow = 3;
	int lastAreaRow = 0;
	
	String methodTag; //来源标签：WineHotel、BarAndKTV、CoffeeAndTea、BreadAndWestern
	String cityId;
	private float latitude;
	private float longitude;
	
	Dish dishSort = new Dish();  //菜系分类
	DictNode areaSort = new DictNode();    //行政区域分类
	/**
	 * Its id is sent as the areaid argument of both search requests; onCreate sets it to -1.
	 */
	Category distanceSort = new Category();//距离分类
	
	//请求参数
	int pageNo = 1;
	int distance; //距离(米)
	int selectedId = -1; //筛选条件。
	String searchKeyword; //搜索关键字
	/**
	 * True when no page request is pending; showFooterLoading clears it, and every list result or
	 * failure sets it back.
	 */
	boolean loading = true;
	/**
	 * Row count of the last page received, or 0 once the list is known to be complete.
	 */
	int loadedCount; //本次加载的数据条目
	Restaurant hotelData = null; //单个饭店的数据
	private BroadcastReceiver changeReceiver;  
	int selectedAreaIndex;
	
	
	/** A filter changed: the next answer is a first page again. */
	final void resetPaging() {
		loadedCount = 0;
	}

	/** The next page is on its way: no other page is asked for until it answers. */
	final void showFooterLoading() {
		// Both list branches of onResult and both list branches of onFailure set the flag back to
		// true.
		loading = false;
	}

	/** 按名称搜索饭店 */
	final void searchHotelByName(ProgressBar padBar, int distance, int cityid, int areaid, String keyword, int pageNo, int selectedid) {
		emptyTipLayout.setVisibility(View.INVISIBLE);
		// A new requester is built for each call, with this activity as both the result and the
		// failure callback.
		requester = new ServiceRequester(context, requestQueue, this, this);
		// Checks the field pageNo, not the pageNo argument; the argument only goes into the
		// request body.
		if (this.pageNo == 1) {
			footerView.findViewById(R.id.TextView_tip).setVisibility(View.INVISIBLE);
			requester.setLoadingOptions("正在搜索中，请稍后...", loadingImage, false);
		} else {
			// Later pages report progress on the progress bar that is passed in, not on the
			// full-screen loading image.
			requester.progressView = padBar;
		}
		// POST参数设定
		JSONObject params = RequestBuilder.buildHotelSearchRequest(cityId, "", latitude, longitude, distance,
									cityid, areaid, keyword, pageNo, selectedid);
		// 调用异步请求
		requester.postJsonRequest("QueryHotelByName", params);
	}

	/** 按分类搜索饭店 */
	final void searchHotelByDishClass(String classId, int distance, int cityid, int areaid, int pageNo, int selectedid) {
		emptyTipLayout.setVisibility(View.INVISIBLE);
		// Unlike the name search, later pages get no progress view here; only page 1 sets loading
		// options.
		requester = new ServiceRequester(context, requestQueue, this, this);
		if (this.pageNo == 1) {
			footerView.findViewById(R.id.TextView_tip).setVisibility(View.INVISIBLE);
			requester.setLoadingOptions("正在搜索中，请稍后...", loadingImage, false);
		}
		// POST参数设定
		JSONObject params = RequestBuilder.buildDishSearchRequest(cityId, classId, latitude, longitude, distance,
									cityid, areaid, pageNo, selectedid);
		// 调用异步请求
		requester.postJsonRequest("QueryHotelByDishClass", params);
	}

	/** 创建距离列表 */
	static List<Category> buildDistanceList() {
		// Builds five entries in a fixed order, 100m to whole city, all with id -1, so a choice is
		// known only by its position 0–4, matching the indices onCreate picks from the cached
		// distance.
		List<Category> items = new ArrayList<Category>();
		Category item = new Category();
		item.sortName = "100米";
		item.id = -1;
		items.add(item);
		item = new Category(); 
		item.id = -1;
		item.sortName = "500米";
		items.add(item);
		item = new Category();
		item.sortName = "1000米";
		item.id = -1;
		items.add(item);
		item = new Category();
		item.sortName = "2000米";
		item.id = -1;
		items.add(item);
		item = new Category();
		item.sortName = "全城";
		item.id = -1;
		items.add(item);
		return items;
	}
	
	/** 重置过滤菜单状态 */
    final void resetFilterState() {
    	// Hides the panel and both drop-downs, and turns both tab buttons gray with down arrows.
    	filterLayout.setVisibility(View.GONE);
    	distanceContainer.setVisibility(View.INVISIBLE);
    	cuisineGrid.setVisibility(View.INVISIBLE);
    	distanceButton.setTextColor(context.getResources().getColor(R.color.gray));
        cuisineButton.setTextColor(context.getResources().getColor(R.color.gray));
        // setCompoundDrawables draws with the bounds the drawable already has, so this depends on
        // onCreate having set the arrow bounds.
        distanceButton.setCompoundDrawables(null, null, arrowDown, null);
        cuisineButton.setCompoundDrawables(null, null, arrowDown, null);
    }
	
    /** 服务调用失败的回调方法 */
	@Override
	public final void onFailure(String tag) {
		if ("QueryHotelByDishClass".equals(tag)) {//查询菜系的消息回调
			// The empty tip is shown only when nothing is listed, so a failed later page keeps the
			// rows already shown visible.
			if (hotelAdapter.items.size() == 0) {
				emptyTipLayout.setVisibility(View.VISIBLE);
			} else {
				emptyTipLayout.setVisibility(View.GONE);
			}
			loading = true;
			// Puts the "pull up for more" hint back so the same page can be requested again; the
			// name-search branch below leaves the footer as it is.
			TextView textView = (TextView) footerView.findViewById(R.id.TextView_tip);
			textView.setText("上拉加载更多");
			AnimationHelper.fadeIn(footerView, 400L, 0L);
		} else if ("QueryHotelByName".equals(tag)) { //查询商铺名称消息回调
			if (hotelAdapter.items.size() == 0) {
				emptyTipLayout.setVisibility(View.VISIBLE);
			} else {
				emptyTipLayout.setVisibility(View.GONE);
			}
			loading = true;
		}
	}
	
	/** 服务调用成功的回调方法 */
	@Override
	public final void onResult(String tag, ApiResponse response) {
		
		//饭店列表数据0>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
		if ("QueryHotelByDishClass".equals(tag)) { //查询菜系
			// Opens paging again before success is checked, so a failed or empty answer does not
			// block later requests.
			loading = true;
			if (!response.success) {
				if (hotelAdapter.items.size()==0) {
					emptyTipLayout.setVisibility(View.VISIBLE);
				}else{
					emptyTipLayout.setVisibility(View.GONE);
				}			
				// Code -3 means the login is no longer valid. The activity hands off to
				// logout, then closes and stops handling this response.
				if (response.code == -3) {
					CommonUtils.logout(context);
					finish();
					return;
				}
			} else {
				if(!CommonUtils.isEmpty(response.hint)){
					List<Restaurant> items = Restaurant.parseRestaurants(response.hint, true);
					// Page 1 swaps in the parsed list as a new object; later pages are appended to
					// the current one.
					if (pageNo == 1) {
						hotelAdapter.items.clear();
						hotelAdapter.items = items;
					} else {
						hotelAdapter.items.addAll(items);
					}
					// 通知数据发生变化
					hotelAdapter.notifyDataSetChanged();
					
					if (hotelAdapter.items.size() == 0) {
						emptyTipLayout.setVisibility(View.VISIBLE);
					} else {
						emptyTipLayout.setVisibility(View.GONE);
					}
					
					// A page of at least 20 rows means more may follow. For example, a page of 13
					// sets loadedCount to 13, shows "已加载全部" and fades the footer out.
					loadedCount = items.size();
		    		TextView textView = (TextView) footerView.findViewById(R.id.TextView_tip);
		    		textView.setVisibility(View.VISIBLE);
		    		if (loadedCount >= 20) {
		    			textView.setText("上拉加载更多...");
		    			AnimationHelper.fadeIn(footerView, 400L, 0L);
					} else {
		    			textView.setText("已加载全部");
						animHelper.fadeOut(footerView, 400L, 500L);
		    		}
		    		//达到100条的时候，不加载更多，显示全部加载完成
		    		if(hotelAdapter.items.size() == 100){
		    			loadedCount = 0;
		        		textView.setText("已加载全部");
						animHelper.fadeOut(footerView, 400L, 500L);
		    		}
				}else{
					// An empty answer to a later page marks the end of the list. An empty answer
					// to page 1 replaces the rows with an empty list and shows the empty tip.
					if (pageNo != 1) {
						TextView textView = (TextView) footerView.findViewById(R.id.TextView_tip);
			    		textView.setVisibility(View.VISIBLE);
			    		loadedCount =0;
						loading = true;
		    			textView.setText("已加载全部");
						animHelper.fadeOut(footerView, 400L, 500L);
				}else{
					hotelAdapter.items = new ArrayList<Restaurant>();
					hotelAdapter.notifyDataSetChanged();
					emptyTipLayout.setVisibility(View.VISIBLE);
				}
			}
			}
			
	//饭店列表数据1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
		}else if("QueryHotelByName".equals(tag)){//查询餐厅列表	
			// Same handling as the dish-class branch. The one difference is that an empty later
			// page leaves the footer text's visibility as it was.
			loading = true;
			if (!response.success) {
				if (hotelAdapter.items.size()==0) {
					emptyTipLayout.setVisibility(View.VISIBLE);
				}else{
					emptyTipLayout.setVisibility(View.GONE);
				}			
				if (response.code == -3) {
					CommonUtils.logout(context);
					finish();
					return;
				}
			} else {
				if(!CommonUtils.isEmpty(response.hint)){
					List<Restaurant> items = Restaurant.parseRestaurants(response.hint, true);
					if (pageNo == 1) {
						hotelAdapter.items.clear();
						hotelAdapter.items = items;
					} else {
						hotelAdapter.items.addAll(items);
					}
					// 通知数据发生变化
					hotelAdapter.notifyDataSetChanged();  
					
				    if (hotelAdapter.items.size()==0) {
						emptyTipLayout.setVisibility(View.VISIBLE);
					}else{
						emptyTipLayout.setVisibility(View.GONE);
					}
					
					loadedCount = items.size();
		    		TextView textView = (TextView) footerView.findViewById(R.id.TextView_tip);
		    		textView.setVisibility(View.VISIBLE);
		    		if (loadedCount >= 20) {
		    			textView.setText("上拉加载更多...");
		    			AnimationHelper.fadeIn(footerView, 400L, 0L);
					} else {
		    			textView.setText("已加载全部");
						animHelper.fadeOut(footerView, 400L, 500L);
		    		}
		    		//达到100条的时候，不加载更多，显示全部加载完成
		    		if(hotelAdapter.items.size() == 100){
		    			loadedCount = 0;
		        		textView.setText("已加载全部");
						animHelper.fadeOut(footerView, 400L, 500L);
		    		}
				}else{
					if (pageNo != 1) {
		    			loading = true;
			    		loadedCount =0;
		    			TextView textView = (TextView) footerView.findViewById(R.id.TextView_tip);
		    			textView.setText("已加载全部");
						animHelper.fadeOut(footerView, 400L, 500L);
				}else{
					hotelAdapter.items = new ArrayList<Restaurant>();
					hotelAdapter.notifyDataSetChanged();
					emptyTipLayout.setVisibility(View.VISIBLE);
				}
			}
			}
		}
		
		//取得区域分类>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
		else if ("QueryAreaSorts".equals(tag)) { //取得行政区域的列表
			if (!response.success) { //返回消息出错
				if (response.code == -3) {
					CommonUtils.logout(context);
					finish();
					return;
				}
			} else {
				if(!CommonUtils.isEmpty(response.hint)){
					// The sub-area list fills the distance list and is also stored as the children
					// of the area row at selectedAreaIndex.
					List<Category> list = Category.listFromJson(response.hint);
					distanceAdapter.items = list;
					distanceAdapter.notifyDataSetChanged();
					areaAdapter.items.get(selectedAreaIndex).children = list;
				}else{	
					// An empty answer clears the distance list, so the five preset distance
					// entries disappear as well.
					distanceAdapter.items = new ArrayList<Category>();
					distanceAdapter.notifyDataSetChanged();  
				}
			}
		}
	
		//取得菜系列表>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
		else if ("QueryDishSortForType".equals(tag)) { //取得菜系列表
			if (!response.success) { //返回消息出错
				if (response.code == -3) {
					CommonUtils.logout(context);
					finish();
					return;
				}
			} else {
				if(!CommonUtils.isEmpty(response.hint)){
					List<Dish> list = Dish.listFromJson(response.hint);
					// The server list is saved first and then read back with getDishTypeCuisines,
					// so the grid shows the same set as the cached path in onCreate. The rows are
					// appended after the "全部菜系" entry at index 0.
					CuisineDao.insertCuisines(context, list);
					cuisineAdapter.items.addAll(CuisineDao.getDishTypeCuisines(context));
					cuisineAdapter.notifyDataSetChanged();
					DialogHelper.dismiss();
				}
			}
		}
	}
	
	/** 监听Activity的生命周期 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_friend_homehotel);
		
		context = this;
		// These calls run before the later reads of AppUtil.cachedSetting and AppUtil.cachedUser
		// in this method.
		AppUtil.getCachedSetting(context);
		AppUtil.getCachedProfile(context);
		// Requires the application object to be a Location; the cast fails for any other
		// Application class.
		this.requestQueue = ((Location)this.getApplication()).getQueue();
		loadingImage =(ImageView) findViewById(R.id.CusImaProgressBar);
		animHelper = new AnimationHelper();
		
		hotelListView = (ListView) findViewById(R.id.hotelListView);
		distanceLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_warp_distance);
		distanceContainer = (LinearLayout) findViewById(R.id.LinearLayout_warp_distance_listview);
		cuisineGrid =(GridView) findViewById(R.id.GridView_Cuisine);
		filterLayout = (LinearLayout)findViewById(R.id.include_Filter); 
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		areaListView = (ListView) findViewById(R.id.area_listview);
		distanceListView = (ListView) findViewById(R.id.dis_listview);
		distanceButton = (Button) findViewById(R.id.fiter_Distance);
    	cuisineButton = (Button) findViewById(R.id.fiter_Cuisine);
    	emptyTipLayout = (LinearLayout)findViewById(R.id.LL_emptyTip);
		
		methodTag = this.getIntent().getStringExtra("methodTag");
	
		//加载箭头
		arrowDown = getResources().getDrawable(R.drawable.icon_down);
		arrowUp = getResources().getDrawable(R.drawable.icon_pullup);
		// Bounds are set once here because the buttons use setCompoundDrawables, which does not
		// size the drawable itself.
		arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
		arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
	
		/** 初始化距离条件框 */
	    areaAdapter = new AreaAdapter(context);
	    // Row 0 is the "附近" entry with code -1. The child cities of the cached limit code follow
	    // it, and row 0 starts out selected.
	    DictNode area = new DictNode();
	    area.value = "附近";
	    area.code = -1;
    	areaAdapter.items.add(area);
    	List<DictNode> areaList = CityCodeDao.listChildCities(context, AppUtil.cachedSetting.limit);
    	areaAdapter.items.addAll(areaList);
    	areaListView.setSelection(0);
		areaAdapter.selectedPosition = 0;
		areaListView.setAdapter(areaAdapter);
		areaAdapter.notifyDataSetChanged();
		areaListView.setOnItemClickListener(new HotelAreaClickListener(this, (byte) 0));
		
		/**初始化子距离框*/
		distanceAdapter = new DistanceAdapter(context);
		String data;
		//当前城市是定位城市时，根据距离计算显示
		if(LocationModel.cityCode == AppUtil.cachedSetting.limit){
			if (AppUtil.cachedSetting.count >= 0 && AppUtil.cachedSetting.count <= 100) {
	    		distanceListView.setSelection(0);
	    		distanceAdapter.selectedPosition = 0;
	    		data = "100";
	    	} else if (AppUtil.cachedSetting.count <= 500 && AppUtil.cachedSetting.count > 100) {
				distanceListView.setSelection(1);
	    		distanceAdapter.selectedPosition = 1;
				data = "500";
			} else if (AppUtil.cachedSetting.count <= 1000 && AppUtil.cachedSetting.count > 500) {
				distanceListView.setSelection(2);
	    		distanceAdapter.selectedPosition = 2;
				data = "1000";
			} else if (AppUtil.cachedSetting.count <= 2000 && AppUtil.cachedSetting.count > 1000) {
				distanceListView.setSelection(3);
	    		distanceAdapter.selectedPosition = 3;
				data = "2000";
			} else {
				distanceListView.setSelection(4);
	    		distanceAdapter.selectedPosition = 4;
				data = "全城";
			}
			if (data.equals("全城")) {
				distanceButton.setText(data);
			} else {
				distanceButton.setText(data + "米");
			}
		}else{
			distanceListView.setSelection(4);
    		distanceAdapter.selectedPosition = 4;
    		distanceButton.setText("全城");
		}
    			
		distanceListView.setAdapter(distanceAdapter);
		distanceListView.setOnItemClickListener(new HotelSubAreaClickListener(this, (byte) 0));
		
		// The list is filled after selectedPosition is set; its five entries match the indices 0–4
		// chosen above.
		distanceAdapter.items = buildDistanceList();
		distanceAdapter.notifyDataSetChanged();  //通知数据发生变化
		
		/** 初始化菜系条件框 */
		cuisineAdapter = new CuisineAdapter(context);
		cuisineGrid.setAdapter(cuisineAdapter);
		Dish item = new Dish();
		item.itemName = "全部菜系";
		item.id = -1; // 全部菜系ID (本地定义-1)
		cuisineAdapter.items.add(0, item);
		// If no cuisines are stored locally, they are fetched only for a logged-in user, and the
		// answer arrives in the QueryDishSortForType branch of onResult. Until then the grid holds
		// only "全部菜系".
		int count = CuisineDao.countCuisines(context);
		if (count == 0) {
			//发送Service请求，获取城市的菜系列表
			if (CommonUtils.checkLogin(context, AppUtil.cachedUser, 0)) {
				// Only a result callback is given for this request; the failure callback is null.
				requester = new ServiceRequester(context, requestQueue, this, null);
				JSONObject params = RequestBuilder.buildDishRecommendRequest(AppUtil.cachedUser.token, 1);
				requester.postJsonRequest("QueryDishSortForType", params);
			}
		} else {
			cuisineAdapter.items.addAll(CuisineDao.getDishTypeCuisines(context));
		}
		cuisineAdapter.notifyDataSetChanged();
		cuisineGrid.setOnItemClickListener(new HotelCuisineClickListener(this, (byte) 0));
		
	    //餐厅列表数据适配器>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
		hotelAdapter = new HotelAdapter(context, false); 
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The footer is inflated with no parent and added before setAdapter, which ListView
		// requires on older platform versions.
		footerView = layoutInflater.inflate(R.layout.item_listview_foot, null);
		hotelListView.addFooterView(footerView);		
        hotelListView.setAdapter(hotelAdapter);//设置饭店列表适配器，开始没有数据
		hotelListView.setOnScrollListener(new HotelListScrollListener(this, (byte) 0));
		hotelListView.setOnItemClickListener(new FriendHomeHotelItemClickListener(this));
		
		//切换菜系、距离
		distanceButton.setOnClickListener(new HotelFilterTabClickListener(this, (byte) 0));  
		cuisineButton.setOnClickListener(new HotelFilterTabClickListener(this, (byte) 0));  
		
		//饭店按钮
		hotelButton = (Button) findViewById(R.id.fiter_Hotel);    
		hotelButton.setOnClickListener(new FriendHomeHotelTabClickListener(this));
		
		//初始化列表请求参数
		cityId = AppUtil.cachedUser.token;
		latitude = LocationModel.lat;
		longitude = LocationModel.lng;
				
		String title = "";
		if(LocationModel.cityCode == AppUtil.cachedSetting.limit){
			// The request gets the raw cached distance, not the rounded row value. With a count of
			// 750, the button reads "1000米" but 750 is sent; any other city sends -1.
			distance = AppUtil.cachedSetting.count;
		}else{
			distance = -1;
		}
		// The city and area arguments come from areaSort.code and distanceSort.id, so the first
		// search covers the configured city with no sub-area.
		areaSort.code = AppUtil.cachedSetting.limit;
		distanceSort.id = -1;
		searchKeyword = "";
		selectedId = -1;
		
		//初始化页面数据
		if (methodTag.equals("WineHotel")) {//"饭店"
			searchHotelByName(progressBar, distance, areaSort.code, distanceSort.id, "", 1, selectedId);
			title = "饭店";
		} else if (methodTag.equals("BarAndKTV")) {//"酒吧/kTV"
			title = "酒吧/KTV";
			cuisineButton.setVisibility(View.GONE);
			dishClassId = "-1"; // 酒吧KTV
			searchHotelByDishClass(dishClassId, distance, areaSort.code, distanceSort.id, 1, selectedId);
		} else if (methodTag.equals("CoffeeAndTea")) {// "咖啡/茶馆"
			title = "咖啡/茶馆";
			cuisineButton.setVisibility(View.GONE);
			dishClassId = "-2";  //咖啡类的id的固定值
			searchHotelByDishClass(dishClassId, distance, areaSort.code, distanceSort.id, 1, selectedId);
		} else if (methodTag.equals("BreadAndWestern")) {//"面包/甜点/西餐"
			title = "面包/甜点/西餐";
			cuisineButton.setVisibility(View.GONE);
			dishClassId = "-3";  //面包类的id是固定值-3
			searchHotelByDishClass(dishClassId, distance, areaSort.code, distanceSort.id, 1, selectedId);
		}
		//监听返回键(表头，用通用工具类)
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonAction(context, title, new FriendHomeHotelBackClickListener(this));
		// Listens for the "MSG.didChangedRelationtypes" action; onDestroy removes this receiver.
		changeReceiver = new FriendHomeHotelRelationReceiver(FriendHomeHotelActivity.this);
		CommonUtils.registerReceiver(context, changeReceiver, "MSG.didChangedRelationtypes");
	}

	/** 菜系/咖啡/面包对应的分类id*/
	String dishClassId;

	/** 销毁Activity */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only if onCreate got far enough to create it.
		if (changeReceiver != null){
			unregisterReceiver(changeReceiver);
		}
	}
	
	/**重写返回键，在下拉的过滤条件中，需要首先收起筛选面板*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		    // When the filter panel is open, Back only closes the panel. Other keys keep their
		    // default handling.
		    if (keyCode == KeyEvent.KEYCODE_BACK  && filterLayout.getVisibility() == View.VISIBLE){
		    	resetFilterState();
		    }else if (keyCode == KeyEvent.KEYCODE_BACK){
			    finish();  
		    }
		    // Back is always reported as handled, because the panel was closed or the activity
		    // finished above. Other keys fall through to the default handling.
		    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStop() {
		// Cancels the queued Volley requests tagged with this activity before the activity stops.
		requestQueue.cancelAll(this);
		super.onStop();
	}
}
