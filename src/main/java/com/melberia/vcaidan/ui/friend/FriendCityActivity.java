/*
 * Lets the user choose the city whose code the keyword search uses, either from the current
 * location or from a fixed list of eight cities. onCreate shows the located city when the shared
 * location model holds one and a stored success flag is set. Otherwise it clears the flag and
 * starts the location client. Updates arrive through a receiver registered for
 * "MSG.didUpdateLocation", which onDestroy unregisters. Picking a row looks the city up by its
 * name, writes its code into the cached user setting and persists it, stops the location client,
 * and closes the screen.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.UserSettingDao;
import com.melberia.model.DictNode;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择城市界面
 */
public class FriendCityActivity extends Activity implements AdapterView.OnItemClickListener {

	private LocationClient locationClient;
	private Vibrator vibrator = null;
	private BroadcastReceiver locationReceiver;
	Context context;
	Button locationButton;
	private ListView cityListView;
	private LinearLayout warpLayout;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_location);

		context = this;

		AppUtil.getCachedSetting(context);
		AppUtil.getCachedProfile(context);

		warpLayout = (LinearLayout) findViewById(R.id.LL_warp);
		progressBar = (ProgressBar) findViewById(R.id.pro);

		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonAction(context, "定位城市",
				new FriendCityBackClickListener(this));

		locationButton = (Button) findViewById(R.id.location);
		// All three checks must pass. For example, a cityCode above zero with an empty city name
		// still counts as a failure, so the flag is reset and location is restarted.
		if (LocationModel.cityCode > 0 && !CommonUtils.isEmpty(LocationModel.city)
				&& CommonUtils.getBoolean(context, "BindLocationSuccessed")) {
			locationButton.setText(LocationModel.city);
		} else {
			locationButton.setText("定位失败，正在重新定位...");
			progressBar.setVisibility(ProgressBar.VISIBLE);
			CommonUtils.putBoolean(context, "BindLocationSuccessed", false);
			startLocation();
		}
		warpLayout.setOnClickListener(new FriendCityLocateClickListener(this));

		locationReceiver = new FriendCityLocationReceiver(this);
		CommonUtils.registerReceiver(context, locationReceiver, "MSG.didUpdateLocation");

		String[] citys = new String[] { "北京市", "上海市", "广州市", "深圳市", "杭州市", "重庆市", "成都市", "厦门市" };

		// Each row is a one-entry map whose "Text" key the SimpleAdapter binds to the R.id.city
		// view, which onItemClick reads back.
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < citys.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Text", citys[i]);
			arrayList.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(context, arrayList, R.layout.item_city,
				new String[] { "Text" }, new int[] { R.id.city });
		cityListView = (ListView) findViewById(R.id.hotcitylist);
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(this);
	}

	final void startLocation() {
		// Does nothing once the success flag is set, so the client is configured and started only
		// while no location has been bound.
		if (!CommonUtils.getBoolean(context, "BindLocationSuccessed")) {
			locationClient = ((Location) getApplication()).mLocationClient;
			vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
			((Location) getApplication()).mVibrator01 = vibrator;

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			// Asks the client for a fix every 3000 ms in the bd09ll coordinate type, with caching
			// turned off.
			option.setScanSpan(3000);
			option.disableCache(true);
			option.setPoiNumber(5);
			option.setPoiDistance(2000);
			option.setPoiExtraInfo(false);
			option.setPriority(2);
			locationClient.setLocOption(option);

			DialogHelper.placeholder();

			locationClient.start();
			// requestLocation is sent only when the client reports that it has started.
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.start();
				locationClient.requestLocation();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonUtils.unregisterBroadcast(context, "MSG.didUpdateLocation");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The city is found by its displayed name. A name CityCodeDao does not know gives null,
		// and the screen then closes without changing the setting.
		String cityText = ((TextView) view.findViewById(R.id.city)).getText().toString();

		DictNode city = CityCodeDao.findCityByValue(context, cityText);

		if (AppUtil.cachedSetting != null && city != null) {
			// A code of 0 returns before finish, so the screen stays open and the setting is
			// unchanged.
			if (city.code == 0)
				return;
			AppUtil.cachedSetting.limit = city.code;
			UserSettingDao.updateUserSetting(context, AppUtil.cachedSetting);
			Location location = ((Location) context.getApplicationContext());
			location.mLocationClient.stop();
			CommonUtils.putBoolean(context, "UseSettingLocation", true);
		}

		finish();
	}
}
