/*
 * Builds a table booking. onCreate reads the hotel and any dishes handed over, then picks the
 * first time slot still ahead of now, or tomorrow's first slot. It also fills two overlay lists,
 * for time and party size, whose clicks are handled by separate listener classes. Room and dish
 * choices come back through onActivityResult under SELECT_ROOM and SELECT_GOODS. submit validates
 * the input, may update the profile name, builds the date-time string and the parallel dish lists,
 * and posts SaveOrder. The reply reaches onResult because this activity is the request's
 * ResultCallback.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.GoodsItem;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预订座位：就餐时间、人数、联系电话，可选台房（FriendSelectRoomsActivity）和菜品（点菜页返回），提交为预订单。
 */
public class FriendPreActivity extends Activity implements View.OnClickListener, ResultCallback {
	private static final int SELECT_ROOM = 1;
	private static final int SELECT_GOODS = 2;
	/** Half-hour slots a table can be reserved for; today's passed slots are skipped by timeOffset. */
	private static final String[] TIMES = {"10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",
			"17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30", "21:00", "21:30"};
	private static final String[] PEOPLE = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "12", "15", "20"};

	Context context;
	/**
	 * Shown in both pre_bt_people and pre_people, and passed through Integer.parseInt at submit,
	 * so it must stay a plain numeral such as the PEOPLE entries.
	 */
	String selectedPeople = "2";
	TextView activeTextView;
	/**
	 * The contact number that submit validates and sends; the field's text itself is never read
	 * here.
	 */
	String phoneText;
	/**
	 * Index of the first offered slot in TIMES; the time list starts at this entry.
	 */
	int timeOffset;
	TextView timeView;

	private Restaurant hotel;
	private boolean tomorrow;
	/**
	 * roomId stays 0 and roomName stays "" unless a room is picked, and they are sent as they are.
	 */
	private int roomId;
	private String roomName = "";
	private ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
	private float totalPrice;
	private int totalCount;
	private LinearLayout timeLayout;
	private LinearLayout peopleLayout;
	private EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_pre);
		context = this;
		AppUtil.getCachedUser(context);
		AppUtil.getCachedProfile(context);
		hotel = (Restaurant) getIntent().getSerializableExtra("hotel");
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "预订 " + hotel.itemName);

		// Goods, totals and remark come along when the order screen hands its dishes over.
		if (getIntent().hasExtra("currentTotalGoodsList")) {
			goodsList = (ArrayList<GoodsItem>) getIntent().getSerializableExtra("currentTotalGoodsList");
			totalPrice = getIntent().getFloatExtra("currentTotalPrice", 0);
			totalCount = getIntent().getIntExtra("currentTotalCount", 0);
			((EditText) findViewById(R.id.pre_remark)).setText(getIntent().getStringExtra("orderRemark"));
		}
		showGoods();

		timeView = (TextView) findViewById(R.id.pre_time);
		Calendar now = Calendar.getInstance();
		// String comparison orders these like clock times only when both hours have two digits, as
		// every TIMES entry does. At 12:10, "10:00" through "12:00" are not later, so timeOffset
		// becomes 5 ("12:30"). At exactly 12:30 that slot is skipped too, giving 6. At 22:00 every
		// slot is passed, giving 18, which equals TIMES.length.
		String time = CommonUtils.padZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + CommonUtils.padZero(now.get(Calendar.MINUTE));
		while (timeOffset < TIMES.length && TIMES[timeOffset].compareTo(time) <= 0)
			timeOffset++;
		// After the last slot the table is reserved for tomorrow, from the first slot on.
		tomorrow = timeOffset == TIMES.length;
		if (tomorrow)
			timeOffset = 0;
		((TextView) findViewById(R.id.pre_day)).setText(tomorrow ? "明天" : "今天");

		timeLayout = (LinearLayout) findViewById(R.id.pre_time_warp);
		peopleLayout = (LinearLayout) findViewById(R.id.pre_people_warp);
		ListView timeList = (ListView) findViewById(R.id.pre_time_list);
		ListView peopleList = (ListView) findViewById(R.id.pre_people_list);
		timeList.setAdapter(new TimeSlotAdapter(this, context, rows(TIMES, timeOffset), new String[] {"Text"},
				new int[] {R.id.time_people}, rows(TIMES, timeOffset), TIMES));
		timeList.setOnItemClickListener(new TimeItemClickListener(this, TIMES, timeLayout));
		peopleList.setAdapter(new PeopleCountAdapter(this, context, rows(PEOPLE, 0), new String[] {"Text"},
				new int[] {R.id.time_people}, rows(PEOPLE, 0), PEOPLE));
		peopleList.setOnItemClickListener(new PeopleItemClickListener(this, PEOPLE, peopleLayout));
		timeLayout.setOnClickListener(new PreHideLayoutListener(this, timeLayout));
		peopleLayout.setOnClickListener(new PreHideLayoutListener(this, peopleLayout));
		findViewById(R.id.pre_time_close).setOnClickListener(new PreLayoutCloseListener(this, timeLayout));
		findViewById(R.id.pre_people_close).setOnClickListener(new PreLayoutCloseListener(this, peopleLayout));
		((TextView) findViewById(R.id.pre_bt_people)).setText(selectedPeople);
		((TextView) findViewById(R.id.pre_people)).setText(selectedPeople + "人");

		nameEdit = (EditText) findViewById(R.id.pre_name);
		nameEdit.setText(AppUtil.cachedProfile.trueName);
		EditText mobileEdit = (EditText) findViewById(R.id.pre_mobile);
		// The watcher is attached before the profile number is filled in, so it also sees that
		// first text.
		mobileEdit.addTextChangedListener(new PhoneTextWatcher(this));
		mobileEdit.setText(AppUtil.cachedProfile.mobile);

		findViewById(R.id.pre_bt_time).setOnClickListener(this);
		findViewById(R.id.pre_bt_people).setOnClickListener(this);
		findViewById(R.id.pre_room).setOnClickListener(this);
		findViewById(R.id.pre_goods).setOnClickListener(this);
		findViewById(R.id.pre_submit).setOnClickListener(this);
	}

	/**
	 * One map per entry from index from, under the key "Text" that the adapters map to
	 * R.id.time_people. For example, from = 5 over TIMES gives 13 rows starting at "12:30".
	 */
	private static List<Map<String, Object>> rows(String[] texts, int from) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = from; i < texts.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("Text", texts[i]);
			rows.add(row);
		}
		return rows;
	}

	private void showGoods() {
		((TextView) findViewById(R.id.pre_goods)).setText(totalCount > 0
				? totalCount + "道菜，合计￥" + CommonUtils.formatMoney(totalPrice) : "到店再点菜，或点此先点菜");
	}

	@Override
	public void onClick(View v) {
		// The time and party-size buttons only reveal their overlays; hiding them is left to
		// PreHideLayoutListener and PreLayoutCloseListener.
		switch (v.getId()) {
		case R.id.pre_bt_time:
			timeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.pre_bt_people:
			peopleLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.pre_room:
			Intent rooms = new Intent(context, FriendSelectRoomsActivity.class);
			rooms.putExtra("hotelID", hotel.id);
			startActivityForResult(rooms, SELECT_ROOM);
			break;
		case R.id.pre_goods:
			// The dish picker is given the current list and totals, so it opens on the dishes
			// already chosen.
			Intent goods = new Intent(context, FriendSelectGoodsActivity.class);
			goods.putExtra("hotel", hotel);
			goods.putExtra("isComeFromPre", true);
			goods.putExtra("goodsModelList", goodsList);
			goods.putExtra("goodsTotalPrice", totalPrice);
			goods.putExtra("goodsTotalNum", totalCount);
			startActivityForResult(goods, SELECT_GOODS);
			break;
		case R.id.pre_submit:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data leaves the earlier room and dish choices as
		// they were.
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == SELECT_ROOM) {
			roomId = data.getIntExtra("ID", 0);
			roomName = data.getStringExtra("roomName");
			((TextView) findViewById(R.id.pre_room)).setText(roomName);
		} else if (requestCode == SELECT_GOODS) {
			// A dish result replaces the list and both totals as a whole; nothing is merged with
			// the old list.
			goodsList = (ArrayList<GoodsItem>) data.getSerializableExtra("currentTotalGoodsList");
			totalPrice = data.getFloatExtra("currentTotalPrice", 0);
			totalCount = data.getIntExtra("currentTotalCount", 0);
			showGoods();
		}
	}

	private void submit() {
		// The time comes only from timeView's text, which this class never sets itself.
		if (CommonUtils.isEmpty(timeView.getText().toString())) {
			DialogHelper.showToast(context, "请选择就餐时间！");
			return;
		}
		String name = nameEdit.getText().toString().trim();
		if (!AppUtil.isMobileNumber(phoneText)) {
			DialogHelper.showToast(context, "请输入正确的联系电话！");
			return;
		}
		// A phone other than the account's own is typed twice.
		EditText confirm = (EditText) findViewById(R.id.pre_phone);
		if (confirm.getVisibility() == View.VISIBLE && !phoneText.equals(confirm.getText().toString())) {
			DialogHelper.showToast(context, "两次输入的联系电话不一致！");
			return;
		}
		// A name the profile lacks or had otherwise is kept on the profile for the next booking.
		if (!CommonUtils.isEmpty(name) && !name.equals(AppUtil.cachedProfile.trueName)) {
			AppUtil.cachedProfile.trueName = name;
			new HttpPostTask(context, (ProgressBar) null, new PreUpdateCallback(this)).start("UpdateBaseInfoForFriend",
					RequestBuilder.buildProfileUpdateRequest(AppUtil.cachedUser.token, (float) AppUtil.cachedProfile.latitude,
							(float) AppUtil.cachedProfile.longitude, name, AppUtil.cachedProfile.sex, AppUtil.cachedProfile.birthday,
							AppUtil.cachedProfile.email, AppUtil.cachedProfile.introduction, AppUtil.cachedProfile.tag,
							AppUtil.cachedProfile.province, AppUtil.cachedProfile.city, AppUtil.cachedProfile.county,
							AppUtil.cachedProfile.homeTown));
		}
		// For a tomorrow booking one day is added, so at 18:30 the string becomes the next day's
		// date in yyyy-MM-dd form followed by " 18:30".
		Calendar day = Calendar.getInstance();
		if (tomorrow)
			day.add(Calendar.DAY_OF_MONTH, 1);
		String dinnerTime = CommonUtils.formatDate(day.getTime(), "yyyy-MM-dd") + " " + timeView.getText();
		List<Integer> ids = new ArrayList<Integer>();
		List<Double> nums = new ArrayList<Double>();
		List<String> remarks = new ArrayList<String>();
		// Only dishes with a positive orderNum are sent, and ids, nums and remarks stay aligned by
		// index. A missing remark is sent as "".
		for (GoodsItem item : goodsList) {
			if (item.orderNum <= 0)
				continue;
			ids.add(item.goodsId);
			nums.add(item.orderNum);
			remarks.add(CommonUtils.isEmpty(item.orderRemark) ? "" : item.orderRemark);
		}
		// The Application must be the Location type to supply the request queue, and this activity
		// is passed as the callback for onResult.
		ServiceRequester requester = new ServiceRequester(context, ((Location) getApplication()).getQueue(), this, null);
		requester.setLoadingOptions("正在提交预订，请稍后...", null, true);
		// An empty name falls back to the profile's display name, so the order always carries a
		// contact name.
		requester.postJsonRequest("SaveOrder", RequestBuilder.buildOrderCreateRequest(AppUtil.cachedUser.token, hotel.id,
				phoneText, "", roomId, roomName, dinnerTime, Integer.parseInt(selectedPeople), 1, true,
				((EditText) findViewById(R.id.pre_remark)).getText().toString(), ids, nums, remarks,
				CommonUtils.isEmpty(name) ? AppUtil.cachedProfile.getDisplayName(false) : name, 0, AppUtil.cachedProfile.sex, 2));
	}

	@Override
	public void onResult(String method, ApiResponse response) {
		if (!response.success) {
			response.showMessage(context, 0);
			// Code -3 also logs the user out and closes the screen. Any other failure only shows
			// the message and leaves the form open for a retry.
			if (response.code == -3) {
				CommonUtils.logout(context);
				finish();
			}
			return;
		}
		// On success, MSG_OrderFinish is broadcast before the screen closes.
		DialogHelper.showToast(context, "预订成功！您可以在[" + getString(R.string.tab_live) + " ->  订单] 中查看。", 1);
		CommonUtils.sendBroadcast(context, "MSG_OrderFinish");
		finish();
	}
}
