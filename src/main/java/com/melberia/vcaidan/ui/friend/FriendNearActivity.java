/*
 * Lists nearby friends by sending the cached position, city and search radius to the server page
 * by page. onCreate reads these values from AppUtil's cached profile, setting and user, requests
 * page 1, and attaches click, scroll and close listeners to the list. loadNearFriends is the
 * single entry for fetching a page, with replies handled by NearSearchCallback. A broadcast
 * receiver for "MSG.HasChangeIgnored" is registered in onCreate and released in onDestroy.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.exts.Location;
import com.melberia.adapter.NearFriendAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.Contact;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.HttpPostTask;
import com.melberia.vcaidan.R;

import org.json.JSONObject;

/**
 * 附近的好友搜索
 */
public class FriendNearActivity extends Activity {
	private com.android.volley.RequestQueue requestQueue;
	private String userId;
	private float latitude;
	private float longitude;
	private int cityCode;
	/**
	 * Taken from the cached setting's count and sent unchanged as the search radius.
	 */
	private double searchRadius;// 搜索的半径
	Context context;
	private Button backButton;
	private ImageButton rightButton;

	NearFriendAdapter adapter;
	private ListView listView;
	AnimationHelper dialogHelper;
	// 加载更多
	View footerView;
	int pageIndex = 1;
	int pageCount = 0;
	boolean hasMore = true;
	private BroadcastReceiver msgReceiver;
	Contact currentUser;

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// msgReceiver is only null if onCreate did not reach registration, so unregistering is
		// skipped then to avoid unregistering a receiver that was never added.
		if(msgReceiver!=null){	
			unregisterReceiver(msgReceiver);
		}
	}

    	//加载附近的好友
		final void loadNearFriends(ProgressBar lProgressBar, int nextPage) {
			JSONObject jsonObject = RequestBuilder
					.buildSearchRequest(userId, "",
							 latitude, longitude,
							 searchRadius, cityCode, nextPage);
			// lProgressBar may be null, as on the first load from onCreate; nextPage selects the
			// result page and is passed straight into the request.
			HttpPostTask task = new HttpPostTask(context,lProgressBar,new NearSearchCallback(this));	
			task.start("QueryNearFriends", jsonObject);
		}
   

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1.设定布局和标题
		setContentView(R.layout.activity_friend_near);
		context = this;
		requestQueue = ((Location)getApplication()).getQueue();
		dialogHelper = new AnimationHelper();
		
		Button btn_title = (Button) findViewById(R.id.btnBack);
		btn_title.setText("附近的好友");

		listView = (ListView) findViewById(R.id.friend_near_list);
		listView.setDividerHeight(1);
		adapter = new NearFriendAdapter(context);
		// 加载脚布局
		footerView = LayoutInflater.from(context).inflate(
				R.layout.item_listview_foot, null);
		// The footer is added before setAdapter, which ListView required before API 19.
		listView.addFooterView(footerView);

		listView.setAdapter(adapter);
		backButton = (Button) findViewById(R.id.btnBack);
		rightButton = (ImageButton) findViewById(R.id.btnRight);
		listView.setOnItemClickListener(new NearItemClickListener(this));

		backButton.setOnClickListener(new NearCloseListener(this));


		//由坐标设置搜索经纬度
		AppUtil.getCachedProfile(context);
		// Both caches must be filled before the fields below are read, since the position, city,
		// radius and token all come from them.
		AppUtil.getCachedSetting(context);
		userId = AppUtil.cachedUser.token;
		latitude = (float)AppUtil.cachedProfile.latitude;
		longitude = (float)AppUtil.cachedProfile.longitude;
		searchRadius = AppUtil.cachedSetting.count;
		cityCode = AppUtil.cachedProfile.city;
		//开始搜索附近的好友
		loadNearFriends(null, 1);

		//设置底部滑动
		listView.setOnScrollListener(new NearScrollListener(this));
		
		//设置忽略接口
		msgReceiver = new NearIgnoreReceiver(this);
		// Unregistered in onDestroy; the receiver is given this activity so it can react to
		// changes in the ignore list.
		CommonUtils.registerReceiver(context, msgReceiver, "MSG.HasChangeIgnored");
	}

	
}
