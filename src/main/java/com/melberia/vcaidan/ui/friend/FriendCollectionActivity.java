/*
 * Lists the user's followed restaurants or, when started with a "searchContent" extra, the results
 * of a keyword search in the city code held by the cached setting. Without a keyword, it shows the
 * locally stored restaurants at once and asks the server for its count. It then fetches pages of
 * followed restaurants, storing only those whose ids are not stored yet, while the server count
 * exceeds the local count. With a keyword, it posts paged searches whose results replace the list
 * on page 1 and are appended on later pages. Both paths report back through onResult, told apart
 * by the request name.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.adapter.HotelAdapter;
import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.AnimationHelper;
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
 * 收藏的商家列表；带搜索内容启动时按关键字搜索商家
 */
public class FriendCollectionActivity extends Activity implements View.OnClickListener, ResultCallback,
		FailureCallback {
	ProgressBar progressBar;
	private ListView listView;
	private LinearLayout noResultLayout;
	private RelativeLayout searchWarp;
	private BroadcastReceiver collectionReceiver, removedMessageReceiver;
	HotelAdapter hotelAdapter;
	private RequestQueue requestQueue;
	private ServiceRequester httpTask;
	Context context;
	Restaurant hotelData;

	/**
	 * page decides whether search results replace or append, and the loading overlay shows only
	 * when it is 1. loadedCount holds the size of the last search page.
	 */
	int loadedCount, page = 1;
	private int serverCount;
	/**
	 * canLoadMore is cleared while a search page is pending and set again when the keyword search
	 * answers, whether it succeeded or not.
	 */
	boolean canLoadMore = true, searchOpened = false;
	View footerView;
	String searchKeyword = null;
	private AnimationHelper animationHelper;

	/**
	 * Reopens the search bar after a failed or empty search and refills it with the current
	 * keyword, placing the cursor at its end. It then attaches the listeners for the editor action
	 * and the search icon.
	 */
	final void initSearchBar() {
		toggleSearchBar();

		View searchWarpLayout = findViewById(R.id.insearch_warp);
		View searchBarLayout = searchWarpLayout.findViewById(R.id.item_searchbar);
		ImageView searchIcon = (ImageView) searchWarpLayout.findViewById(R.id.imv_search);

		EditText editText = (EditText) searchBarLayout.findViewById(R.id.search_content);

		if (!CommonUtils.isEmpty(searchKeyword)) {
			editText.setText(searchKeyword);
			editText.setSelection(searchKeyword.length());
		}

		editText.setOnEditorActionListener(new FriendCollectionSearchEditorListener(this, editText));
		searchIcon.setOnClickListener(new FriendCollectionSearchClickListener(this, editText));
	}

	/** A page is on its way: scrolling asks for no other page until it answers. */
	static void refreshList(FriendCollectionActivity activity) {
		activity.canLoadMore = false;
	}

	/** A new search starts from an empty list. */
	static void clearSearchResults(FriendCollectionActivity activity) {
		activity.hotelAdapter.items.clear();
		activity.hotelAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests one page of followed restaurants near the current location, and the answer arrives
	 * in onResult as "QueryHotelForMyFollow". onResult derives the page index from the local
	 * count.
	 */
	private void loadFollowPage(int followPageIndex) {
		httpTask = new ServiceRequester(context, requestQueue, this,null);
	
		JSONObject map = RequestBuilder.buildNearbyViewRequest(AppUtil.cachedUser.token,
				LocationModel.lat, LocationModel.lng, followPageIndex);
		httpTask.postJsonRequest("QueryHotelForMyFollow", map);
	}

	final void toggleSearchBar() {
		View searchWarpLayout = findViewById(R.id.insearch_warp);
		View searchBarLayout = searchWarpLayout.findViewById(R.id.item_searchbar);
		EditText editText = (EditText) searchBarLayout.findViewById(R.id.search_content);

		// When the bar is hidden, it fades in and slides down, and the keyboard runnable is posted
		// 300 ms later. When the bar is shown, the keyboard is hidden first and the fade-out
		// runnable is posted after the same 300 ms.
		if (searchWarpLayout.getVisibility() != View.VISIBLE) {
			new AnimationHelper();
			AnimationHelper.fadeIn(searchWarpLayout, 300, 0);
			AnimationHelper.slideDownIn(searchBarLayout);
			new Handler().postDelayed(new FriendCollectionKeyboardRunnable(this, editText), 300);
		} else {
			CommonUtils.hideKeyboard(context, editText);
			new Handler().postDelayed(new FriendCollectionFadeRunnable(this, searchWarpLayout,
					searchBarLayout), 300);
		}
	}

	final void searchHotels(int page) {
		// Without a keyword, a cached user, a cached setting, or a nonzero city code, no request
		// is sent and no result or message follows.
		if (CommonUtils.isEmpty(searchKeyword) || AppUtil.cachedUser == null
				|| AppUtil.cachedSetting == null || AppUtil.cachedSetting.limit == 0) {
			return;
		}

		int cityCode = AppUtil.cachedSetting.limit;
		httpTask = new ServiceRequester(context, requestQueue, this, this);

		ImageView imageView = (ImageView) findViewById(R.id.CusImaProgressBar);
		// The loading overlay depends on the page field, while the request uses the page argument.
		if (this.page == 1) {
			httpTask.setLoadingOptions("正在搜索中，请稍后...", imageView, true);
		}

		JSONObject map = RequestBuilder.buildKeywordLocationRequest(AppUtil.cachedUser.token,
				searchKeyword, cityCode, LocationModel.lat, LocationModel.lng, page);
		httpTask.postJsonRequest("QueryHotelByKeyword", map);
	}

	@Override
	public final void onFailure(String who) {
		// Only the keyword search shows a failure; other request names are ignored here.
		if (("QueryHotelByKeyword").equals(who)) {
			((LinearLayout) findViewById(R.id.img_noresult)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_nogoods)).setText("操作失败，请稍后重试~");
			initSearchBar();
		}
	}

	@Override
	public final void onResult(String who, ApiResponse result) {
		// Unsuccessful responses are dropped, except for the keyword search handled below.
		if (!result.success && !("QueryHotelByKeyword").equals(who)) {
			return;
		}

		if (("QueryHotelForMyFollowCount").equals(who)) {
			// The count arrives as text in message and must be a decimal integer, otherwise
			// parseInt throws NumberFormatException.
			serverCount = Integer.parseInt(result.message);
			int localCount = HotelDao.countRelatedHotels(context);

			String text = "本地收藏 ：" + localCount + "个商家，服务器：" + serverCount + "个商家！";
			DialogHelper.placeholder();
			// If the server holds more than is stored locally, the paged download starts at page
			// 1. Otherwise the empty-list notice, if shown, is changed to say nothing is followed.
			if (localCount < serverCount) {
				loadFollowPage(1);
			} else {
				if (findViewById(R.id.img_noresult).getVisibility() == View.VISIBLE) {
					((TextView) findViewById(R.id.txt_nogoods)).setText("很抱歉，您暂未收藏商家！");
				}
			}
		} else if (("QueryHotelForMyFollow").equals(who)) {
			if (CommonUtils.isEmpty(result.hint)) {
				return;
			}
			List<Restaurant> list = Restaurant.parseRestaurantList(result.hint);
			List<Integer> ids = HotelDao.getHotelIds(context);
			List<Restaurant> newIds = new ArrayList<Restaurant>();

			// Keeps each fetched restaurant whose id is absent from the stored ids: it is added
			// only when the scan reaches the last id without a match. For example, stored ids [3,
			// 5] and fetched ids 5 and 7 give newIds [7]. With no stored ids the inner loop never
			// runs, which the first branch below handles.
			for (Restaurant data : list) {
				int id = data.id, size = ids.size();
				for (int i = 0; i < size; i++) {
					int _id = (Integer) ids.get(i);
					if (id == _id) {
						break;
					} else {
						if (i == size - 1) {
							newIds.add(data);
						}
					}
				}
			}

			String text = "list = " + list.size();
			DialogHelper.placeholder();

			// With nothing stored yet, the whole page is saved and becomes the list. Otherwise
			// only unseen restaurants are saved and appended, and a page with none only changes
			// the notice text.
			if (ids.size() == 0 && list.size() > 0) {
				findViewById(R.id.img_noresult).setVisibility(View.GONE);
				HotelDao.insertHotels(context, list);
				hotelAdapter.items = list;
				hotelAdapter.notifyDataSetChanged();
			} else if (newIds.size() > 0) {
				findViewById(R.id.img_noresult).setVisibility(View.GONE);
				HotelDao.insertHotels(context, newIds);
				hotelAdapter.items.addAll(newIds);
				hotelAdapter.notifyDataSetChanged();
			} else {
				((TextView) findViewById(R.id.txt_nogoods)).setText("很抱歉，您暂未收藏商家！");
			}

			int localCount = HotelDao.countRelatedHotels(context);
			// Keeps fetching while the server has more, using the local count plus one as the page
			// index; for example, 4 stored of 10 requests page 5.
			if (serverCount > localCount) {
				loadFollowPage(localCount + 1);
			}
		} else if (("QueryHotelByKeyword").equals(who)) {
			// The search has answered, so scrolling may request the next page again.
			canLoadMore = true;
			if (!result.success) {
				((LinearLayout) findViewById(R.id.img_noresult)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_nogoods)).setText("操作失败，请重试！");
				initSearchBar();

				// A result code of -3 also logs the user out and closes the screen.
				if (result.code == -3) {
					CommonUtils.logout(context);
					finish();
				}
			} else {
				// An empty first page shows the no-match notice with the keyword, while an empty
				// later page changes nothing.
				if (CommonUtils.isEmpty(result.hint) && this.page == 1) {
					((LinearLayout) findViewById(R.id.img_noresult)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_nogoods)).setText("很抱歉，未找到与”" + searchKeyword
							+ "“相关的商家\n请检查您的输入是否有误！");
					initSearchBar();
				}

				if (!CommonUtils.isEmpty(result.hint)) {
					((LinearLayout) findViewById(R.id.img_noresult)).setVisibility(View.GONE);
					List<Restaurant> list = Restaurant.parseRestaurants(result.hint, true);
					// Page 1 replaces the list with the parsed results; later pages append to it.
					if (this.page == 1) {
						hotelAdapter.items.clear();
						hotelAdapter.items = list;
					} else {
						hotelAdapter.items.addAll(list);
					}
					hotelAdapter.notifyDataSetChanged();

					if (hotelAdapter.items.size() == 0) {
						noResultLayout.setVisibility(View.VISIBLE);
					} else {
						noResultLayout.setVisibility(View.GONE);
					}

					loadedCount = list.size();
					TextView footerText = (TextView) footerView.findViewById(R.id.TextView_tip);
					footerText.setVisibility(View.VISIBLE);
					// A page of 20 or more means another page may follow, so the footer invites
					// pulling up. A shorter page means the end was reached.
					if (loadedCount >= 20) {
						footerText.setText("上拉加载更多...");
						AnimationHelper.fadeIn(footerView, 400, 0);
					} else {
						footerText.setText("已加载全部");
						animationHelper.fadeOut(footerView, 400, 500);
					}

					// Exactly 100 restaurants in the list, for example five full pages of 20, also
					// marks everything as loaded.
					if (hotelAdapter.items.size() == 100) {
						footerText.setText("已加载全部");
						animationHelper.fadeOut(footerView, 400, 500);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.insearch_warp:
			// searchOpened keeps later taps on the wrapper from toggling the bar closed again.
			if (!searchOpened) {
				toggleSearchBar();
				searchOpened = true;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_collection);

		context = this;
		// The Volley queue comes from the application object, which must be the Location
		// application class.
		requestQueue = ((Location) getApplication()).getQueue();

		AppUtil.getCachedSetting(context);
		AppUtil.getCachedProfile(context);
		animationHelper = new AnimationHelper();

		searchKeyword = getIntent().getStringExtra("searchContent");
		listView = (ListView) findViewById(R.id.collection_listView);
		noResultLayout = (LinearLayout) findViewById(R.id.img_noresult);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		searchWarp = (RelativeLayout) findViewById(R.id.insearch_warp);
		searchWarp.setOnClickListener(this);


		hotelAdapter = new HotelAdapter(context, true);
		footerView = LayoutInflater.from(context).inflate(R.layout.item_listview_foot, null);
		listView.addFooterView(footerView);
		listView.setAdapter(hotelAdapter);
		listView.setOnItemClickListener(new FriendCollectionItemClickListener(this, (byte) 0));
		LoadingNavHelper.setBackArrowButton(context);

		// An empty or missing keyword selects the followed-restaurants mode. The request below
		// reads AppUtil.cachedUser.token, so the cached profile must already be loaded.
		if (CommonUtils.isEmpty(searchKeyword)) {
			LoadingNavHelper.setBackButtonText(context, "收藏");

			hotelAdapter.items = HotelDao.getRelatedHotels(context);
			hotelAdapter.notifyDataSetChanged();

			if (hotelAdapter.items.size() == 0) {
				((LinearLayout) findViewById(R.id.img_noresult)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_nogoods)).setText("获取信息中，请稍后...");
			}

			Intent intent = new Intent();
			intent.putExtra("hasCollection", true);
			CommonUtils.sendBroadcast(context, intent, "MSG.CollectionHotelData");

			httpTask = new ServiceRequester(context, requestQueue, this,null);
			JSONObject map = RequestBuilder.buildTokenRequest(AppUtil.cachedUser.token);
			httpTask.postJsonRequest("QueryHotelForMyFollowCount", map);
		} else {
			LoadingNavHelper.setBackButtonText(context, "搜索");

			searchHotels(1);

			LoadingNavHelper.setSearchButton((ImageButton) findViewById(R.id.btnRight),
					new FriendCollectionBackClickListener(this));
		}

		listView.setOnScrollListener(new FriendCollectionScrollListener(this, (byte) 0));

		collectionReceiver = new FriendCollectionRelationReceiver(this);
		CommonUtils.registerReceiver(context, collectionReceiver, "MSG.didChangedRelationtypes");

		removedMessageReceiver = new FriendCollectionRemoveReceiver(this);
		CommonUtils.registerReceiver(context, removedMessageReceiver, "MSG_didRemoveMsg");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (collectionReceiver != null) {
			unregisterReceiver(collectionReceiver);
		}
		if (removedMessageReceiver != null) {
			unregisterReceiver(removedMessageReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View w = findViewById(R.id.insearch_warp);
		EditText editText = (EditText) w.findViewById(R.id.search_content);
		// Back first closes an open search bar and hides the keyboard. It finishes the activity
		// only when the bar is hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK && w.getVisibility() == View.VISIBLE) {
			CommonUtils.hideKeyboard(context, editText);
			toggleSearchBar();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			finish();
		}

		// Back is handled here; other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Volley cancels the pending requests whose tag is this activity before the activity
		// stops.
		requestQueue.cancelAll(this);
		super.onStop();
	}
}
