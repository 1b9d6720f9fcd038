/*
 * Runs the merchant home screen: a list of home entries next to a left drawer whose header shows
 * the cached shop's name, score, fan count and face image. onCreate loads the cached user, config
 * and shop into AppUtil statics, wires views and listener classes, and registers seven broadcast
 * receivers. It then runs initStartupTasks, either directly or through a runnable on a new thread
 * when the splash screen launched it. onResume re-reads the cached setting and shop, updates the
 * network and verification tips, handles a notification passed in the intent, and decides whether
 * to reload notice messages. Server calls go through HttpPostTask with bodies from RequestBuilder,
 * and onDestroy unregisters the receivers.
 */
package com.melberia.vcaidan.ui.hotel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.exts.Utils;
import com.melberia.adapter.HomeMenuAdapter;
import com.melberia.adapter.MyInfoAdapter2;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.LoginSession;
import com.melberia.model.OrderInfo;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.NetworkUtils;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.CoreService;

import java.io.File;
import java.util.ArrayList;

public class HotelMainActivity extends Activity {

	LayoutInflater inflater;

	/**
	 * Recomputed in onWindowFocusChanged as screen width divided by drawer width, so it stays 1.0
	 * until the window first gains or loses focus.
	 */
	float scaleRatio = 1.0f;
	View mainLayout;
	private ListView mainListView;
	ListView menuListView;

	DrawerLayout drawerLayout;
	private RelativeLayout menuLayout;
	ArrayList dataList;
	HomeMenuAdapter mainAdapter;
	MyInfoAdapter2 menuAdapter;

	View menuHeaderView;

	Dialog dialog;
	Button hotelTipButton;
	Button netTipButton;
	Button backArrowButton;
	private Button backButton;
	private ImageButton rightButton;
	private ImageView homeLeftBottomView;
	OrderInfo orderInfo;
	private final int requestCode = 102;

	AnimationHelper appHelper;

	Context context;

	/**
	 * Kept in fields so onDestroy can unregister each one; each is created and registered in
	 * onCreate, one receiver per action string.
	 */
	private BroadcastReceiver noticeReceiver;
	private BroadcastReceiver networkStateReceiver;
	private BroadcastReceiver hotelOrderCountReceiver;
	private BroadcastReceiver hotelMsgCountReceiver;
	private BroadcastReceiver finishReceiver;
	private BroadcastReceiver msgCountReceiver;
	private BroadcastReceiver faceReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_main);
		context = this;

		// Cached session, config and order are loaded before any view is built, because
		// refreshHotelHeader below reads AppUtil.cachedShop.
		AppUtil.getSecondUser(context);
		AppUtil.getCachedConfig(context);
		AppUtil.getCachedShop(context);

		inflater = LayoutInflater.from(context);
		appHelper = new AnimationHelper();

		mainAdapter = new HomeMenuAdapter(context);

		backArrowButton = (Button) findViewById(R.id.btnBackArrow);
		hotelTipButton = (Button) findViewById(R.id.hotelTip);
		hotelTipButton.setOnClickListener(new HotelMainFeedbackListener(this));
		netTipButton = (Button) findViewById(R.id.netTip);
		homeLeftBottomView = (ImageView) findViewById(R.id.home_left_bottom_lv);
		backArrowButton.setBackgroundResource(R.color.defaultBarBg);
		homeLeftBottomView.setVisibility(View.VISIBLE);
		netTipButton.setOnClickListener(new HotelMainOpenSettingsListener(this));
		backArrowButton.setOnClickListener(new HotelMainDrawerOpenListener(this));

		mainLayout = findViewById(R.id.main_layout);
		mainListView = (ListView) findViewById(R.id.hotelmain_listView);
		mainListView.setAdapter(mainAdapter);

		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		menuListView = (ListView) findViewById(R.id.hotelMenu_listView);
		menuHeaderView = (View) inflater.inflate(R.layout.menu_listview_head,
				null);
		// Passing false makes the header non-selectable, and ListView item positions still count
		// it, so position 0 in the menu click listener is the header.
		menuListView.addHeaderView(menuHeaderView, null, false);
		menuAdapter = new MyInfoAdapter2(context);
		menuListView.setAdapter(menuAdapter);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The shared menu header has a friend section that this screen hides.
		menuHeaderView.findViewById(R.id.RL_friend).setVisibility(View.GONE);
		//抽屉自动弹开
		if (!CommonUtils.getBoolean(context, "FirstOpenDrawer")) {
			new Handler().postDelayed(new HotelMainOpenDrawerRunnable(this), 1200L);
			// The flag is written right after the open is scheduled, so the drawer opens by itself
			// 1.2 seconds after the first launch only.
			CommonUtils.putBoolean(context, "FirstOpenDrawer", true);
		}
		drawerLayout.setDrawerListener(new HotelMainDrawerListener(this));

		rightButton = (ImageButton) mainLayout
				.findViewById(R.id.btnRight);
		backButton = (Button) mainLayout.findViewById(R.id.btnBack);
		rightButton.setImageResource(R.drawable.icon_hotel_right);
		rightButton.setOnClickListener(new HotelMainOpenCodeListener(this));
		rightButton.setVisibility(View.VISIBLE);
		backButton.setText("微菜单-商家");
		backButton.setOnClickListener(new HotelMainDrawerOpenListener(this));
		menuListView.setOnItemClickListener(new HotelMainMenuClickListener(this, (byte) 0));

		refreshHotelHeader();
		// Padding is given in dp and converted per device; at density 2.0, 13 dp becomes 26 px on
		// the left and 10 dp becomes 20 px on the other sides.
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setPadding(dpToPx(context, 13),
				dpToPx(context, 10), dpToPx(context, 10),
				dpToPx(context, 10));

		mainListView.setOnItemClickListener(new HotelMainItemClickListener(this));
		
		CommonUtils.bindMenuHeader(context, menuHeaderView);
		// Each receiver gets the activity so it can call back into it; the action strings must
		// match the senders character for character.
		noticeReceiver = new HotelMainRefreshReceiver(this);
		CommonUtils.registerReceiver(context, noticeReceiver,
				"MSG.didLoadHotelNoticeMsg");
		networkStateReceiver = new HotelMainPushStatusReceiver(this);
		CommonUtils.registerReceiver(context, networkStateReceiver,
				"MSG.didChangeNetworkState");
		hotelOrderCountReceiver = new HotelMainOrderCountReceiver(this);
		CommonUtils.registerReceiver(context, hotelOrderCountReceiver,
				"MSG.didChangeHotelOrderMsgCount");
		hotelMsgCountReceiver = new HotelMainMsgCountReceiver(this);
		CommonUtils.registerReceiver(context, hotelMsgCountReceiver,
				"MSG.didChangeHotelMsgCount");
		msgCountReceiver = new HotelMainDecrementReceiver(this);
		CommonUtils.registerReceiver(context, msgCountReceiver,
				"MSG.didUpdateMsgCount");
		finishReceiver = new HotelMainFinishReceiver(this);
		CommonUtils.registerReceiver(context, finishReceiver,
				"MSG_didFinishHotelMainActivity");
		faceReceiver = new HotelMainFaceReceiver(this);
		CommonUtils.registerReceiver(context, faceReceiver,
				"MSG.didUpdateFace");

		// From the splash screen, HotelMainDeferredRunnable runs on a fresh thread instead of
		// initStartupTasks being called here on the main thread.
		if (getIntent().getBooleanExtra("isFromSplash", false)) {
			new Thread(new HotelMainDeferredRunnable(this)).start();
		} else {
			initStartupTasks();
		}

	}

	/**
	 * Starts CoreService, loads notice messages when the intent asks, uploads cached .txt files
	 * with the cached user's token, and removes every account of the app's account type. A null
	 * shop or one with id 0 or less skips the push-token check entirely.
	 */
	final void initStartupTasks() {

		// The token is refreshed only for an order with a positive id while push is bound and
		// UpdateClientToken1 is set; otherwise push is resumed and the permission dialog is shown.
		if (AppUtil.cachedShop != null && AppUtil.cachedShop.id > 0) { // 先判断是否已经有了OrderInfo
			if (Utils.hasBind(context)
					&& CommonUtils.getBoolean(context, "UpdateClientToken1")) { // 已绑定推送则更新token
				AppUtil.updateClientToken(context);
			} else {
				// 恢复百度云推送
				PushManager.resumeWork(context);
				DialogHelper.showLoadingDialog(context, "温馨提示",
						"获取通知权限失败，请尝试重新登录解决此问题。");
			}
		}

		// 开启消息主服务
		context.startService(new Intent(context, CoreService.class));

		// 推送消息重启动应用程序，加载消息
		if (getIntent().getBooleanExtra("isNeedLoad", false)) {
			loadNoticeMessages();
		}

		// 读取缓存的文本文件并上传
		File mCache = new File(CommonUtils.cacheDirPath);
		// Creating the directory first means listFiles sees a real directory; it can still return
		// null on an I/O error, which the next check covers.
		if (!mCache.exists()) {
			mCache.mkdirs();
		}
		File[] files = mCache.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file.getName().endsWith(".txt")) {
					// Files are uploaded only while a cached user exists; without one they stay in
					// the cache directory for a later run.
					if (AppUtil.cachedUser2 != null) {
						CommonUtils.syncTxtFile(context,
								AppUtil.cachedUser2.token, file.getPath());
					}
				}
			}
		}
		AccountManager mAccountManager = AccountManager.get(context);// 创建AccountManager
		Account[] accounts = mAccountManager.getAccountsByType(context
				.getString(R.string.accoynt_type));// 获取具有用户类型的账户
		// The sync flag is reset before every account of the configured type is removed;
		// removeAccount gets no callback or handler, so the result is not checked here.
		CommonUtils
				.putBoolean(context, "isFirstSyncAccount", false);
		for (Account account : accounts) {
			mAccountManager.removeAccount(account, null, null);
		}
	}

	/**
	 * Reads AppUtil.cachedUser2.token directly, so a cached user must exist; isNewOrder goes to
	 * the callback, and no progress bar is shown.
	 */
	void queryOrderInfo(int orderId, boolean isNewOrder) {
		new HttpPostTask(context, null, new HotelMainOrderQueryCallback(this,
				isNewOrder)).start("QueryOrderInfoByOrderID",
				RequestBuilder.buildOrderIdRequest(AppUtil.cachedUser2.token,
						orderId));
	}

	/**
	 * Called from onCreate and from every onResume, so it closes the drawer each time. Shop fields
	 * are filled only when a cached shop exists; otherwise the header keeps its earlier content.
	 */
	private void refreshHotelHeader() {
		menuHeaderView.findViewById(R.id.hotel_login_tip)
				.setBackgroundColor(context.getResources().getColor(
						R.color.defaultGreen));
		menuHeaderView.findViewById(R.id.RL_hotel)
				.setBackgroundColor(context.getResources()
						.getColor(
								R.color.defaultLoginedSelectedBackgroud));
		drawerLayout.closeDrawer(menuLayout);

		if (AppUtil.cachedShop != null) {

			menuHeaderView.findViewById(R.id.ratbar_forhotel_ll).setVisibility(
					View.VISIBLE);
			menuHeaderView.findViewById(R.id.Tv_tipInfo).setVisibility(
					View.GONE);

			((TextView) menuHeaderView.findViewById(R.id.hotelname))
					.setText(AppUtil.cachedShop.itemName);

			((TextView) menuHeaderView.findViewById(R.id.totalScore))
					.setText("("
							+ String.valueOf(AppUtil.cachedShop.totalScore)
							+ ")");

			((TextView) menuHeaderView.findViewById(R.id.fanNum))
					.setText("粉丝：" + String.valueOf(AppUtil.cachedShop.fansCount));

			((RatingBar) menuHeaderView.findViewById(R.id.ratbar_forhotel))
					.setRating(AppUtil.cachedShop.totalScore);

			ImageView lvFace = (ImageView) menuHeaderView
					.findViewById(R.id.hotelface);
			String faceUrl = AppUtil.cachedShop.face;
			boolean res = CommonUtils.isBlank(faceUrl);// 判断url是否为空
			// The face is fetched only when the URL is not blank and a cached setting exists with
			// enabled set.
			if (!res && AppUtil.cachedSetting != null
					&& AppUtil.cachedSetting.enabled) {
				new ImageLoadTask().loadByType(context, lvFace, faceUrl,
						"72", 3);
				((ImageView) menuHeaderView.findViewById(R.id.hotelface))
						.setImageDrawable(null);
			}

			// The listener is attached only when a shop is cached, so the shop entry is not
			// clickable without one.
			menuHeaderView.findViewById(R.id.RL_hotel).setOnClickListener(
					new HotelMainAccountEntryListener(this, (byte) 0));
		}
	}

	/**
	 * Sends the order's current id and status with a fixed 1 and an empty string; with no listener
	 * the reply is ignored. It does nothing without a cached user token or an order.
	 */
	void changeOrderStatus(OrderInfo order) {
		if (AppUtil.cachedUser2 != null
				&& !CommonUtils.isBlank(AppUtil.cachedUser2.token)
				&& order != null) {
			new HttpPostTask(context, (ProgressBar) null,
					(RequestListener) null).start("ChangeOrderStatus",
					RequestBuilder.buildOrderStatusRequest(
							AppUtil.cachedUser2.token, order.id,
							order.status, 1, ""));
		}
	}

	/**
	 * Clears loadNoticeMsg first, so a later onResume does not reload just for that flag. The
	 * session is re-read from cache, and QueryLastMsgList is sent with an empty first argument and
	 * the session token.
	 */
	final void loadNoticeMessages() {

		CommonUtils.putBoolean(context, "loadNoticeMsg", false);
		LoginSession session = AppUtil.getSecondUser(context);
		if (session != null) {
			new HttpPostTask(context, null, new HotelMainMsgCountCallback(this,
					session)).start("QueryLastMsgList",
					RequestBuilder.buildFriendHotelRequest("", session.token));
		}

	}

	/**
	 * Refreshes the cached push client first. The push token and channel are sent only when both
	 * are non-blank, otherwise both go as empty strings. Without a cached user no request is made.
	 */
	void exitLogin() {
		AppUtil.getCachedPushClient(context);
		if (AppUtil.cachedUser2 != null) {
			HttpPostTask task = new HttpPostTask(context, null,
					new HotelMainLogoutCallback(this));
			String userId = "";
			String channelId = "";
			// 有推送绑定信息时一并提交
			if (AppUtil.cachedPushClient != null
					&& !CommonUtils.isBlank(AppUtil.cachedPushClient.clientToken)
					&& !CommonUtils.isBlank(AppUtil.cachedPushClient.clientChannel)) {
				userId = AppUtil.cachedPushClient.clientToken;
				channelId = AppUtil.cachedPushClient.clientChannel;
			}
			task.start("ExitLogin", RequestBuilder.buildClientChannelRequest(
					AppUtil.cachedUser2.token, userId, channelId));
		}
	}

	private static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 13 dp at density 1.5 gives
		// 19.5 + 0.5 = 20.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each check only skips a receiver that was never created; onCreate creates all seven.
		if (noticeReceiver != null) {
			unregisterReceiver(noticeReceiver);
		}
		if (networkStateReceiver != null) {
			unregisterReceiver(networkStateReceiver);
		}
		if (hotelOrderCountReceiver != null) {
			unregisterReceiver(hotelOrderCountReceiver);
		}
		if (hotelMsgCountReceiver != null) {
			unregisterReceiver(hotelMsgCountReceiver);
		}
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
		if (msgCountReceiver != null) {
			unregisterReceiver(msgCountReceiver);
		}
		if (faceReceiver != null) {
			unregisterReceiver(faceReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The double-press exit logic applies only while the left drawer is closed; otherwise the
		// key goes to default handling.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			return super.onKeyDown(keyCode, event);
		}
		// Times are kept in static DialogHelper fields, so they outlive this instance. If
		// DialogHelper.toastDuration were 2000 ms, presses 1500 ms apart would finish the
		// activity, while a first press or a gap of 3000 ms shows the toast and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogHelper.lastClickTime = System.currentTimeMillis();
			DialogHelper.lastActionTime = DialogHelper.lastClickTime
					- DialogHelper.lastBackTime;
			DialogHelper.lastBackTime = DialogHelper.lastClickTime;
			if (DialogHelper.lastActionTime > DialogHelper.toastDuration) {
				DialogHelper.showExitToast(HotelMainActivity.this);
				return false;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume reads msg_type and eval_id through getIntent, so the new intent must replace
		// the old one here.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		AppUtil.getCachedSetting(context);
		AppUtil.getCachedShop(context);

		if (NetworkUtils.isAnyNetworkConnected(context)) {
			netTipButton.setVisibility(View.GONE);
		} else {
			netTipButton.setVisibility(View.VISIBLE);
		}
		// The hotel tip appears only while the network tip is hidden and verifyState is 0.
		if (netTipButton.getVisibility() == View.GONE
				&& AppUtil.cachedShop.verifyState == 0) {
			hotelTipButton.setVisibility(View.VISIBLE);
		} else {
			hotelTipButton.setVisibility(View.GONE);
		}
	
		CommonUtils.bindMenuHeader(context, menuHeaderView);
		menuListView.setSelection(0);
		menuAdapter.notifyDataSetChanged();
		refreshHotelHeader();

		// msg_type 4 shows a confirm dialog built from the notification title and content. A title
		// starting with "新预订" marks a new order, and that flag goes with eval_id to the retry
		// listener.
		int msgype = getIntent().getIntExtra("msg_type", -1);
		final int hotelId = getIntent().getIntExtra("eval_id", 0);
		if (msgype != -1) {
			switch (msgype) {
			case 4:
				final String title = getIntent().getStringExtra(
						"notification_title");
				String content = getIntent()
						.getStringExtra("notification_content");
				final Dialog dialog = new Dialog(context, R.style.MyDialog);
				View view = (View) inflater.inflate(
						R.layout.dialog_enter_or_cancel, null);
				((TextView) view.findViewById(R.id.hotel_dialog_title))
						.setText(title);
				((TextView) view.findViewById(R.id.dialog_title))
						.setText(content);
				dialog.setContentView(view);
				dialog.show();
				boolean isNewOrder = title.startsWith("新预订");
				((Button) view.findViewById(R.id.dialog_cancel))
						.setOnClickListener(new HotelMainDismissListener(this,
								dialog));
				((Button) view.findViewById(R.id.dialog_enter))
						.setOnClickListener(new HotelMainRetryListener(this,
								dialog, hotelId, isNewOrder));
				break;
			default:
				break;
			}
			// Resetting msg_type to -1 stops the dialog from reappearing on the next resume of the
			// same intent.
			getIntent().putExtra("msg_type", -1);
			loadNoticeMessages();
		} else if (CommonUtils.getBoolean(context, "loadNoticeMsg")) {
			loadNoticeMessages();
		} else if (AppUtil.startDate == null) {
			AppUtil.startDate = CommonUtils.now();
			loadNoticeMessages();
		} else if ((CommonUtils.now().getTime() - AppUtil.startDate
				.getTime()) > (1000 * 60 * 3)) {
			AppUtil.startDate = CommonUtils.now();
			loadNoticeMessages();
		}

		// Unless push is bound and the token flag is set, the binding and flag are cleared and
		// Baidu push is started again with the api_key meta-data value.
		if (!(Utils.hasBind(context) && CommonUtils.getBoolean(context,
				"UpdateClientToken1"))) {
			Utils.setBind(context, false);
			CommonUtils.putBoolean(context, "UpdateClientToken1", false);
			PushManager.startWork(context, 0,
					Utils.getMetaValue(context, "api_key"));
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// With a 1080 px screen and a 720 px drawer, scaleRatio becomes 1.5; a drawer not yet laid
		// out has width 0, and float division then gives Infinity instead of throwing.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenWidth = metrics.widthPixels;
		int menuWidth = menuLayout.getWidth();
		scaleRatio = screenWidth / menuWidth;
	}

}
