/*
 * Runs the app's main screen: a left drawer menu over three tabs (the food home list, the live
 * chat list and a grouped friend list), which share one title bar and one set of right-hand
 * buttons. switchTab rebinds these on every tab change. onCreate binds views and adapters and
 * registers a receiver for each app broadcast action. It then loads data either inline through
 * initData or on a new thread when started from the splash screen. onResume acts on boolean flags
 * stored through CommonUtils, reloads notices and rechecks location and friend authorization once
 * more than 180000 ms have passed, and routes notification launches by their msg_type extra.
 * onDestroy unregisters every receiver that onCreate registered and removes the floating overlay
 * if it is attached.
 */
package com.melberia.vcaidan.ui.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.baidu.exts.Utils;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melberia.adapter.FriendListAdapter;
import com.melberia.adapter.HomeListAdapter;
import com.melberia.adapter.LiveListAdapter;
import com.melberia.adapter.MyInfoAdapter;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.HotelDao;
import com.melberia.dao.LiveMsgDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserDao;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.model.Section;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.ItemKeyComparator;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.NetworkUtils;
import com.melberia.utils.SideBar;
import com.melberia.utils.SpiritWindow;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendAccountActivity;
import com.melberia.vcaidan.ui.friend.FriendBindPhoneNumActivity;
import com.melberia.vcaidan.ui.hotel.HotelLoginActivity;
import com.melberia.view.exts.ListViewCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Ratio of the full display width in pixels to the drawer menu's width, recomputed in
	 * onWindowFocusChanged; a 1080 px display with an 810 px menu gives 1.333.
	 */
	float screenRatio = 1.0f;
	Context context;

	// 定位相关
	private LocationClient locationClient;
	// 震动
	private Vibrator vibrator = null;

	/*
	 * 切换导航栏
	 */
	private Button homeTabButton;
	private Button homeLiveButton;
	private Button homeFriendButton;

	Button titleButton;
	ImageButton rightButton;
	private ImageButton rightTextButton;
	ImageView  friendDelImageView;
	/**
	 * Index of the visible tab (0 home, 1 live, 2 friends), set only by switchTab; reloadFriends
	 * reads it to decide whether to show the friend badge.
	 */
	int currentTab;
	/*
	 * 主窗口及其切换
	 */
	View mainLayout;
	private RelativeLayout menuLayout;
	/*
	 * 伴随动画
	 */
	AnimationHelper animationHelper;
	/*
	 * 侧滑菜单相关
	 */
	LayoutInflater layoutInflater;
	DrawerLayout drawerLayout;
	private Button backButton;
	private ListView usersListView;
	private View menuHeadView;
	private ListView mainListView; // 美食，订餐tab的内容窗口
	HomeListAdapter homeAdapter;
	ExpandableListView friendListView;
	FriendListAdapter friendAdapter;
	Contact selectedFriend;
	MyInfoAdapter usersAdapter;
	ListViewCompat liveListView;
	LiveListAdapter liveAdapter;
	View liveHeadView;

	// 监听器：
	private BroadcastReceiver liveChatListReceiver;
	private BroadcastReceiver selectTabReceiver;
	private BroadcastReceiver liveMsgCountReceiver;
	private BroadcastReceiver liveOrderMsgCountReceiver;
	private BroadcastReceiver friendOrderMsgReceiver;
	private BroadcastReceiver noticeMsgReceiver;
	private BroadcastReceiver friendRelationReceiver;
	private BroadcastReceiver networkStateReceiver;
	private BroadcastReceiver locationReceiver;
	private BroadcastReceiver finishMainReceiver;
	private BroadcastReceiver collectionHotelReceiver;
	private BroadcastReceiver bindSucceedReceiver;
	private BroadcastReceiver unbindReceiver;
	private BroadcastReceiver hasChangeIgnoredReceiver;
	private BroadcastReceiver faceUpdateReceiver;
	private BroadcastReceiver removeMsgReceiver;
	private BroadcastReceiver updateLiveListReceiver;
	private BroadcastReceiver spiritRemoveReceiver;
	private BroadcastReceiver spiritAddReceiver;
	private BroadcastReceiver showScanReceiver;
	private AccountManager accountManager;



	/*
	 * 辅助控件
	 */
	Button netTipButton;
	Button localTipButton;
	private Button backArrowButton;
	Map extraMap = new HashMap();
	private TextView dialogTextView;
	private SideBar sideBar;
	RelativeLayout searchBarLayout;
	Button backArrowView;
	EditText searchEditText;
	private ItemKeyComparator searchHelper;
	private WindowManager.LayoutParams spiritLayoutParams;
	WindowManager windowManager;
	SpiritWindow floatSpiritView;
	ListView recommendList;
	/**
	 * onClick opens the home search only while this is false and sets it right after.
	 */
	boolean searchShown = false;
	/**
	 * Source groups for filterFriends and the back-key restore; filterFriends reads index 0 as
	 * registered contacts and index 1 as local contacts, so at least two sections must be present.
	 */
	List friendGroups;
	private ImageView leftBottomImageView;
	View placeholderView;
	/**
	 * Keeps the most recent keyword search task started by queryHotelByKeyword.
	 */
	HttpPostTask requestTask;
	private boolean fromNfc = false;
	/**
	 * Set by showScanSpirit once the overlay is added and cleared in onDestroy; onResume checks it
	 * so the overlay view is not added a second time.
	 */
	boolean spiritShown = false;
	/**
	 * Both handlers are created while the activity object is built on the main thread, so the
	 * no-argument constructors bind them to the main looper.
	 */
	Handler handler = new MainHandler(this);
	Handler callbackHandler= new Handler(new SyncHandlerCallback(this));

	/**
	 * Scales by screen density and adds 0.5 before truncating, which rounds to the nearest pixel:
	 * 13 dp at density 2.75 gives 35.75 + 0.5 = 36.25, so 36 px.
	 */
	private static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }	
	/**
	 * Starts location tracking and CoreService, then loads stored chats into the live list and
	 * uploads saved text files. onCreate calls it directly, or starts a background thread instead
	 * when the launch came from the splash screen.
	 */
	final void initData() {
		startLocation();
		this.startService(new Intent(MainActivity.this, CoreService.class));
		// An empty list saves nothing, so this call only reloads the stored chat list from the
		// database into the live adapter.
		updateLiveList(new ArrayList());
		File dic = new File(CommonUtils.txtDir);
		if (!dic.exists()) {
			dic.mkdirs();
		}
		// listFiles returns null when the path is not a readable directory, hence the null check.
		// Each .txt file is synced with the cached user's token, and every file is skipped while
		// no user is cached.
		File[] files = dic.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (!file.getName().endsWith(".txt")
						|| AppUtil.cachedUser == null)
					continue;
				CommonUtils.syncTxtFile(context, AppUtil.cachedUser.token,
						file.getPath());
			}
		}
	}	
	
	/**
	 * Each case sets the pressed icon on the chosen tab and normal icons on the other two. It
	 * disables the chosen button so it cannot be pressed again, and sets which of the three lists
	 * and which title-bar buttons are visible. Case 0 leaves list visibility and the nav buttons
	 * to setupHomeView. Values other than 0 to 2 only look up the side bar.
	 */
	@SuppressWarnings("deprecation")
	void switchTab(int i) {
		// The index side bar is looked up again on every call and is shown only for the friends
		// tab.
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		Drawable drawable;
		switch (i) {
		case 0:
			drawable = context.getResources().getDrawable(
					R.drawable.tab_home_pressed);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			homeTabButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null,	null);

			drawable = context.getResources().getDrawable(
					R.drawable.tab_live_normal);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			homeLiveButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);

			drawable = context.getResources().getDrawable(
					R.drawable.tab_firend_normal);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			homeFriendButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);

			homeTabButton.setEnabled(false);
			homeLiveButton.setEnabled(true);
			homeFriendButton.setEnabled(true);
			sideBar.setVisibility(View.GONE);
			searchBarLayout.setVisibility(View.GONE);
			currentTab = 0;
			setupHomeView();
			break;
		case 1:
			drawable = context.getResources().getDrawable(
					R.drawable.tab_home_normal);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			homeTabButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);

			drawable = context.getResources().getDrawable(
					R.drawable.tab_live_pressed);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			homeLiveButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);

			drawable = context.getResources().getDrawable(
					R.drawable.tab_firend_normal);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			homeFriendButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);

			homeTabButton.setEnabled(true);
			homeLiveButton.setEnabled(false);
			homeFriendButton.setEnabled(true);
			sideBar.setVisibility(View.GONE);
			searchBarLayout.setVisibility(View.GONE);
			currentTab = 1;

			mainListView.setVisibility(View.GONE);
			liveListView.setVisibility(View.VISIBLE);
			friendListView.setVisibility(View.GONE);

			titleButton.setVisibility(View.GONE);
			rightTextButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);

			// The live tab rebinds the activities row and the orders row listeners on every visit.
			findViewById(R.id.live_activities_rl)
					.setOnClickListener(new LiveActListClickListener(this));
			findViewById(R.id.live_order_rl)
					.setOnClickListener(new LiveOrderClickListener(this));
			break;
		case 2:
			drawable = context.getResources().getDrawable(
					R.drawable.tab_home_normal);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			homeTabButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);

			drawable = context.getResources().getDrawable(
					R.drawable.tab_live_normal);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			homeLiveButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);

			drawable = context.getResources().getDrawable(
					R.drawable.tab_firend_pressed);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			homeFriendButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);

			homeTabButton.setEnabled(true);
			homeLiveButton.setEnabled(true);
			homeFriendButton.setEnabled(false);
			sideBar.setVisibility(View.VISIBLE);
			// init dialog
			dialogTextView = (TextView) findViewById(R.id.dialog);
			// The letter bubble starts hidden; the side bar is given it so that it can show the
			// letter being touched.
			dialogTextView.setVisibility(View.INVISIBLE);
			sideBar.setTextView(dialogTextView);

			// init search bar
			// The filter watcher is added on the first visit of the tab only.
			if (searchEditText == null) {
				searchEditText = (EditText) findViewById(R.id.friend_search_content);
				searchEditText.addTextChangedListener(new SearchTextWatcher(this));
			}
			// A new comparator is created on every visit to the friends tab.
			searchHelper = new ItemKeyComparator();
			
			/**
			 * 好友界面中的删除按钮
			 */
			friendDelImageView = (ImageView) findViewById(R.id.imv_friend_del);
			friendDelImageView.setOnClickListener(new DeleteRoomsListener(this));

			currentTab = 2;
			// Hides the friend badge, which reloadFriends(true) shows while another tab is
			// current.
			findViewById(R.id.msg_friend).setVisibility(View.INVISIBLE);

			mainListView.setVisibility(View.GONE);
			liveListView.setVisibility(View.GONE);
			friendListView.setVisibility(View.VISIBLE);

			titleButton.setVisibility(View.INVISIBLE); 
			rightTextButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.VISIBLE);

			/*
			 * 导航按钮：新建联系人、搜索
			 */
			LoadingNavHelper.setRightImageButton(context,
					R.drawable.new_contact, new NewContactClickListener(this));
			// The right text button is given the search toggle here, replacing the login-check
			// listener that setupHomeView puts on it for the home tab.
			LoadingNavHelper.setSearchButton(rightTextButton,
					new SearchToggleListener(this));
			EditText searchEditView = (EditText) findViewById(R.id.friend_search_content);
			searchEditView
					.setOnEditorActionListener(new SearchEditorActionListener2(
							this, searchEditView));

			// reloadFriends(false) fills only empty sections unless a reload flag is set.
			// Afterwards every group is expanded so all contacts are visible at once.
			reloadFriends(false);
			int groupCount = friendAdapter.getGroupCount();
			for (int index = 0; index < groupCount; ++index)
				friendListView.expandGroup(index);

			friendListView
					.setOnGroupClickListener(new ShareGroupClickListener(this));
			friendListView
					.setOnChildClickListener(new FriendChildClickListener(this));
			sideBar.setOnTouchingLetterChangedListener(new SectionIndexListener(
					this));
			break;
		default:
			break;
		}
	}

	/*
	 * 删除好友记录，并更新对应的直播会话
	 */
	void deleteFriend(LoginSession user, Contact contact) {
		// Deletes the friend's UserBase row, matched by both user id and user type, and broadcasts
		// a friend-list update. Nothing happens if either argument is null. The broadcast and the
		// chat update below still run when the delete throws SQLException.
		if (user != null && contact != null) {
			Context context = this.context;
			int userId = contact.userId;
			int userType = contact.userType;
			// A new helper opens the database for this single statement; the finally block closes
			// it whether or not the delete succeeded.
			SQLiteDatabase db = new CaidanOpenHelper(context).getWritableDatabase();
			try {
				db.execSQL("delete from UserBase where UserID=? and UserType=?",
						new Object[] { Integer.valueOf(userId), Integer.valueOf(userType) });
			} catch (SQLException e) {
				e.getMessage();
				DialogHelper.placeholder();
			} finally {
				db.close();
			}
			CommonUtils.sendBroadcast(this.context, "MSG.didUpdateFriendList");
			// Looks up the stored conversation between the deleted contact and the current user.
			ChatMessage message = LiveMsgDao.findMessage(this.context,
					contact.userId, user.userId, user.userId);
			// The conversation with the deleted friend is kept, but its face is cleared and its name
			// becomes the mobile number. The rebroadcast lets the live list redraw that row.
			if (message != null) {
				message.friendFace = "";
				message.friendName = contact.mobile;
				LiveMsgDao.updateMessage(this.context, message, user.userId);
				Intent intent = new Intent();
				intent.putExtra("PushMsgsModel", message);
				CommonUtils.sendBroadcast(this.context, intent,
						"MSG.didAddLiveChatList");
			}
		}
	}

	/*
	 * 按昵称或电话号码过滤好友列表
	 */
	void filterFriends(String keyword) {
		// Rebuilds the friend list for a search keyword. Matched Contact objects are shared with
		// friendGroups and edited in place, so the mobile number appended here stays on them until
		// an empty keyword or the back key strips it again.
		List list = new ArrayList();
		// Empty keyword: strips any appended number and restores the full groups. A contact whose
		// name equals its mobile first becomes blank and then gets the mobile back, so it still
		// shows a name.
		if (TextUtils.isEmpty(keyword)) {
			for (Object objSection : friendGroups) {
				for (Object objContact : ((Section) objSection).items) {
					Contact contact = (Contact) objContact;
					if (contact.userName.contains(contact.mobile)) {
						contact.userName = contact.userName.replace(
								contact.mobile, "");
					}
					if (CommonUtils.isBlank(contact.userName)) {
						contact.userName = contact.mobile;
					}
				}
			}
			list = friendGroups;
		} else {
			// Non-empty keyword: builds two new sections in the same order as friendGroups. A
			// contact matches when its name contains the keyword anywhere or its mobile starts
			// with it; keyword "139" keeps a contact named "abc" with mobile "13912345678", shown
			// as "abc 13912345678".
			list.add(new Section());
			List registeredMatches = new ArrayList();
			for (Object objContact : ((Section) friendGroups.get(0)).items) {
				Contact contact = (Contact) objContact;
				if (contact.userName.indexOf(keyword) == -1
						&& !contact.mobile.startsWith(keyword)) {
					continue;
				}
				// The number is appended only when it is not already in the name, so typing more
				// characters does not add it twice.
				if (!contact.userName.contains(contact.mobile)) {
					contact.userName = String.valueOf(contact.userName) + " "
							+ contact.mobile;
				}
				registeredMatches.add(contact);
			}
			((Section) list.get(0)).items = registeredMatches;
			List localMatches = new ArrayList();
			list.add(new Section());
			for (Object objContact : ((Section) friendGroups.get(1)).items) {
				Contact contact = (Contact) objContact;
				if (contact.userName.indexOf(keyword) == -1
						&& !contact.mobile.startsWith(keyword)) {
					continue;
				}
				if (!contact.userName.contains(contact.mobile)) {
					contact.userName = String.valueOf(contact.userName) + " "
							+ contact.mobile;
				}
				localMatches.add(contact);
			}
			((Section) list.get(1)).items = localMatches;
		}
		friendAdapter.setGroups(list);
	}

	/**
	 * Reloads the two friend sections from UserDao. The reloadFriendList flag is cleared first,
	 * even when the adapter is null.
	 */
	private void reloadFriends(boolean reload) {
		CommonUtils.putBoolean(context, "reloadFriendList", false);
		if (friendAdapter != null) {
			// A forced reload always re-reads both sections and raises the friend badge when
			// another tab is shown.
			if (reload) {
				if (this.currentTab != 2)
					findViewById(R.id.msg_friend).setVisibility(View.VISIBLE);
				((Section) friendAdapter.groups.get(0)).items = UserDao
						.getRegisteredUsers(context);
				((Section) friendAdapter.groups.get(1)).items = UserDao
						.getLocalUsers(context);
			} else {
				// Without force, both sections are re-read once when isNeedReloadFriend is set,
				// and that flag is cleared.
				if (CommonUtils.getBoolean(context, "isNeedReloadFriend")) {
					CommonUtils.putBoolean(context, "isNeedReloadFriend", false);
					((Section) friendAdapter.groups.get(0)).items = UserDao
							.getRegisteredUsers(context);
					((Section) friendAdapter.groups.get(1)).items = UserDao
							.getLocalUsers(context);
				} else {
					// Otherwise only a section that is null or empty is filled, so existing,
					// possibly filtered, items are kept.
					if (((Section) friendAdapter.groups.get(0)).items == null
							|| ((Section) friendAdapter.groups.get(0)).items
									.size() == 0)
						((Section) friendAdapter.groups.get(0)).items = UserDao
								.getRegisteredUsers(context);
					if (((Section) friendAdapter.groups.get(1)).items == null
							|| ((Section) friendAdapter.groups.get(1)).items
									.size() == 0)
						((Section) friendAdapter.groups.get(1)).items = UserDao
								.getLocalUsers(context);
				}
			}
			// Runs after every branch so the expandable list redraws whatever was replaced.
			friendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the latest message list with the user's token and an empty second argument, and
	 * LiveMessageCallback handles the reply. The loadNoticeMsg flag is cleared before the user
	 * check, so without a user the pending request is dropped.
	 */
	final void loadNoticeMessages() {
		CommonUtils.putBoolean(context, "loadNoticeMsg", false);
		LoginSession user = AppUtil.getCachedUser(context);
		if (user == null)
			return;
		JSONObject parameter = RequestBuilder.buildFriendHotelRequest(
				user.token, "");
		new HttpPostTask(context, null, new LiveMessageCallback(this, user))
				.start("QueryLastMsgList", parameter);
	}

	/*
	 * 显示扫描精灵的弹出窗口
	 */
	void showScanPopup() {
		// Shows the scan helper image in a full-screen focusable popup, placed at the top right 3
		// px below the status bar with a 10 px right margin.
		View popupView = layoutInflater.inflate(R.layout.popwindow_scan_spirit, null);
		ImageView spiritImageView = (ImageView) popupView.findViewById(R.id.scan_spirit);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, CommonUtils.getStatusBarHeight(this) + 3, 10, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		spiritImageView.setLayoutParams(params);
		// Lets the popup's root view take focus so the back key reaches BackKeyListener.
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new BackKeyListener(this));
		PopupWindow popupWindow = new PopupWindow(popupView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// The popup is shown only while the activity is not finishing, so no window is attached to
		// an activity that is closing. The image's click listener dismisses it.
		if (!isFinishing()) {
			popupWindow.showAtLocation(rightButton, Gravity.TOP, 0, 0);
		}
		popupView.findViewById(R.id.scan_spirit).setOnClickListener(
				new PopupDismissListener(this, popupWindow));
	}

	/**
	 * Stores the contact and then forces both friend sections to reload, which also shows the
	 * friend badge when another tab is current.
	 */
	void addFriend(Contact contact) {
		UserDao.saveUser(context, contact);
		reloadFriends(true);
	}

	void queryHotelByKeyword(String keyword) {
		// Requires AppUtil.cachedUser and AppUtil.cachedSetting to be non-null, because both are
		// dereferenced to build the request.
		requestTask = new HttpPostTask(context, null, new SearchResultCallback(this));
		JSONObject parameter = RequestBuilder.buildKeywordZoneRequest(
				AppUtil.cachedUser.token, keyword, AppUtil.cachedSetting.limit);
		requestTask.start("QueryHotelByKeywordPromptForID", parameter);
	}

	/**
	 * Fills the drawer header from the cached profile. With no profile or a blank user name it
	 * shows the guest header, with the default name, slogan and face. Otherwise it shows the
	 * user's name, the tag or a default signature, and the logged-in colours.
	 */
	final void refreshMenuHead() {
		AppUtil.getCachedProfile(context);
		if (AppUtil.cachedProfile == null
				|| CommonUtils.isBlank(AppUtil.cachedProfile.userName)) {
			menuHeadView.findViewById(R.id.friend_bind_tip).setBackgroundColor(
					context.getResources().getColor(R.color.white));
			
			menuHeadView.findViewById(R.id.RL_friend)
            .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menuhead_rl_color_selector));
			
			((TextView) menuHeadView.findViewById(R.id.friendName))
						.setText("我是吃货");
			((TextView) menuHeadView.findViewById(R.id.friendsign))
						.setText("吃货进入,美食搜索,订餐社交");
			((ImageView) menuHeadView.findViewById(R.id.friendface))
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.friend_default));
			((ImageView) menuHeadView.findViewById(R.id.friendface))
						.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_face_bg_corner));
			
		} else {
			usersListView.setAdapter(usersAdapter);
			
			menuHeadView.findViewById(R.id.friend_bind_tip).setBackgroundColor(
					context.getResources().getColor(R.color.defaultGreen));
			menuHeadView.findViewById(R.id.RL_friend)
            .setBackgroundColor(context.getResources().getColor(R.color.defaultLoginedSelectedBackgroud));
			
			((TextView) menuHeadView.findViewById(R.id.friendName))
					.setText(AppUtil.cachedProfile.userName);
			((TextView) menuHeadView.findViewById(R.id.friendsign))
					.setText(CommonUtils.isBlank(AppUtil.cachedProfile.tag) ?
							"本人有点懒，还木有写签名" : AppUtil.cachedProfile.tag);
			
			ImageView faceView = (ImageView)menuHeadView.findViewById(R.id.friendface);
			String logoHotelUrl = AppUtil.cachedProfile.face;
			// The face image is loaded only when a face URL is present and the cached setting
			// exists and is enabled; otherwise the face view keeps its current drawable.
			if (!CommonUtils.isBlank(logoHotelUrl)) 
				if (AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled) {
					new ImageLoadTask().loadByType(context, faceView, logoHotelUrl, "72", 3);
					((ImageView)menuHeadView.findViewById(R.id.friendface)).setImageDrawable(null);
				}
		}

	}

	/**
	 * Shows the home list and binds the home title, search and scan controls. It runs from
	 * onCreate and on every switch to tab 0.
	 */
	private void setupHomeView() {
		liveListView.setVisibility(View.GONE);
		friendListView.setVisibility(View.GONE);
		mainListView.setVisibility(View.VISIBLE);
		String cityName = "定位中...";
		// Title city: the setting's city when a setting is cached and UseSettingLocation is on;
		// otherwise the located city when LocationModel has a positive city code and a non-blank
		// name; otherwise the locating placeholder.
		if (AppUtil.cachedSetting != null
				&& CommonUtils.getBoolean(this, "UseSettingLocation"))
			cityName = CityCodeDao.getCityValue(this,
					AppUtil.cachedSetting.limit);
		else if (LocationModel.cityCode > 0
				&& !CommonUtils.isBlank(LocationModel.city))
			cityName = LocationModel.city;

		Button btnTitle = (Button) findViewById(R.id.bntTitle);
		btnTitle.setText(cityName);
		btnTitle.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.bntTitle))
				.setOnClickListener(new CityClickListener(this));
		((LinearLayout) findViewById(R.id.btn_location))
				.setOnClickListener(new CityButtonClickListener(this));
		LoadingNavHelper.setSearchButton(this.rightTextButton,
				new LoginCheckClickListener(this));

		View searchLayout = findViewById(R.id.insearch_warp);
		// This local view is the bar inside the home search overlay, not the friend search bar
		// held in the field of the same name.
		View searchBarLayout = (View) searchLayout
				.findViewById(R.id.item_searchbar);
		ImageView searchButton = (ImageView) searchLayout
				.findViewById(R.id.imv_search);
		EditText editSearchView = (EditText) searchBarLayout
				.findViewById(R.id.search_content);
		editSearchView
				.setOnEditorActionListener(new SearchEditorActionListener(this,
						editSearchView));
		searchButton.setOnClickListener(new SearchClickListener(this,
				editSearchView));

		LoadingNavHelper.setImageButton(this.rightButton, R.drawable.scan,
				new ScanClickListener(this));
		mainListView.setOnItemClickListener(new CategoryItemClickListener(this));
	}

	/*
	 * 启动该Activity，开启定位服务
	 */
	final void startLocation() {
		// Starts location tracking only while BindLocationSuccessed is false; onResume clears that
		// flag after three minutes and onDestroy clears it on exit. The client comes from the
		// application object, so the application class must be Location.
		if (!CommonUtils.getBoolean(context, "BindLocationSuccessed")) {
			locationClient = ((Location) this.getApplication()).mLocationClient;
			this.vibrator = (Vibrator) getApplication().getSystemService(
					Context.VIBRATOR_SERVICE);
			((Location) this.getApplication()).mVibrator01 = this.vibrator;
			this.configureLocationOption();
			locationClient.start();
			// 然后开启client，并进行一次请求
			if (locationClient != null && locationClient.isStarted()) {
				// Once the client reports it has started, a location request is made at once
				// instead of waiting for the first scan interval.
				locationClient.start();
				// 发起定位请求
				locationClient.requestLocation();
				DialogHelper.placeholder();
			}
		}
	}

	/**
	 * Applies the location options to locationClient, so locationClient must already be set.
	 * startLocation calls it before starting the client and onStart calls it again.
	 */
	private final void configureLocationOption() {
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setOpenGps(true);
		locationOption.setAddrType("all"); // 返回的定位结果包含地址信息
		locationOption.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		locationOption.setScanSpan(3000); // 设置发起定位请求的间隔时间为3s
		locationOption.disableCache(true); // 禁止启用缓存定位
		locationOption.setPoiNumber(5); // 最多返回POI个数
		locationOption.setPoiDistance(2000f); // poi查询距离
		locationOption.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息
		locationOption.setPriority(2); // 设置网络优先
		locationClient.setLocOption(locationOption);
		DialogHelper.placeholder();
	}

	/**
	 * Adds the floating scan helper as a system overlay window. Without the overlay permission it
	 * returns before setting spiritShown, so onResume tries again on the next resume while a saved
	 * order id remains.
	 */
	final void showScanSpirit() {
		// An overlay window needs the user's "display over other apps" permission.
		if (!android.provider.Settings.canDrawOverlays(context))
			return;
		spiritShown = true;
		// The layout params, the view and the window manager are created on the first call and
		// reused afterwards.
		if (spiritLayoutParams == null)
			spiritLayoutParams = new WindowManager.LayoutParams();
		if (floatSpiritView == null)
			floatSpiritView = new SpiritWindow(context);
		if (windowManager == null)
			windowManager = (WindowManager) context
					.getSystemService(WINDOW_SERVICE);
		windowManager = windowManager;
		int screenWidth = (int) windowManager.getDefaultDisplay().getWidth();
		int screenHeight = (int) windowManager.getDefaultDisplay().getHeight();

		// TYPE_APPLICATION_OVERLAY shows the window above other apps. FLAG_NOT_FOCUSABLE together with
		// FLAG_NOT_TOUCH_MODAL leaves key input and touches outside the window to the windows
		// behind it.
		spiritLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		spiritLayoutParams.format = PixelFormat.RGBA_8888;
		spiritLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		spiritLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		spiritLayoutParams.width = SpiritWindow.spiritWidth;
		spiritLayoutParams.height = SpiritWindow.spiritHeight;
		// x is set to the full screen width and y to half the height; on a 1080 × 1920 display
		// that is x = 1080, y = 960, measured from the top left because of the gravity.
		spiritLayoutParams.x = screenWidth;
		spiritLayoutParams.y = screenHeight / 2;
		windowManager.addView(this.floatSpiritView, spiritLayoutParams);
		SpiritWindow.setCusSpirit(this);

	}

	/**
	 * Sends the user's token and the device id to CheckFriendAuthorize, and BindingCallback
	 * handles the reply. Without a cached user nothing is sent.
	 */
	private void checkFriendAuthorize() {
		LoginSession user = AppUtil.cachedUser;
		if (user == null)
			return;
		JSONObject parameter = RequestBuilder.buildImsiRequest(user.token,
				CommonUtils.getDeviceId(context));
		new HttpPostTask(context, null, new BindingCallback(this)).start(
				"CheckFriendAuthorize", parameter);
	}

	/**
	 * Opens or closes the home search overlay depending on whether it is visible now.
	 */
	final void toggleSearch() {
		View searchLayout = findViewById(R.id.insearch_warp);
		View searchBarLayout = (View) searchLayout
				.findViewById(R.id.item_searchbar);
		EditText editSearchView = (EditText) searchBarLayout
				.findViewById(R.id.search_content);
		// The suggestion watcher is added on the first opening only.
		if (recommendList == null) {
			editSearchView.addTextChangedListener(new RecommendTextWatcher(this));
		}
		// recommendList is still null only on the first call, so assigning it here after the check
		// marks the suggestion watcher as added.
		recommendList = (ListView) searchBarLayout.getRootView().findViewById(
				R.id.search_recommend);
		// Opening fades the overlay in over 300 ms and slides the bar down. The keyboard is
		// requested after 300 ms, once the animation has run.
		if (searchLayout.getVisibility() != View.VISIBLE) { // show search view
			new AnimationHelper().fadeIn(searchLayout, 300, 0);
			AnimationHelper.slideDownIn(searchBarLayout);
			new Handler().postDelayed(new ShowKeyboardTask(this, editSearchView), 300);
		} else { // hide search view
			// Closing hides the keyboard at once and runs the exit animation after a 300 ms delay.
			CommonUtils.hideKeyboard(context, editSearchView);
			new Handler().postDelayed(new AnimateViewTask(this
					, searchLayout,  searchBarLayout), 300);
		}
	}

	/**
	 * Requests dish categories with type 1; the task is built first but started only when
	 * checkLogin accepts the cached user.
	 */
	void queryDishSort() {
		HttpPostTask task = new HttpPostTask(context, null, new MenuLoadCallback(this));
		if (CommonUtils.checkLogin(context, AppUtil.cachedUser, 0)) {
			task.start("QueryDishSortForType",
					RequestBuilder.buildDishRecommendRequest(AppUtil.cachedUser.token, 1));
		}
	}

	void queryFriendInfo() {
		// Requires AppUtil.cachedUser and AppUtil.cachedProfile to be non-null. Both coordinates are
		// passed as -1.0f.
		new HttpPostTask(context, null, new LoadResultCallback(this))
				.start("QueryFriendInfoByID", RequestBuilder.buildFriendLocationRequest(
						AppUtil.cachedUser.token, -1.0f, -1.0f, AppUtil.cachedProfile.userId));
	}
	
	
	/*
	 * ListAdapter Click Interface (1) Delete one chat msg from live adapter
	 */

	public void DeleteClick(View view) {
		// Deletes the live chat row whose adapter position is stored in the clicked view's tag
		// under R.id.position. The row is removed from the database and the adapter only while a
		// user is cached.
		Integer position = (Integer) view.getTag(R.id.position);
		ChatMessage item = (ChatMessage) liveAdapter.items.get(position);
		if (item != null && AppUtil.cachedUser != null) {
			if (item != null) {
				LiveMsgDao.deleteMessage(context, item);
				liveAdapter.items.remove(item);
				liveAdapter.notifyDataSetChanged();
				// Unread counts go out as a negative delta so the receivers lower their totals; a
				// row with 3 unread messages sends Count = -3.
				if (item.msgCount > 0) {
					Intent intent = new Intent();
					intent.putExtra("Count", -item.msgCount);
					CommonUtils.sendBroadcast(context, intent,
							"MSG.didChangeLiveMsgCount");
				}
			}
		}
	}
	
	/*
	 *	Update the live message chat list
	 */

	public final void updateLiveList(List list) {
		// Saves any incoming messages for the current user, then reloads the whole chat list from
		// the database. The updateLiveAdapterList flag is cleared first, even when no user is
		// logged in.
		CommonUtils.putBoolean(context, "updateLiveAdapterList", false);
		LoginSession user = AppUtil.getCurrentUser(context);
		if (user != null) {
			if (list.size() > 0) {
				LiveMsgDao.saveMessages(context, list, user.userId);
			}
			list = LiveMsgDao.loadChatList(context, user.userId);
			// An empty or null result from the database leaves the adapter's current items in
			// place.
			if (list != null && list.size() != 0) {
				liveAdapter.items = list;
				liveAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Handles the search wrapper, the three tab buttons and the two drawer header rows; other ids
	 * fall through to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		// switch to the next level view activity
		switch (v.getId()) {
		case R.id.insearch_warp:
			if (!searchShown) {
				this.toggleSearch();
				searchShown = true;
			}
			break;
		case R.id.homeVcaidan: // 美食
			this.switchTab(0);
			break;
		case R.id.homeLive: // 直播
			this.switchTab(1);
			break;
		case R.id.homeFriend: // 朋友
			this.switchTab(2);
			break;
		case R.id.RL_friend: // 菜单中的朋友窗口
			// The friend row opens the account screen when the cached user has a non-blank token,
			// and the phone-binding screen otherwise.
			if (AppUtil.cachedUser != null
					&& !CommonUtils.isBlank(AppUtil.cachedUser.token))
				startActivity(new Intent(context, FriendAccountActivity.class));
			else
				startActivity(new Intent(context, FriendBindPhoneNumActivity.class));
			break;
		case R.id.RL_hotel: // 菜单中的商家窗口
			startActivity(new Intent(context, HotelLoginActivity.class));
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		context = this;
		layoutInflater = LayoutInflater.from(context);
		animationHelper = new AnimationHelper();
		
		/*
		 * Initial Data adapter
		 */
		homeAdapter = new HomeListAdapter(context);
		friendAdapter = new FriendListAdapter(context);
		liveAdapter = new LiveListAdapter(context);
		

		backArrowButton = (Button) findViewById(R.id.btnBackArrow);
		leftBottomImageView = (ImageView) findViewById(R.id.home_left_bottom_lv);
		leftBottomImageView.setVisibility(View.VISIBLE); 
		backArrowButton.setVisibility(View.GONE);// 默认不可见
		
		// Profile and setting are cached before setupHomeView, which reads AppUtil.cachedSetting
		// to choose the title city.
		AppUtil.getCachedProfile(context);
		AppUtil.getCachedSetting(context);
		/*
		 * Top Navigation bar
		 */
		rightButton = (ImageButton) findViewById(R.id.btnRight);
		rightTextButton = (ImageButton) findViewById(R.id.btnRightText);
		titleButton = (Button) findViewById(R.id.bntTitle);
		backArrowView = (Button) findViewById(R.id.btnBackArrow);
		netTipButton = (Button) findViewById(R.id.netTip);
		int dp10 = dpToPx(context, 10);
		Button btnBack = (Button)findViewById(R.id.btnBack);
		// The drawer button gets 13 dp left padding and 10 dp on the other sides.
		btnBack.setPadding(dpToPx(context, 13), dp10, dp10, dp10);
		
		netTipButton.setOnClickListener(new SettingsClickListener(this));
		localTipButton = (Button) findViewById(R.id.localTip);
		localTipButton.setOnClickListener(new BindLocationClickListener(this));
		Drawable drawable = context.getResources().getDrawable(R.drawable.citylocation_triangle);
    	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
    			drawable.getIntrinsicHeight());
    	titleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		

		/*
		 * Bottom Navigation bar
		 */
		homeTabButton = (Button) findViewById(R.id.homeVcaidan);
		homeLiveButton = (Button) findViewById(R.id.homeLive);
		homeFriendButton = (Button) findViewById(R.id.homeFriend);
		findViewById(R.id.insearch_warp).setOnClickListener(this);
		homeTabButton.setOnClickListener(this);
		homeLiveButton.setOnClickListener(this);
		homeFriendButton.setOnClickListener(this);
		backArrowView.setOnClickListener(this);


		/*
		 * Bind the list view to the list adapter
		 */
		mainLayout = findViewById(R.id.main_layout);
		mainListView = (ListView) findViewById(R.id.main_listView);
		liveListView = (ListViewCompat) findViewById(R.id.home_live_listView);
		friendListView = (ExpandableListView) findViewById(R.id.home_friend_listView);
		mainListView.setAdapter(homeAdapter);
		// With no related hotels and exactly six home items, the first item is dropped, leaving
		// five; any other count is left as it is.
		if(HotelDao.countRelatedHotels(this) == 0
				&& homeAdapter.items.size() == 6) {
			homeAdapter.items.remove(0);
		}

		
		//初始化首页
		this.setupHomeView();
		//初始化直播列表
		liveHeadView = layoutInflater.inflate(R.layout.live_head, null);
		liveListView.addHeaderView(liveHeadView, null, false);
		liveListView.setAdapter(liveAdapter);
		liveListView
				.setOnItemClickListener(new FriendListItemClickListener(this));
		//初始化好友列表
		friendListView.setAdapter(friendAdapter);
		//初始化search bar
		searchBarLayout = (RelativeLayout) findViewById(R.id.friend_searchbar);

		/*
		 * Bind the layout view to the menu layout
		 */
		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		//初始化用户列表
		usersListView = (ListView) findViewById(R.id.users_listView);

		menuHeadView = layoutInflater.inflate(R.layout.menu_listview_head, null);
		menuHeadView.findViewById(R.id.RL_friend).setOnClickListener(this);
		menuHeadView.findViewById(R.id.RL_hotel).setOnClickListener(this);
		usersListView.addHeaderView(menuHeadView, null, false);
		usersAdapter = new MyInfoAdapter(context);
		usersListView.setAdapter(usersAdapter);
		usersListView
				.setOnItemClickListener(new MenuItemClickListener(this));

		/*
		 * Bind the listener on the left drawer slider
		 */
		drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
		// The drawer opens itself 1200 ms after the first launch only; the stored FirstOpenDrawer
		// flag stops later launches from doing it.
		if (!CommonUtils.getBoolean(context, "FirstOpenDrawer")) {
			new Handler().postDelayed(new OpenDrawerTask(this), 1200);
			CommonUtils.putBoolean(context, "FirstOpenDrawer", true);
		}
		drawerLayout.setDrawerListener(new DrawerStateListener(this));
		
		backButton = (Button) mainLayout.findViewById(R.id.btnBack);
		backButton.setOnClickListener(new DrawerOpenClickListener(this));
		

		/*
		 * 布局完成后，应当为一系列广播事件注册监听器
		 */
		friendRelationReceiver = new FriendUpdateReceiver(this);
		CommonUtils.registerReceiver(context, friendRelationReceiver,
				"MSG.didUpdateFriendRelationNow");

		liveOrderMsgCountReceiver = new UnreadCountReceiver(this);
		CommonUtils.registerReceiver(context, liveOrderMsgCountReceiver,
				"MSG.didChangeLiveOrderMsgCount");

		noticeMsgReceiver = new RefreshReceiver2(this);
		CommonUtils.registerReceiver(context, noticeMsgReceiver,
				"MSG.didLoadNoticeMsg");

		selectTabReceiver = new TabIndexReceiver(this);
		CommonUtils.registerReceiver(context, selectTabReceiver,
				"MSG.didSelectTab");

		liveChatListReceiver = new PushMsgReceiver(this);
		CommonUtils.registerReceiver(context, liveChatListReceiver,
				"MSG.didAddLiveChatList");

		liveMsgCountReceiver = new MessageCountReceiver(this);
		CommonUtils.registerReceiver(context, liveMsgCountReceiver,
				"MSG.didChangeLiveMsgCount");

		networkStateReceiver = new NetworkStatusReceiver(this);
		CommonUtils.registerReceiver(context, networkStateReceiver,
				"MSG.didChangeNetworkState");

		locationReceiver = new LocationChangeReceiver(this);
		CommonUtils.registerReceiver(context, locationReceiver,
				"MSG.didUpdateLocation");

		collectionHotelReceiver = new CollectionReceiver(this);
		CommonUtils.registerReceiver(context, collectionHotelReceiver,
				"MSG.CollectionHotelData");
		
		hasChangeIgnoredReceiver = new SetIgnoreReceiver(this);
		CommonUtils.registerReceiver(context, hasChangeIgnoredReceiver,
				"MSG.HasChangeIgnored");

		bindSucceedReceiver = new RefreshReceiver(this);
		CommonUtils.registerReceiver(context, bindSucceedReceiver,
				"MSG_BinddingSucceed");

		finishMainReceiver = new FinishReceiver(this);
		CommonUtils.registerReceiver(context, finishMainReceiver,
				"MSG_didFinishMainActivity");

		unbindReceiver = new ClearLiveMsgReceiver(this);
		CommonUtils.registerReceiver(context, unbindReceiver,
				"MSG_UnbindSucceed");

		friendOrderMsgReceiver = new DecreaseRedTipReceiver(this);
		CommonUtils.registerReceiver(context, friendOrderMsgReceiver,
				"MSG_didUpdateFriendOrderMsgCount");

		faceUpdateReceiver = new UpdateUserInfoReceiver(this);
		CommonUtils.registerReceiver(context, faceUpdateReceiver,
				"MSG.didUpdateFace");

		removeMsgReceiver = new HotelIdCheckReceiver(this);
		CommonUtils.registerReceiver(context, removeMsgReceiver,
				"MSG_didRemoveMsg");

		updateLiveListReceiver = new ResetListReceiver(this);
		CommonUtils.registerReceiver(context, updateLiveListReceiver,
				"MSG_updateLiveAdapterList");

		spiritRemoveReceiver = new RemoveViewReceiver(this);
		CommonUtils.registerReceiver(context, spiritRemoveReceiver,
				"MSG_didRemoveSpirit");

		spiritAddReceiver = new ReloadReceiver(this);
		CommonUtils.registerReceiver(context, spiritAddReceiver,
				"MSG_didAddSpirit");

		showScanReceiver = new DelayedRefreshReceiver(this);
		CommonUtils.registerReceiver(context, showScanReceiver,
				"MSG_ShowScanView");

		// An NFC launch forwards its NFC extra straight to ScanActivity; onNewIntent does the same
		// for later intents.
		fromNfc = this.getIntent().getBooleanExtra("isFromNFC", false);
		if (fromNfc) {
			Intent intent = new Intent(context, ScanActivity.class);
			intent.putExtra("isFromNFC", true);
			intent.putExtra("NFC", this.getIntent().getStringExtra("NFC"));
			this.startActivity(intent);
		}
		
		// 从Splash启动时在后台线程初始化数据
		boolean isFromSplash = this.getIntent().getBooleanExtra("isFromSplash", false);
		// From the splash screen, RefreshRunnable runs on a new thread so the UI is not held up;
		// otherwise initData runs here on the main thread.
		if(isFromSplash) {
			new Thread(new RefreshRunnable(this)).start();
		} else {
			this.initData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (selectTabReceiver != null)
			this.unregisterReceiver(selectTabReceiver);
		if (liveMsgCountReceiver != null)
			this.unregisterReceiver(liveMsgCountReceiver);
		if (noticeMsgReceiver != null)
			this.unregisterReceiver(noticeMsgReceiver);
		if (liveChatListReceiver != null)
			this.unregisterReceiver(liveChatListReceiver);
		if (friendRelationReceiver != null)
			this.unregisterReceiver(friendRelationReceiver);
		if (networkStateReceiver != null)
			this.unregisterReceiver(networkStateReceiver);
		if (locationReceiver != null)
			this.unregisterReceiver(locationReceiver);
		if (hasChangeIgnoredReceiver != null)
			this.unregisterReceiver(hasChangeIgnoredReceiver);
		if (collectionHotelReceiver != null)
			this.unregisterReceiver(collectionHotelReceiver);
		if (bindSucceedReceiver != null)
			this.unregisterReceiver(bindSucceedReceiver);
		if (finishMainReceiver != null)
			this.unregisterReceiver(finishMainReceiver);
		if (unbindReceiver != null)
			this.unregisterReceiver(unbindReceiver);
		if (liveOrderMsgCountReceiver != null)
			this.unregisterReceiver(liveOrderMsgCountReceiver);
		if (friendOrderMsgReceiver != null)
			this.unregisterReceiver(friendOrderMsgReceiver);
		if (faceUpdateReceiver != null)
			this.unregisterReceiver(faceUpdateReceiver);
		if (removeMsgReceiver != null)
			this.unregisterReceiver(removeMsgReceiver);
		if (updateLiveListReceiver != null)
			this.unregisterReceiver(updateLiveListReceiver);
		if (spiritRemoveReceiver != null)
			this.unregisterReceiver(spiritRemoveReceiver);
		if (spiritAddReceiver != null)
			this.unregisterReceiver(spiritAddReceiver);
		if (showScanReceiver != null)
			this.unregisterReceiver(showScanReceiver);

		// The overlay is removed only while it is attached, and spiritShown is reset so the next
		// activity can add it again.
		if (windowManager != null && floatSpiritView != null
				&& floatSpiritView.isAttachedToWindow()) {
			windowManager.removeView(floatSpiritView);
		}
		spiritShown = false;

		// Clearing the flag makes the next startLocation call start the client again.
		CommonUtils.putBoolean(context, "BindLocationSuccessed", false);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isNeedKeyDown = false;
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			// Only this branch passes on the superclass result; every other branch returns false.
			isNeedKeyDown = super.onKeyDown(keyCode, event);
		} else if (searchBarLayout.getVisibility() == View.VISIBLE
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// Strips numbers appended by filterFriends and restores blank names to the mobile
			// before showing the unfiltered groups again.
			for (Object objSection : friendGroups) {
				Section section = (Section) objSection;
				for (Object objContact : section.items) {
					Contact contact = (Contact) objContact;
					if (contact.userName.contains(contact.mobile)) {
						contact.userName = contact.userName.replace(
								contact.mobile, "");
					}
					if (CommonUtils.isBlank(contact.userName)) {
						contact.userName = contact.mobile;
					}
				}
			}
			friendAdapter.setGroups(friendGroups);
			new AnimationHelper().slideUpOut(searchBarLayout);
		} else if (findViewById(R.id.insearch_warp).getVisibility() == View.VISIBLE
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			this.toggleSearch();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit needs two presses: the gap since the previous press is compared with
			// toastDuration. If toastDuration were 2000 ms, presses 1500 ms apart would finish the
			// activity, while a press after 2500 ms shows the exit toast again.
			DialogHelper.lastClickTime = System.currentTimeMillis();
			DialogHelper.lastActionTime = (DialogHelper.lastClickTime - DialogHelper.lastBackTime);
			DialogHelper.lastBackTime = DialogHelper.lastClickTime;
			if (DialogHelper.lastActionTime > DialogHelper.toastDuration) {
				DialogHelper.showExitToast(this);
			} else
				this.finish();
		}
		return isNeedKeyDown;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		fromNfc = this.getIntent().getBooleanExtra("isFromNFC", false);
		if (fromNfc) {
			Intent intent2 = new Intent(context, ScanActivity.class);
			intent2.putExtra("isFromNFC", true);
			intent2.putExtra("NFC", this.getIntent().getStringExtra("NFC"));
			this.startActivity(intent2);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.getCachedSetting(context);
		AppUtil.getCachedProfile(context);
		CommonUtils.putString(context, "tempAddr", "");
		
		CommonUtils.initMenuHead(this.context, menuHeadView);
		CommonUtils.initialize(context);
		LoginSession user = AppUtil.getCurrentUser(context);
		// 未登录时恢复默认的菜单头
		if(user == null) {
			// No logged-in user: drops the cached profile and restores the guest drawer header.
			// Only a user of type 0 gets the full profile header from refreshMenuHead.
			AppUtil.cachedProfile = null;
			usersListView.setAdapter(usersAdapter);
			menuHeadView.setVisibility(View.VISIBLE);
			menuHeadView.findViewById(R.id.RL_friend).setVisibility(View.VISIBLE);
			menuHeadView.findViewById(R.id.RL_hotel).setVisibility(View.VISIBLE);
			menuHeadView.findViewById(R.id.friend_bind_tip).setBackgroundColor(
					context.getResources().getColor(R.color.white));
			
			menuHeadView.findViewById(R.id.RL_friend)
            .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menuhead_rl_color_selector));
			
			((TextView) menuHeadView.findViewById(R.id.friendName))
						.setText("我是吃货");
			((TextView) menuHeadView.findViewById(R.id.friendsign))
						.setText("吃货进入,美食搜索,订餐社交");
			((ImageView) menuHeadView.findViewById(R.id.friendface))
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.friend_default));
			((ImageView) menuHeadView.findViewById(R.id.friendface))
						.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_face_bg_corner));
			
		} else if(user.userType == 0) {
			refreshMenuHead();
		}
		
		usersListView.setAdapter(usersAdapter);
		usersAdapter.notifyDataSetChanged();	

		if (!NetworkUtils.isAnyNetworkConnected(context))
			netTipButton.setVisibility(View.VISIBLE);
		else
			netTipButton.setVisibility(View.GONE);

		// A friend search bar left open is closed, and both sections are emptied so that
		// reloadFriends(false) re-reads them in full from UserDao.
		if (searchBarLayout.getVisibility() == View.VISIBLE) {
			searchBarLayout.setVisibility(View.GONE);
			((Section) friendAdapter.groups.get(0)).items.clear();
			((Section) friendAdapter.groups.get(1)).items.clear();
			this.reloadFriends(false);
		}

		drawerLayout.closeDrawer(Gravity.LEFT);

		// With a cached user, the first resume records the time and checks authorization. Later
		// resumes redo the check and restart location only after more than 180000 ms: 200 s later
		// does, 120 s later does not.
		if (AppUtil.cachedUser != null) {
			if (AppUtil.currentDate == null) {
				AppUtil.currentDate = CommonUtils.now();
				this.checkFriendAuthorize();
			} else {
				Date now = CommonUtils.now();
				long diff = now.getTime() - AppUtil.currentDate.getTime();
				if (diff > 180000) {
					AppUtil.currentDate = CommonUtils.now();
					CommonUtils.putBoolean(context, "BindLocationSuccessed",
							false);
					this.startLocation();
					this.checkFriendAuthorize();
				}
			}
		}

		int msgType = getIntent().getIntExtra("msg_type", -1);
		if (msgType != -1) {
			// Message types 1, 2, 3, 5 and 6 open the live tab. Type 9 also opens it and shows a
			// dialog with the notification's title and content. Any other non-negative type opens
			// the home tab.
			switch (msgType) {
			case 1:
				switchTab(1);
				break;
			case 2:	
			case 3:
				switchTab(1);
				break;
			case 5:
			case 6:
				switchTab(1);
				break;
			case 9:
				switchTab(1);
				String noticeTitle = getIntent().getStringExtra("notification_title");
		    	String noticeContent = getIntent().getStringExtra("notification_content");
		    	final Dialog dialog = new Dialog(context, R.style.MyDialog);
				View myLayout = layoutInflater
		    			.inflate(R.layout.dialog_enter_or_cancel, null);
		    	((TextView)myLayout.findViewById(R.id.hotel_dialog_title)).setText(noticeTitle);
		    	((TextView)myLayout.findViewById(R.id.dialog_title)).setText(noticeContent);
		    	
		    	dialog.setContentView(myLayout);
		    	dialog.show();
		    	((Button)myLayout.findViewById(R.id.dialog_cancel)).setOnClickListener(new DialogDismissListener(this, dialog));
		    	((Button)myLayout.findViewById(R.id.dialog_enter)).setOnClickListener(new DialogCancelListener(this, dialog));
		    	
				break;
			default:
				switchTab(0);
				break;
			}
			
			// The type is reset to -1 in the stored intent so a later resume does not route the
			// same notification again.
			getIntent().putExtra("msg_type", -1);
			
			this.loadNoticeMessages();
			
		} else {
			// Without a notification, notices load when the loadNoticeMsg flag is set, on the
			// first resume of the process, or after more than three minutes since the last load.
			if (CommonUtils.getBoolean(context, "loadNoticeMsg")) {
				this.loadNoticeMessages();
			} else if (AppUtil.startDate == null) {
				AppUtil.startDate = CommonUtils.now();
				this.loadNoticeMessages();
			} else {
				Date now = CommonUtils.now();
				long diff = now.getTime() - AppUtil.startDate.getTime();
				// 超过3分钟，重新加载信息
				if (diff > 180000) {
					AppUtil.startDate = CommonUtils.now();
					this.loadNoticeMessages();
				}
			}
		}

		// The stored flags set by other screens trigger a forced friend reload and a reload of the
		// live list from the database.
		if (CommonUtils.getBoolean(context, "reloadFriendList")) {
			this.reloadFriends(true);
		}
		if (CommonUtils.getBoolean(context, "updateLiveAdapterList")) {
			this.updateLiveList(new ArrayList());
		}
		// 推送未绑定时重新启动推送服务
		if (!Utils.hasBind(context)
				|| !CommonUtils.getBoolean(context, "UpdateClientToken0")) {
			// When push is not bound or the client token flag is false, both flags are reset and
			// the push service is started with the api_key value from the manifest metadata.
			Utils.setBind(context, false);
			CommonUtils.putBoolean(context, "UpdateClientToken0", false);
			PushManager.startWork(context, 0,
					Utils.getMetaValue(context, "api_key"));
		}
		
		// A saved order id above 0 shows the scan overlay once per activity instance.
		int saveOrderSucceedOrderId = CommonUtils.getInt(context, "CustomSaveOrderSucceed_OrderID");
		if(saveOrderSucceedOrderId > 0 && !spiritShown) {
			this.showScanSpirit();
		}
		
		if (!CommonUtils.getBoolean(context, "isFirstSyncAccount"))
		{
			// The system account is added only once, the first time a cached user is present; the
			// flag is stored before the request is made.
			LoginSession cachedUser = AppUtil.cachedUser;
			if (cachedUser != null) {
				CommonUtils.putBoolean(context, "isFirstSyncAccount", true);
				accountManager = AccountManager.get(this);
				accountManager.addAccount(getString(R.string.accoynt_type),
						getString(R.string.accoynt_type), null, null, this,
						new AccountCallback(this), null);
				
			}
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (locationClient != null && locationClient.isStarted()) {
			this.configureLocationOption();
			locationClient.requestLocation();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = menuLayout.getWidth();
		screenRatio = (float) metrics.widthPixels / (float) width;
	}
}
