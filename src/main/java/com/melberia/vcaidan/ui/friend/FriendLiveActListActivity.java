/*
 * Lists event records (Activity2) in two steps: loadActivities first shows the not-yet-ended rows
 * from the local Activities table, then, for a signed-in user, posts a QueryActivitiesToFriend
 * request with the user token. onResult parses the answer, drops ended activities and those whose
 * id is already stored, puts the rest at the top of the list and inserts them into the table.
 * filterUpcoming serves both steps and also deletes each ended activity it sees from the table.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.melberia.adapter.ActivityAdapter;
import com.melberia.dao.ActivityDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.ApiResponse;
import com.melberia.model.Activity2;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Only a result callback: loadActivities passes null as the requester's failure callback.
 */
public class FriendLiveActListActivity extends Activity implements ResultCallback{
	
	private LayoutInflater inflater;
	private ProgressBar progressBar;
	private ListView actListView;
	private View footerView;
	private AnimationHelper animator;
	Context context;
	private RequestQueue requestQueue;
	/**
	 * Private and never changed after its initializer, so loadActivities always passes the loading
	 * message.
	 */
	private int pageNumber = 1;
	ActivityAdapter activityAdapter;
	/**
	 * 请求完成后置为true
	 */
	private boolean requestDone = true;
	
	//加载数
	private int fetchedCount;
	//服务请求
	private ServiceRequester netLoader;

	@Override
	public final void onResult(String action, ApiResponse response) {
		if ("QueryActivitiesToFriend".equals(action)) {
			// Cleared for every answer to this action.
			requestDone = true;
			if (!response.success) {
				response.showMessage(context, Toast.LENGTH_SHORT);//Toast显示消息
			} else {				
				if (CommonUtils.isEmpty(response.hint)) {
					// For an empty answer the no-result image replaces the list only when no local
					// rows were shown either; otherwise the footer reads 已加载全部.
					fetchedCount = 0;
					//如果本地数据库也是空的，显示提示图像
					if (activityAdapter.items != null && activityAdapter.items.size() == 0) {
						View img_noresult=findViewById(R.id.img_noresult);
						img_noresult.setVisibility(View.VISIBLE);
						actListView.setVisibility(View.GONE);
					} else {
						TextView footText=(TextView)footerView.findViewById(R.id.TextView_tip);
						footText.setText("已加载全部");
						animator.fadeOut(footerView, 400, 500);
					}
				} else {					
					List<Activity2> list = Activity2.listFromJson(response.hint);	
					// fetchedCount counts the raw answer, before ended and already stored
					// activities are dropped.
					fetchedCount = list.size();										
					List<Integer> ids = ActivityDao.listActivityIds(this.context);
					//查询未过期的所有活动集合
					List<Activity2> listActivity = filterUpcoming(list);
					//本地数据库中已存在的活动，从新活动列表中去掉
					if (ids.size() > 0 && list.size() > 0) {
						// Drops from the upcoming list every activity whose id is already stored:
						// an answer with ids 1, 2 and 3, where 3 has ended and 1 is stored, leaves
						// only 2.
						for (Integer activityID : ids) {
							for (Activity2 activity : list) {
								if (activityID.intValue() == activity.id) {
									listActivity.remove(activity);
									break;
								}
							}
						}
					}
					if (listActivity.size() > 0) {
						// Sorted with isSortDESC false, then each is inserted at index 0, which
						// reverses that order on screen: sorted A, B, C become C, B, A above the
						// rows already shown.
						List<Activity2> updateArray = sortActivities(listActivity,false);
						for (Activity2 activity2 : updateArray) {
							activityAdapter.items.add(0,activity2);    //将最新的记录插到列表最前面
						}
						activityAdapter.notifyDataSetChanged();

						//新活动保存到本地数据库
						SQLiteDatabase db = new CaidanOpenHelper(context).getWritableDatabase();
						try {
							for (Activity2 activity:listActivity) {
								db.execSQL("insert into Activities (ID   ,HotelID  ,HotelName , Addr ,Reminder ,Face ,Title ,Countent ,Images ,Type ,ReleaseTime ,StartTime ,EndTime ,HotelType ,ContactPhone ,lat ,lng) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
										new Object[]{Integer.valueOf(activity.id), Integer.valueOf(activity.hotelId), activity.hotelName,
										activity.address, activity.reminder, activity.face, activity.title, activity.content, activity.images,
										Integer.valueOf(activity.type), activity.releaseTime, activity.startTime, activity.endTime,
										Integer.valueOf(activity.hotelType), activity.contactPhone, Double.valueOf(activity.lat),
										Double.valueOf(activity.lng)});
							}
						} catch (SQLException e) {
							e.getMessage();
							DialogHelper.placeholder();
						} finally {
							db.close();
						}
					}

					
					// The footer offers more rows when the answer held 10 or more and the list is
					// not exactly 100 long.
					if (fetchedCount >= 10 && activityAdapter.items.size() != 100) {
						TextView footText=(TextView)footerView.findViewById(R.id.TextView_tip);
						footText.setText("上拉加载更多");
						animator.fadeIn(footerView, 400, 500);
					} else {
						TextView footText=(TextView)footerView.findViewById(R.id.TextView_tip);
						footText.setText("已加载全部");						
						animator.fadeOut(footerView, 400, 500);
					}
				}
			}
		}
	}
	
	/**
	 * 过滤掉已结束的活动，已结束的活动从本地数据库删除
	 * @param list
	 * @return listResult 过滤后的结果
	 */
	private List<Activity2> filterUpcoming(List<Activity2> list) {
		// A null or empty input returns an empty list.
		List<Activity2> listResult = new ArrayList<Activity2>();
		if (list != null && list.size() != 0) {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Calendar months start at 0, hence the +1.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			//将输入数据及相关参数格式化
			String today = year + "-" + month + "-" + day + "T00:00:00";
			// today is midnight at the start of the current day, so an activity ending today at
			// any time after midnight is still kept.
			for (Activity2 activity: list) {
				Date dateEnd = CommonUtils.parseDate(activity.endTime, null);
				Date dateToday = CommonUtils.parseDate(today, null);
		        if(dateEnd.after(dateToday)){   //需要先转为Date对象进行比较，所以没有直接用字符串进行比较
		        	listResult.add(activity);
				}else {
					// Each ended activity opens the database, deletes its row by id and closes it
					// again.
					SQLiteDatabase db = new CaidanOpenHelper(context).getWritableDatabase();
					try {
						db.execSQL("delete from Activities where ID=?", new Object[]{Integer.valueOf(activity.id)});
					} catch (SQLException e) {
						e.getMessage();
						DialogHelper.placeholder();
					} finally {
						db.close();
					}
				}
			}
		}

		return listResult;
	}
	/**
	 * Sorts the given list in place with LiveActDateComparator, isSortDESC choosing the direction,
	 * and returns that same list.
	 */
	private List<Activity2> sortActivities(List<Activity2> listNewAndUpdate,boolean isSortDESC) {
		//进行排序对比
		StringBuffer sb = new StringBuffer();
		for (Activity2 activity2:listNewAndUpdate) {
			sb.append(activity2.releaseTime+"、");
		}
		String message = "排序前：" + sb;
		DialogHelper.placeholder();
		// Lists of fewer than two items are returned unchanged.
		if (listNewAndUpdate.size() >= 2) {
			Collections.sort(listNewAndUpdate,new LiveActDateComparator(this, isSortDESC));
			//对比排序后
			StringBuffer sbSorted = new StringBuffer();
			for (Activity2 activity2D:listNewAndUpdate) {
				sbSorted.append(activity2D.releaseTime+"、");
			}
			if (isSortDESC){
				message = "降序后：" + sbSorted;
			}else{
				message = "升序后：" + sbSorted;
			}
			DialogHelper.placeholder();
		}
		return listNewAndUpdate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_actlist);
		context = this;
		AppUtil.getCachedProfile(context);
		/**
		 * 初始化固定变量
		 */
		requestQueue = ((Location)getApplication()).getQueue();
		inflater = LayoutInflater.from(context);
		animator = new AnimationHelper();
		//左上角返回按钮文字
		LoadingNavHelper.setBackButtonText(context,"活动列表");
		
		actListView = (ListView)findViewById(R.id.actList);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		activityAdapter = new ActivityAdapter(context, true);
		footerView = inflater.inflate(R.layout.item_listview_foot, null);

		// The footer is added before setAdapter, which older Android versions require.
		actListView.addFooterView(footerView);
		actListView.setAdapter(activityAdapter);
		activityAdapter.notifyDataSetChanged();
		actListView.setOnItemClickListener(new LiveActListItemClickListener(this));
		loadActivities(progressBar);
	}

	/**
	 * 先显示本地数据库中的活动，再向服务器查询
	 */
	private void loadActivities(ProgressBar progressBar) {
		//本地数据库中未过期的活动，倒序排列
		List<Activity2> localList = ActivityDao.listActivities(context);
		// Replaces the adapter's list with the local upcoming activities sorted with isSortDESC
		// true; filterUpcoming also deletes ended rows from the table here.
		activityAdapter.items = sortActivities(filterUpcoming(localList), true);
		activityAdapter.notifyDataSetChanged();
		// Without a signed-in user, no request is sent and only local activities are shown.
		if(AppUtil.getCachedUser(context) != null && !CommonUtils.isEmpty(AppUtil.cachedUser.token)){
			// No failure callback is given, so only onResult handles answers to this request.
			netLoader = new ServiceRequester(context, requestQueue, this, null);
			//状态栏显示动画
			ImageView imgProgressBar = (ImageView)findViewById(R.id.CusImaProgressBar);				
			netLoader.setLoadingOptions(pageNumber == 1 ? "正在查询您附近的商家的活动，请稍后..." : null, imgProgressBar,true);	
			/**
			 * 对服务器进行请求
			 */
			JSONObject requestData = RequestBuilder.buildTokenPingRequest(AppUtil.cachedUser.token);
			/** 发出请求开始查找 */
			netLoader.postJsonRequest("QueryActivitiesToFriend", requestData);
		}
	}
	
	//离开页面时取消本页面发出的请求
	 @Override
	protected void onStop() {
		 // Volley's cancelAll drops requests on the shared queue tagged with this activity.
		 requestQueue.cancelAll(this);
		 super.onStop();
	}

}
