/*
 * Runs a one-to-one chat screen with a single contact taken from the intent, or built from a hotel
 * record fetched by ServiceRequester and delivered to onResult. initViews builds the title bar,
 * the message list fed from local history in PushMessageDao, and the text/voice input bar.
 * sendMessage puts each outgoing message at the end of the adapter's list and saves it locally.
 * registerReceivers listens for broadcasts that reload history, change the ignore state, report a
 * location or send a large emoticon, and onDestroy unregisters them. The static userID and
 * userType hold the open chat's partner for as long as the activity lives.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melberia.adapter.ChatAdapter2;
import com.melberia.dao.PushMessageDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.picturechooser.CameraActivity;
import com.melberia.picturechooser.Main;
import com.melberia.picturecrop.ImageRotator;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.AudioPlayer;
import com.melberia.utils.AudioRecorder;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.RequestListener;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.FaceRelativeLayout;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as click listener for the send, ignore and add-friend buttons, as text watcher that
 * switches the input bar between text mode and voice mode, and as ResultCallback for the hotel
 * lookup started in onCreate.
 */
public class FriendChatsActivity extends Activity implements OnClickListener,
		TextWatcher, ResultCallback {

	Context context;
	public LoginSession tokenModel;
	private TextView titleText;
	ListView listView;
	TextView statusText;
	View talkBarText, talkBarRecord;
	EditText inputEdit;
	ImageButton recordButton;
	private TextView recordingTimeText;
	private ProgressBar progressBar;
	/**
	 * Copied from userModel in initViews and used as the recipient by sendMessage and as the
	 * partner id by the history and server queries; onDestroy sets it back to 0.
	 */
	public static int userID;//targetUserID
	public static int userType;
	/**
	 * Each stays null until registerReceivers runs, which is why onDestroy checks each one before
	 * unregistering it.
	 */
	private BroadcastReceiver chatMsgReceiver,hasChangeIgnoredReceiver,locationReceiver,emotionReceiver;
	@SuppressWarnings("rawtypes")
	List chatMsgList;
	ChatAdapter2 chatAdapter;

	private final int requestCodeFirst = 100;
	private final int requestCodeSecond = 101;
	/**
	 * onActivityResult compares against the literal values 102 and 103, not these fields, so any
	 * change here has to be made there as well.
	 */
	private final int requestCodeThird = 102;// 发送名片
	private final int requestCodeFourth = 103;// 选择酒店

	/**
	 * Set just before the system add-contact screen opens; onResume reads it once on return and
	 * clears it.
	 */
	private boolean addFriendPending = false;
	/**
	 * Set while history loads in initViews and used up by the first onWindowFocusChanged, so the
	 * list jumps to the end only once.
	 */
	private boolean scrollToBottom = false;
	public boolean isFristChat = false;

	/**
	 * Static, so one player is shared by every instance; onDestroy releases it unless its state is
	 * 3 and then sets it to null.
	 */
	public static AudioPlayer player;

	private ServiceRequester hotelRequest;
	public Contact userModel;
	public ChatMessage currentModel;
	/**
	 * A plain View that only stores the inflated title-bar item under a tag key, so later
	 * initViews calls from onNewIntent or onResult reuse that item instead of stacking another
	 * one.
	 */
	private View tagHolder;
	private boolean sendCard;
	private com.android.volley.RequestQueue requestQueue;

	boolean firstLoad = true;

	View relationTipWarp;
	AnimationHelper animator;
	private TextView groupTimeText;

	public DisplayMetrics dm;

	Thread recordThread;
	AudioRecorder recorder;
	String recordPath;

	/**
	 * Of the touch and recording fields below, recordSeconds is the only one read by methods in
	 * this class: sendVoice passes it, cut to whole seconds, as the voice length.
	 */
	float cancelX = 0.0F;
	float touchX = 0.0F;
	int recordStatus = 0;
	float recordSeconds = 0.0F;// 录制时长
	double elapsedTime = 0.0;

	// 录音计时刷新
	Handler uiHandler = new Handler(new RecordTimerHandlerCallback(this));
	
	/**
	 * 初始化视图
	 */
	@SuppressWarnings("unchecked")
	private void initViews() {
		LoadingNavHelper.setBackArrowButton(context);
		Button btn = (Button) findViewById(R.id.btnBack);
		// The title-bar item needs both the logged-in session and the contact; without them only
		// the body below is set up.
		if (tokenModel != null && userModel != null) {
			RelativeLayout.LayoutParams params;

			RelativeLayout layout = ((RelativeLayout) btn.getParent());
			View tag = LayoutInflater.from(context).inflate(
					R.layout.item_chat_for_title_bar, null);
			// On the first call the new inflated item is stored. On later calls the stored item
			// replaces it and is detached first, because addView fails on a view that already has
			// a parent.
			if (tagHolder.getTag(R.id.tagForFriendChat) == null) {
				// 如果未设置过 则设置标记
				tagHolder.setTag(R.id.tagForFriendChat, tag);
			} else {
				tag = (View) tagHolder.getTag(R.id.tagForFriendChat);
				layout.removeView(tag);
			}

			// The item fills the bar, stays left of the right-hand button and is centred.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.LEFT_OF, R.id.btnRight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			layout.addView(tag, params);

			ImageView img = (ImageView) tag.findViewById(R.id.item_img);
			tag.findViewById(R.id.item_img_warp).setOnClickListener(new ChatOptionClickListener(this));
			if (CommonUtils.isEmpty(userModel.face)) {
				img.setBackgroundResource(R.drawable.default_face_bg_corner);
			} else {
				// Avatars load over the network only when the cached setting exists and is
				// enabled; otherwise the default face stays as the background.
				if (AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled){
					ImageLoadTask task = new ImageLoadTask();
					task.loadByType(context, img, userModel.face, "72", 3);
				}else{
					img.setBackgroundResource(R.drawable.default_face_bg_corner);
				}
				img.setImageBitmap(null);
			}

			tag.findViewById(R.id.item_textWarp).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			titleText = (TextView) tag.findViewById(R.id.item_title);
			titleText.setText(AppUtil.formatPhoneNumber(userModel.userName));

			statusText = (TextView) tag.findViewById(R.id.item_status);
			statusText.setVisibility(View.INVISIBLE);

			new Handler().postDelayed(new ClearInputRunnable(this), 800L);
		}

		// Everything below needs a logged-in session; with no session the screen shows only the
		// back button.
		if (tokenModel != null) {
			progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

			LoadingNavHelper.setRightImageButton(context,R.drawable.icon_righttop_more,new OnClickListener() {

				@Override
				public void onClick(View v) {
					togglePopupOption();// 调出菜单选项
				}
			});

			chatAdapter = new ChatAdapter2(this, new ChatAdapterListener(this));

			listView = (ListView) this.findViewById(R.id.listView);
			chatAdapter.setListView(listView);
			listView.setAdapter(chatAdapter);

			// Returns false so the list still scrolls and handles the touch after the keyboard is
			// hidden.
			listView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 触摸列表时收起输入法
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						CommonUtils.hideKeyboard(FriendChatsActivity.this);
					}
					return false;
				}
			});

			// Keeps the list scrolled to the newest row whenever the adapter reports a change,
			// such as an append in sendMessage.
			listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

			relationTipWarp = findViewById(R.id.relation_tip_warp);
			groupTimeText = (TextView) findViewById(R.id.item_group_time);

			talkBarText = findViewById(R.id.talkBarText);
			talkBarRecord = findViewById(R.id.talkBarRecord);

			talkBarText.findViewById(R.id.btnSendText).setOnClickListener(this);// 发送文字消息
			recordingTimeText = (TextView) findViewById(R.id.recordingTime);

			inputEdit = (EditText) this.findViewById(R.id.txtInput);
			inputEdit.addTextChangedListener(this);
			inputEdit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 点击输入框时隐藏表情面板
					findViewById(R.id.toolsEmoticonWarp).setVisibility(View.GONE);
					return false;
				}
			});

			recordButton = (ImageButton) this.findViewById(R.id.btnRecord);// 录音按钮
			recordButton.setOnTouchListener(new VoiceRecordTouchListener(this, (byte) 0));

			// Starts in idle voice mode: the send button stays hidden until onTextChanged sees
			// text.
			this.resetTalkBar();

			if (userModel != null) {
				// Set before the history query and before any later sendMessage call, both of
				// which use these static values.
				userID = userModel.userId;
				userType = userModel.userType;

				// The list stays hidden while it fills and is then faded in; scrollToBottom asks
				// onWindowFocusChanged to jump to the end.
				listView.setVisibility(View.INVISIBLE);
				scrollToBottom = true;
				chatMsgList = PushMessageDao.getRecentChatHistory(context,
						userID, tokenModel.userId);
				// With empty history the adapter keeps its existing message list, which
				// sendMessage then appends to.
				if (chatMsgList.size() > 0) {
					// 倒序
					Collections.reverse(chatMsgList);
					chatAdapter.messages = chatMsgList;
					chatAdapter.notifyDataSetChanged();
				}

				if (animator == null) {
					animator = new AnimationHelper();
				}
				animator.fadeIn(listView, 400L, 400L);

				Button btnIgnore;
				// The add-friend and ignore tip appears for a contact with no user id or one whose
				// display name is a mobile number.
				if (userModel.userId == 0 || AppUtil.isMobileNumber(userModel.userName)) {
					relationTipWarp.setVisibility(View.VISIBLE);// 显示
					btnIgnore = (Button) relationTipWarp.findViewById(R.id.btn_ignore);
					updateIgnoreButton(btnIgnore);
					btnIgnore.setOnClickListener(this);
					relationTipWarp.findViewById(R.id.btn_addFriend).setOnClickListener(this);
				}

				new Handler().postDelayed(new ClearRefreshRunnable(this), 500L);
			}
		}
	}

	void setRecordTime(float time) {
		// Only whole seconds are shown: for example 7.8 becomes 7, padded by CommonUtils.padZero
		// after the fixed "00:" prefix.
		String secondsValueStr = CommonUtils.padZero((int) time);
		recordingTimeText.setText("00:" + secondsValueStr);
	}

	final void sendMessage(int type, String content, String attachPath, int width) {
		// Sending is refused with no contact or session, when the contact is the logged-in user
		// (same id and type), or while the contact is ignored.
		if (userModel == null || tokenModel == null) {
			return;
		}
		if (userModel.userId == tokenModel.userId && userModel.userType == tokenModel.userType) {
			DialogHelper.showToast(context, "自已不能给自已发送消息哦^_^");
			return;
		}

		if(userModel.ignored){
			DialogHelper.showToast(context,"请解除屏敝后才能给Ta发消息哦~");
			return;
		}
		
		// Empty content becomes "0", so image and voice messages, which pass null, still carry a
		// non-empty msg.
		if(CommonUtils.isEmpty(content)) {
			content = "0";
		}
		
		// Gives a nine-digit local id: Math.random() is in [0, 1), so the value ranges from
		// 100000000 up to 999999999.
		int localID = (int) (Math.random() * 900000000) + 100000000;
		currentModel = new ChatMessage();
		currentModel.id = localID;
		currentModel.fromId = tokenModel.userId;// Sender
		currentModel.toId = userID;// Recipient
		currentModel.attach = attachPath;
		currentModel.status = 0;// 状态0
		currentModel.sendTime = CommonUtils.formatDate(CommonUtils.now(), null);

		currentModel.sendStatus = 0;// 待发送: ChatAdapter2 uploads rows still at 0
		currentModel.readStatus = 1;

		// Only type 2 stores something other than content: its msg is the voice length passed in
		// width, for example "3". Any type outside 0 to 4 leaves msg unset.
		switch (type) {
		case 0:
			currentModel.msg = content;
			break;
		case 1:
			currentModel.msg = content;
			break;
		case 2:// 语音
			currentModel.msg = String.valueOf(width);// 此处的width为 长度
			break;
		case 3:
			currentModel.msg = content;
			break;
		case 4:// 名片
			currentModel.msg = content;
			break;
		}
		// The stored msgType comes from the sender and contact pair, not from the type argument,
		// which only chooses what goes into msg.
		currentModel.msgType = ChatMessage.resolveLayoutType(tokenModel, userModel);
		
		if (userModel.ignored) {
			currentModel.status = -1;
		}

		// position always ends up equal to the current size, so the message is appended; with 5
		// rows it goes in at index 5.
		int position = 0;
		if (chatAdapter.messages.size() > 0) {
			position = chatAdapter.messages.size();
		}
		chatAdapter.messages.add(position, currentModel);
		// A row put in as the chat opens (a forward or a card) is uploaded when drawn, not only after the history query.
		isFristChat = true;
		chatAdapter.notifyDataSetChanged();

		// Saved locally after the list update, so the row appears even before it is stored.
		PushMessageDao.insertMessage(context, currentModel);

	}

	/**
	 * Shortcut for messages that carry no length; width 0 only matters for type 2.
	 */
	void sendMessage(int type, String content, String attachPath) {
		sendMessage(type, content, attachPath, 0);
	}

	// 切换状态
	void updateIgnoreButton(Button btn) {
		// The label names the action a tap will perform: "取消屏敝" while ignored, "屏敝" otherwise.
		if (userModel != null) {
			if (userModel.ignored) {
				btn.setText("取消屏敝");
			} else {
				btn.setText("屏敝");
			}
		}
	}

	/**
	 * Every handled menu button falls through to togglePopupOption, which closes the menu. On a
	 * tap on the popup_option backdrop, popupOpen decides the outcome: togglePopupOption clears it
	 * when opening, so the first backdrop tap closes the menu and a second tap before it reopens
	 * is ignored.
	 */
	public void OptClick(View view) {// 对PopupOption菜单的监听

		switch (view.getId()) {
		case R.id.btn_address: {
			LoadingDialog2.showLoading(context, "正在获取当前位置信息...",true);
			CommonUtils.putBoolean(context, "BindLocationSuccessed", false);
			// Marks that a position is awaited; stopLocation clears the mark.
			locationPending = true;
			
			if (!CommonUtils.getBoolean(context, "BindLocationSuccessed")) {
				
		        // The location client and vibrator come from the Application object, which must be
		        // the Location subclass or this cast throws.
		        locationClient = ((Location) getApplication()).mLocationClient;
		        vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		        ((Location)getApplication()).mVibrator01 = vibrator;
		        
		        LocationClientOption option = new LocationClientOption();
		        option.setOpenGps(true);
		        option.setAddrType("all");//返回的定位结果包含地址信息
		        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		        // Asks for a new fix every 3000 ms, so requests continue until stopLocation stops
		        // the client.
		        option.setScanSpan(3000);//设置发起定位请求的间隔时间为3000ms
		        option.disableCache(true);// 禁止启用缓存定位
		        option.setPoiNumber(5);	//最多返回POI个数	
		        option.setPoiDistance(2000.0F); //poi查询距离		
		        option.setPoiExtraInfo(false); //是否需要POI的电话和地址等详细信息		
		        option.setPriority(1); // 设置是否优先返回GPS定位结果
		        locationClient.setLocOption(option);
		        
		        DialogHelper.dismiss();
		        locationClient.start();
		        
				if (locationClient != null && locationClient.isStarted()) {
					locationClient.start();
					locationClient.requestLocation();
				}
			}
			
			break;
		}
		// The camera and gallery screens share request code 112; onActivityResult tells them apart
		// by the isCamera extra.
		case R.id.btn_take_photo: {
			Intent intent = new Intent(context, CameraActivity.class);
			intent.putExtra("crop", false);
			this.startActivityForResult(intent, 112);
			break;
		}
		case R.id.btn_select_photo: {
			Intent intent = new Intent(context, Main.class);
			intent.putExtra("crop", false);
			startActivityForResult(intent, 112);
			break;
		}
		// Both card pickers return a Contact under "userBaseModel", which onActivityResult turns
		// into a type 4 card message.
		case R.id.btn_friend_card: {
			Intent intent = new Intent(context, FriendChoiceFriendsActivity.class);
			intent.putExtra("isFromChat", true);
			intent.putExtra("isShowAllFriend", true);
			startActivityForResult(intent, requestCodeThird);
			break;
		}
		case R.id.btn_hotel_card: {
			Intent intent = new Intent(context, FriendCollectionActivity.class);
			intent.putExtra("isFromChat", true);
			startActivityForResult(intent, requestCodeFourth);
			break;
		}
		case R.id.popup_option:
			if (!popupOpen) {
				popupOpen = true;
				break;
			}
			return;
		default:
			break;
		}
		togglePopupOption();// 切换弹出菜单选项状态
	}

	// 默认大小
	private int[] imageSize = new int[] { 1024, 1024 };
	private File tempFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 实现回调接口
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick only removes tempFile, if present; nothing is sent.
		if (resultCode != RESULT_OK) {
			if (tempFile != null && tempFile.exists()) {
				tempFile.delete();
			}
		} else if (requestCode == 112) { // 相机(112)或图片(112)
			DialogHelper.showToast(context, "正在处理图片...", 1);
			String path = data.getStringExtra("imgPath");
			boolean isCamera = data.getBooleanExtra("isCamera", false);
			Bitmap bitmap = BitmapUtil.loadSampledBitmap(path);
			if (bitmap != null) {
				if (isCamera) {
					bitmap = ImageRotator.rotate(bitmap, 90.0F);
				}
				bitmap = BitmapUtil.scaleBitmap(bitmap, imageSize[0], imageSize[1]);
				BitmapUtil.saveAsJpeg(bitmap, path);

				this.sendMessage(1, null, path, 0);// 发送图片

				bitmap.recycle();
			}
		} else if (requestCode == 102 || requestCode == 103) {// 选择好友 或 选择酒店
			Contact listItem = (Contact) data.getSerializableExtra("userBaseModel");
			
			String phoneNum = listItem.mobile;
			String userName = listItem.userName;
			String contentTemp = CommonUtils.format("{0}△{1}△{2}△{3}",
					new Object[] { listItem.face, userName, phoneNum, listItem.tagOrSign });
			this.sendMessage(4, contentTemp, CommonUtils.format("{0}|{1}",
					new Object[] { String.valueOf(listItem.userId), String.valueOf(listItem.userType) }), 0);
		}

	}

	private Vibrator vibrator = null;
	boolean popupOpen = false;
	boolean locationPending = false;
	/**
	 * Sent in place of the input for customer-service accounts when the text box is empty.
	 */
	private final String defaultMessage = " 验证账号信息，请联系02055501234 ";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSendText: {// 发送文本
			if (CommonUtils.getBoolean(context, "isCustomerService") 
					&& CommonUtils.isEmpty(inputEdit.getText().toString()) ) {
				this.sendMessage(0, defaultMessage, "", 0);// 待发送
			}
			if(userModel.ignored){
				DialogHelper.showToast(context,"请解除屏敝后才能给Ta发消息哦~");
				return;
			}
			// The Editable goes through AppUtil.convertEditableToText before sending; clearing the
			// box afterwards fires onTextChanged with empty text, which puts the bar back into
			// voice mode.
			String text = AppUtil
					.convertEditableToText(this.inputEdit.getText());
			this.sendMessage(0, text, "", 0);// 待发送
			this.inputEdit.setText("");
			break;
		}
		case R.id.btn_ignore: {
			if (tokenModel != null && userModel != null) {
				final Button btnIgnore = (Button) relationTipWarp.findViewById(R.id.btn_ignore);
				// Asks the server for the opposite of the current ignore state;
				// IgnoreToggleCallback receives the button and the new value to apply the result.
				final boolean yesOrNo = !userModel.ignored;

				new HttpPostTask(context, null, new IgnoreToggleCallback(this, btnIgnore, yesOrNo))
						.start("UpdateIgnore", RequestBuilder.buildBlacklistRequest(tokenModel.token, yesOrNo, userModel.userId, userModel.userType));

			}
			break;
		}
		case R.id.btn_addFriend:
			if (userModel != null) {
				// Marked before the system contact editor opens, so onResume can check whether the
				// contact was saved.
				addFriendPending = true;

				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType("vnd.android.cursor.dir/person");
				intent.setType("vnd.android.cursor.dir/contact");
				intent.setType("vnd.android.cursor.dir/raw_contact");
				intent.putExtra("phone", userModel.mobile);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_chat);

		// context, requestQueue, tokenModel, animator and tagHolder must all be set before
		// initViews runs, because it uses each of them.
		context = this;
		requestQueue = ((Location) getApplication()).getQueue();

		tokenModel = AppUtil.getCurrentUser(context);
		animator = new AnimationHelper();
		this.dm = getResources().getDisplayMetrics();
		tagHolder = new View(context);
		AppUtil.getCachedSetting(context);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 界面初始化时不打开键盘

		// "UserBaseModel" with a capital U is the chat partner, while "userBaseModel" below is a
		// contact to send as a card; the keys differ only by case.
		userModel = (Contact) getIntent().getSerializableExtra("UserBaseModel");
		sendCard = getIntent().getBooleanExtra("SendCard", false);
		int hotelID = getIntent().getIntExtra("hotelID", 0);
		// With a hotel id, initViews and registerReceivers wait for onResult, and the SendCard and
		// pushModel extras are not read in this branch.
		if (hotelID != 0) {
			hotelRequest = new ServiceRequester(context, requestQueue, this,
					null);
			ImageView imageView = (ImageView) this.findViewById(R.id.CusImaProgressBar);
			hotelRequest.setLoadingOptions(null, imageView, true);

			JSONObject jsonBody = RequestBuilder.buildIdRequest(AppUtil.cachedUser.token, hotelID);
			hotelRequest.postJsonRequest("QueryHotelsInfoByID", jsonBody);
		} else {
			initViews();

			// Cards are sent only after initViews, since sendMessage needs chatAdapter and
			// userModel.
			if (sendCard) {// 如果需要发送名片（包括酒店名片）
				boolean isFromHotel = getIntent().getBooleanExtra("isFromHotel", false);
				Contact itemModel;
				if (isFromHotel) {
					itemModel = Restaurant.toListItem((Restaurant) getIntent().getSerializableExtra("hotelModel"));
				} else {
					itemModel = (Contact) getIntent().getSerializableExtra("userBaseModel");
				}
				if (itemModel != null) {
					sendUserCard(itemModel);
				}
			}

			registerReceivers();

			// A forwarded message is sent again with its own type, msg and attach; sendMessage
			// works out msgType afresh.
			ChatMessage pushModel = (ChatMessage) getIntent().getSerializableExtra("pushModel");
			if (pushModel != null) {
				sendMessage(pushModel.msgType, pushModel.msg, pushModel.attach, 0);
			}
		}
	}

	private void sendUserCard(Contact itemModel) {
		if (itemModel != null) {
			String phoneNum = itemModel.mobile;
			String userName = itemModel.userName;
			String content = CommonUtils.format("{0}△{1}△{2}△{3}",
					new Object[] { itemModel.face, userName, phoneNum, itemModel.tagOrSign });
			this.sendMessage(4, content, CommonUtils.format("{0}|{1}",
					new Object[] { String.valueOf(itemModel.userId), String.valueOf(itemModel.userType) }), 0);
		}
	}

	@SuppressWarnings("unchecked")
	private void registerReceivers() {
		chatMsgReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 重新读取本地私信记录
				if (tokenModel != null && chatAdapter != null) {
					chatMsgList = PushMessageDao.getRecentChatHistory(context, userID, tokenModel.userId);
					Collections.reverse(chatMsgList);
					chatAdapter.messages = chatMsgList;
					chatAdapter.notifyDataSetChanged();
				}
			}
		};

		CommonUtils.registerReceiver(context, chatMsgReceiver,
				"MSG.didReLoadFriendChatMsg");
		
		hasChangeIgnoredReceiver = new IgnoreStateReceiver(this);
		CommonUtils.registerReceiver(context, hasChangeIgnoredReceiver, "MSG.HasChangeIgnored");

		locationReceiver = new LocationReceiver(this);
		CommonUtils.registerReceiver(context, locationReceiver, "MSG.didUpdateLocation");
		
		emotionReceiver = new EmojiReceiver(this);
		CommonUtils.registerReceiver(context, emotionReceiver, "MSG_SendBigEmotion");
	}

	// 从服务器获取与当前联系人的消息列表
	void queryMsgList(final boolean isReload) {
		if (!isReload) {
			isFristChat = true;
		}
		new HttpPostTask(context, null, new MessageListCallback(this, isReload))
				.start("QueryMsgListByFromID", RequestBuilder.buildFromTypeRequest(tokenModel.token, userID, userType));
	}

	// 查询对方最后在线时间
	void queryLastOnlineDate() {
		if (tokenModel != null && userModel != null) {
			new HttpPostTask(context, null, new LastOnlineCallback(this))
					.start("QueryLastOnlineDate", RequestBuilder.buildUserIdRequest(tokenModel.token, userModel.userId));
		}
	}

	/**
	 * Synchronized on the activity. Once the file is deleted it plays the record_sent sound unless
	 * muted, then puts focus back on the text box, which has to happen on the UI thread.
	 */
	synchronized void deleteRecordFile(String filePath) {
		if (!CommonUtils.isEmpty(filePath)) {
			File file = new File(filePath);

			if (file.exists()) {
				file.delete();
				
				if (!CommonUtils.isMuted()) {
					// 播放提示音
					AudioPlayer player = new AudioPlayer(context);
					player.playUri(context, Uri.parse("android.resource://"
							+ context.getPackageName() + "/"
							+ R.raw.record_sent));
					DialogHelper.dismiss();
				}
			}

			inputEdit.requestFocus();
		}
	}

	// 录音时的输入栏状态
	void showRecordingBar() {
		// Hides the text controls and shows the recording ones; the timer starts at 00: followed
		// by the padded 0.
		talkBarText.findViewById(R.id.btnSendText).setVisibility(View.INVISIBLE);
		talkBarText.findViewById(R.id.txtInput).setVisibility(View.INVISIBLE);
		talkBarText.findViewById(R.id.btnIconExpression).setVisibility(View.INVISIBLE);
		talkBarRecord.findViewById(R.id.iconRecording).setVisibility(View.VISIBLE);
		talkBarRecord.findViewById(R.id.recordingTime).setVisibility(View.VISIBLE);
		talkBarRecord.findViewById(R.id.btnRecord).setVisibility(View.VISIBLE);
		talkBarRecord.findViewById(R.id.btnRecord)
				.setBackgroundResource(R.drawable.green_btn_bg_pressed);
		View tip = talkBarRecord.findViewById(R.id.recordingTip);
		animator.translateIn(tip, 0.0F);
		tip.setVisibility(View.VISIBLE);
		setRecordTime(0.0F);
	}

	void startRecordThread() {
		// Creates a new thread on each call; recordThread keeps only the latest one.
		recordThread = new Thread(new RecordProgressRunnable(this));
		recordThread.start();
	}

	final void stopLocation() {
		// Safe to call before any location request, because locationClient stays null until the
		// location option is used.
		locationPending = false;
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	void sendVoice() {
		// Nothing is sent if recording did not leave a file; the length is cut to whole seconds,
		// so 3.7 s is sent as 3.
		if (new File(recordPath).exists()) {
			DialogHelper.dismiss();
			sendMessage(2, null, recordPath, (int) recordSeconds);
		}
	}


	/**
	 * Idle state of the bar: text box and emoticon button shown, send button hidden, emoticon
	 * panel closed, record button visible without its pressed background.
	 */
	final void resetTalkBar() {
		talkBarText.findViewById(R.id.btnSendText).setVisibility(View.INVISIBLE);// 发送
		talkBarText.findViewById(R.id.btnIconExpression).setVisibility(View.VISIBLE);// 表情

		talkBarText.findViewById(R.id.txtInput).setVisibility(View.VISIBLE);// 输入框

		// 语音部分
		talkBarRecord.findViewById(R.id.iconRecording).setVisibility(View.INVISIBLE);// 波形动画
		talkBarRecord.findViewById(R.id.recordingTime).setVisibility(View.INVISIBLE);// 录音时长
		this.findViewById(R.id.toolsEmoticonWarp).setVisibility(
				View.GONE);
		View tip = talkBarRecord.findViewById(R.id.recordingTip);// 上划取消
		animator.translateIn(tip, 1.0F);
		tip.setVisibility(View.INVISIBLE);// 记录初始状态

		talkBarRecord.findViewById(R.id.btnRecord).setVisibility(View.VISIBLE);// 录音按钮
		talkBarRecord.findViewById(R.id.btnRecord).setBackgroundDrawable(null);
	}

	@Override
	public final void onResult(String methodName, ApiResponse json) {
		// Only the hotel lookup is handled. A hint that is not empty becomes the contact and
		// finishes the setup onCreate put off; an empty hint leaves the screen without chat views.
		if ("QueryHotelsInfoByID".equals(methodName)) {
			String hotelHint = json.hint;
			if (!CommonUtils.isEmpty(hotelHint)) {
				userModel = Contact.fromSession(Restaurant.parseRestaurant(hotelHint));
				this.initViews();

				registerReceivers();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Back from the contact editor: the contact is looked up by id, then by mobile and type.
		// If it is found, the contact and title are refreshed and the relation tip is hidden.
		if (addFriendPending) {
			addFriendPending = false;
			
			if (userModel != null) {
				
				Contact item = UserDao.findUserById(context, userModel.userId,userModel.userType);
				if( item == null) {
					item = UserDao.findUserByMobileAndType(context,userModel.mobile, userModel.userType);
				}
				if( item != null) {// 已添加 好友 更新之

					userModel = item;

					titleText.setText(AppUtil.formatPhoneNumber(userModel.userName));

					relationTipWarp.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * setIntent is not called, so getIntent still returns the first intent. initViews runs again,
	 * which makes a new adapter and reloads history for the new contact.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		userModel = (Contact) intent.getSerializableExtra("UserBaseModel");
		this.initViews();

		sendCard = intent.getBooleanExtra("SendCard", false);

		if (sendCard) {
			boolean isFromHotel = intent.getBooleanExtra("isFromHotel", false);
			Contact itemModel;
			if (isFromHotel) {
				itemModel = Restaurant.toListItem((Restaurant) intent.getSerializableExtra("hotelModel"));
			} else {
				itemModel = (Contact) intent.getSerializableExtra("userBaseModel");
			}
			if (itemModel != null) {
				sendUserCard(itemModel);
			}
		}

		ChatMessage pushModel = (ChatMessage) intent
				.getSerializableExtra("pushModel");
		if (pushModel != null) {
			sendMessage(pushModel.msgType, pushModel.msg, pushModel.attach, 0);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that the statics no longer point to this chat; pending uploads are then
		// cancelled and the shared player released.
		userID = 0;
		userType = 0;
		stopLocation();
		// Each value must be an HttpRequestTask, because the loop casts it in order to cancel it.
		for (Object entry : asyncUploadList.entrySet()) {
			((HttpRequestTask) ((Map.Entry) entry).getValue()).cancel();
		}
		if (player != null && player.state != 3) {
			player.release();
		}
		player = null;
		if (chatMsgReceiver != null)
		unregisterReceiver(chatMsgReceiver);
		if (hasChangeIgnoredReceiver != null)
			unregisterReceiver(hasChangeIgnoredReceiver);

		if (locationReceiver != null)
			unregisterReceiver(locationReceiver);
		if (emotionReceiver != null)
			unregisterReceiver(emotionReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		View field = this.findViewById(R.id.popup_option);
		
		boolean visible = field.getVisibility() == View.VISIBLE;

		// Back with the menu open only closes the menu. Back consumed by the talk bar's handleBack
		// returns true. Any other back finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && visible) {
			togglePopupOption();
			popupOpen = true;
			return false;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK && ((FaceRelativeLayout)findViewById(R.id.talkBarWarp)).handleBack()){
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	final void togglePopupOption() {
		CommonUtils.hideKeyboard(this);// 始终关闭输入法

		View popup = findViewById(R.id.popup_option);
		// The direction depends on current visibility: a hidden menu fades and slides in, a
		// visible one fades and slides out. The keyboard is hidden in both cases.
		boolean invisible = popup.getVisibility() != View.VISIBLE;
		if (invisible) {
			popupOpen = false;
			AnimationHelper ani = new AnimationHelper();
			ani.fadeIn(popup, 300L, 0L);
			ani.slideDownIn(popup.findViewById(R.id.content_warp));
		} else {
			AnimationHelper ani = new AnimationHelper();

			ani.fadeOut(popup, 300L, 0L);
			ani.slideUpOut(popup.findViewById(R.id.content_warp));
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text switches the bar to text mode and hides every recording control, the record
		// button included; empty text goes back to the idle voice layout.
		if(s.length() > 0){
			talkBarText.findViewById(R.id.btnSendText).setVisibility(View.VISIBLE);
			talkBarText.findViewById(R.id.btnIconExpression).setVisibility(View.VISIBLE);// 表情
			talkBarText.findViewById(R.id.txtInput).setVisibility(View.VISIBLE);// 输入框

			talkBarRecord.findViewById(R.id.iconRecording).setVisibility(View.INVISIBLE);// 波形动画
			talkBarRecord.findViewById(R.id.recordingTime).setVisibility(View.INVISIBLE);// 录音时长
			talkBarRecord.findViewById(R.id.recordingTip).setVisibility(View.INVISIBLE);// 上划取消
			talkBarRecord.findViewById(R.id.btnRecord).setVisibility(View.INVISIBLE);// 录音按钮
		}else{
			this.resetTalkBar();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once after history loads, when the window first gains focus and the list has been
		// laid out.
		if (scrollToBottom) {
			scrollToBottom = false;

			listView.setSelection(listView.getBottom());
		}
	}
	
	/**
	 * Raw map keyed by entries and holding upload tasks; onDestroy cancels every task still in it.
	 */
	public HashMap asyncUploadList = new HashMap();
	
	/**
	 * Taken from the Application object on the first location request; null until then.
	 */
	LocationClient locationClient;
	
}
