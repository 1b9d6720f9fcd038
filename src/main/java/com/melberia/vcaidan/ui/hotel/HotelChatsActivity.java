/*
 * Runs a customer-service chat screen with a session list on one side and the selected
 * conversation on the other. Sessions come from LiveMsgDao and messages come from PushMessageDao,
 * and newer messages are fetched through HttpPostTask with lastMsgId as the cursor. The static
 * evalId holds the other party of the open conversation and is shared across sessions, reloads and
 * sends. onCreate wires the views only for a logged-in account, then initSessionList chooses a
 * session, loads its messages and registers broadcast receivers. onDestroy resets the statics,
 * cancels downloads and unregisters the receivers. Text, photo, card and voice input all end in
 * sendMessage.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melberia.adapter.ChatAdapter;
import com.melberia.adapter.FaceGridAdapter;
import com.melberia.dao.LiveMsgDao;
import com.melberia.data.ParamBuilder;
import com.melberia.dao.PushMessageDao;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.picturechooser.CameraActivity;
import com.melberia.picturechooser.Main;
import com.melberia.picturecrop.ImageRotator;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.AudioPlayer;
import com.melberia.utils.AudioRecorder;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.FaceRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is its own text watcher, send-button click listener and session-list click and
 * long-click listener, so those callbacks below act on this instance's fields.
 */
public class HotelChatsActivity extends Activity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/** 上下文对象 */
	Context context;
	/** 当前账户 */
	public LoginSession account;
	/** 显示屏幕的参数 */
	public DisplayMetrics displayMetrics;
	/** 动画辅助对象 */
	AnimationHelper animHelper;
	/** 聊天内容重新加载消息接收器 */
	private BroadcastReceiver reloadReceiver;
	/**
	 * Unregistered in onDestroy only when non-null.
	 */
	private BroadcastReceiver chatReceiver;
	private BroadcastReceiver msgReceiver;
	/** 私信列表无数据占位控件 */
	private View placeholderView;
	/** 会话列表更新消息接收器 */
	private BroadcastReceiver faceListReceiver;
	/** 私信列表 */
	public ListView faceList;
	/** 私信列表数据适配器 */
	FaceGridAdapter faceAdapter;
	/** 当前会话 */
	public ChatMessage currentSession;
	/** 最近发送的消息 */
	public ChatMessage pendingMsg;
	/** 最后一条已读消息的ID */
	public static int lastMsgId = 0;
	/** 当前会话的名称 */
	private String currentName;
	/** 对话列表数据适配器 */
	ChatAdapter chatAdapter;
	/** 对话列表 */
	private ListView dialogList;
	
	/**
	 * Left null and not read in the code shown.
	 */
	private Vibrator vibrator = null;
    /** 当前会话对方的ID */
	public static int evalId = 0;
	
	/** 图片压缩的尺寸 */
	private int imageSize[] = { 1024, 1024 };
	
	/**
	 * Not read in the code shown; sendMessage switches on plain numbers 0 to 4 instead.
	 */
	private final int typeTextMsg = 100;
	private final int typePhotoMsg = 101;
	/** 选择名片的请求码 */
	private final int typeCardMsg = 102;
	/** 选择名片的请求码 */
	private final int typeEmoticonMsg = 103;
	
	/**
	 * Not read in the code shown.
	 */
	boolean ready = true;
	private boolean sessionFlag = false;
	/** 私信内容是否已加载 */
	private boolean messagesLoaded = false;
	/** 正在加载历史私信内容 */
	public boolean loadingHistory = false;
	
	/** 聊天“文字输入”面板 */
	View talkBarText;
	/** 聊天“语音输入”面板 */
	View talkBarRecord;
	/** 文字输入框对象 */
	EditText inputText;
	/** 语音输入按钮 */
	ImageButton recordButton;
	
	// <!-- 语音输入录音 -->
	String recordPath;
	/** 录音器（语音按钮按下时创建） */
	AudioRecorder recorder;
	
	// <!-- 语音播放器 -->
	public static AudioPlayer audioPlayer;
	/**
	 * Set by startRecordThread to a thread running RecordTimerRunnable.
	 */
	Thread recordThread;
	float touchX = 0, touchY = 0;
	
	// <!-- 语音输入时，录音的UI控件 -->
	private TextView recordingTimeText;
    /**
     * Bound in onCreate and not read elsewhere in the code shown.
     */
    private TextView groupTimeText;
    private View relationTipWarp;
	
    /**
     * Each value must be an HttpRequestTask, because onDestroy casts every entry and cancels it.
     */
    public HashMap downloadTasks = new HashMap();
	
	List chatMessages;
	private BroadcastReceiver emojiReceiver;
	/** 标记显示选项浮层 */
	boolean optionPopupShown = false;
	/** 加载进度条 */
	private ProgressBar progressBar;

	/** 录音状态：0 未录音，1 录音中，2 已停止 */
	int recordStatus = 0;
	/** 录音秒数 */
	float recordSeconds = 0.0F;
	/**
	 * Not read in the code shown.
	 */
	double recordLevel = 0.0;

	/**
	 * 当前聊天界面的主监听消息队列
	 */
	Handler uiHandler = new Handler(new ChatRecordHandlerCallback(this));

	/**
	 * Does nothing more than set the layout, window mode and navigation when no user is logged in,
	 * so every view field and the session list stay unbound in that case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_chat);
		
		context = HotelChatsActivity.this;
		AppUtil.cancelAllNotifications(context);
		// ADJUST_RESIZE shrinks the layout above the keyboard so the input bar stays visible, and
		// ALWAYS_HIDDEN keeps the keyboard closed on entry.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		AppUtil.getCachedSetting(context);
		AppUtil.getCachedShop(context);
		account = AppUtil.getCurrentUser(context);
		animHelper = new AnimationHelper();
		displayMetrics = getResources().getDisplayMetrics();
		placeholderView = new View(context);
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonAction(context, "客服", new ChatBackClickListener(this));
		
		if (account != null) {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            chatAdapter = new ChatAdapter(this, new ChatListAdapterCallback(this));
            dialogList = (ListView) findViewById(R.id.currentDialog);
            chatAdapter.setListView(dialogList);
            dialogList.setAdapter(chatAdapter);
            dialogList.setOnTouchListener(new ChatInputTouchListener(this));
            // ALWAYS_SCROLL keeps the list pinned to the newest row whenever the adapter grows,
            // for example after sendMessage appends.
            dialogList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            relationTipWarp = findViewById(R.id.relation_tip_warp);
            groupTimeText = (TextView) findViewById(R.id.item_group_time);
            talkBarText = findViewById(R.id.talkBarText);
            talkBarRecord = findViewById(R.id.talkBarRecord);
            talkBarText.findViewById(R.id.btnSendText).setOnClickListener(this);
            recordingTimeText = (TextView) findViewById(R.id.recordingTime);
            inputText = (EditText) findViewById(R.id.txtInput);
            inputText.addTextChangedListener(this);
            inputText.setOnTouchListener(new EmoticonPanelHideListener(this));
            recordButton = (ImageButton) findViewById(R.id.btnRecord);
            recordButton.setOnTouchListener(new VoiceRecordTouchListener(this, (byte) 0));
            
            // Puts the input bar into its idle state before any text is typed.
            resetTalkBar();
            dialogList.setVisibility(View.INVISIBLE);
            if (animHelper == null) {
    			animHelper = new AnimationHelper();
    		}
            animHelper.fadeIn(dialogList, 400, 400);
        }
		if (account != null) {
			initSessionList();
		}
	}
	
	/**
	 * 根据会话双方的ID取得当前会话的ID
	 */
	private int pickSessionKey(int from, int to, boolean isEval) {
		int selectKey = 0;
		if (isEval) {
			if (from == evalId) {
				selectKey = from;
			} else if (to == evalId) {
				selectKey = to;
			}
		} else {
			if (from == account.userId) {
				selectKey = to;
			} else if (to == account.userId) {
				selectKey = from;
			}
		}
		return selectKey;
	}
	
	/**
	 * 初始化会话列表
	 */
	private void initSessionList() {
		// Called once from onCreate after the views exist, because it reads chatAdapter and
		// dialogList through loadLocalMessages.
		List list = LiveMsgDao.loadServiceMessages(context, account.userId);
		faceList = (ListView) this.findViewById(R.id.list_face);
		faceList.setOnItemClickListener(this);
		faceAdapter = new FaceGridAdapter(context);
		faceAdapter.items = list;
		faceList.setAdapter(faceAdapter);
		faceList.setOnItemLongClickListener(this);
		
		// By default the first session is opened and its unread count is cleared in storage before
		// the list is reloaded.
		if(list.size() > 0){
			currentSession = (ChatMessage) list.get(0);
			currentSession.msgCount = 0;
			LiveMsgDao.updateMessage(context, currentSession, account.userId);
			
			// Tells other screens that the unread count changed.
			CommonUtils.sendBroadcast(context, "MSG.didChangeHotelMsgCount");
			// Reloaded so the name and later selection come from the updated rows.
			list = LiveMsgDao.loadServiceMessages(context, account.userId);
			evalId = pickSessionKey(currentSession.fromId, currentSession.toId, false);
			currentName = ((ChatMessage) list.get(0)).friendName;
			faceAdapter.setSelectedIndex(0);
		}

		// Resets the cursor so the first loadMessages fetches from the start.
		lastMsgId = 0;
		// An eval_id extra overrides the default session. If no stored session exists for it, the
		// screen returns to HotelMainActivity instead of opening an empty chat.
		if (getIntent().getIntExtra("eval_id", 0) != 0) {
			evalId = getIntent().getIntExtra("eval_id", 0);
			currentName = getIntent().getStringExtra("userName");
			currentSession = LiveMsgDao.findMessage(context, evalId, account.userId, account.userId);
			if (currentSession == null) {
				// 找不到会话时返回首页
				Intent intent = new Intent(context, HotelMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isNeedLoad", true);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				finish();
				return;
			}
			currentSession.msgCount = 0;
			LiveMsgDao.updateMessage(context, currentSession, account.userId);
			CommonUtils.sendBroadcast(context, "MSG.didChangeHotelMsgCount");
			// 重新查询
			list = LiveMsgDao.loadServiceMessages(context, account.userId);
			faceAdapter.items = list;
			for (int i = 0; i < list.size(); i++) {
				if (((ChatMessage) list.get(i)).id == currentSession.id) {
					faceAdapter.setSelectedIndex(i);
					break;
				}
			}
		}
		// Keeps the highlighted row in step with currentSession, whichever branch above chose it.
		for (int i = 0; i < list.size(); i++) {
			if (currentSession.id == ((ChatMessage) list.get(i)).id) {
				faceAdapter.setSelectedIndex(i);
				break;
			}
		}
		faceAdapter.notifyDataSetChanged();
		TextView currentNameText = (TextView) findViewById(R.id.currentName);
		currentNameText.setText(currentName);
		
		
		// Passing false makes the chat views VISIBLE. Local history is shown first, then the
		// server fetch adds newer messages.
		if (evalId > 0) {
			setContentVisible(false);
			LoadingNavHelper.setRightImageButton(context, R.drawable.icon_righttop_more, new ChatSendClickListener(this));
			loadLocalMessages();
			loadMessages(false);
		} else {
			setContentVisible(true);
		}
		// 重新加载聊天内容
		reloadReceiver = new ChatReloadReceiver(this);
		CommonUtils.registerReceiver(context, reloadReceiver, "MSG.didReLoadHotelChatMsg");

		// 更新左边栏
		faceListReceiver = new ChatRefreshReceiver(this);
		CommonUtils.registerReceiver(context, faceListReceiver, "MSG.didUpdateFaceListMsg");

		// 发表情
		emojiReceiver = new EmojiReceiver(this);
		CommonUtils.registerReceiver(context, emojiReceiver, "MSG_SendBigEmotion");
	}
    
    /**
     * Truncates the seconds to an int before padding, so 7.9 is shown with 7 after the "00:"
     * prefix.
     */
    void showRecordTime(float time) {
        recordingTimeText.setText("00:" + CommonUtils.padZero((int) time));
    }
    
	/**
	 * 发送私信
	 * @param msgType 消息类型
	 * @param msgText 消息文本
	 * @param pictureUrl 附件路径
	 * @param recordSecs 录音秒数
	 */
    final void sendMessage(int msgType, String msgText, String pictureUrl, int recordSecs) {
        // Without an account nothing is built, queued or stored.
        if (account == null) {
            return;
        }
        // An empty or missing text is stored as "0", which is the case for photo and voice sends
        // that pass null.
        if (CommonUtils.isEmpty(msgText)) {
        	msgText = "0";
        }
        
        // Temporary id in the range 100000000 to 999999999, since 0x35a4e900 is 900000000. It lets
        // the local row be told apart until it is replaced.
        int tempMsgId = (int) (Math.random() * 0x35a4e900) + 100000000;
        pendingMsg = new ChatMessage();
        pendingMsg.id = tempMsgId;
        pendingMsg.fromId = account.userId;
        pendingMsg.toId = evalId;
        pendingMsg.attach = pictureUrl;
        pendingMsg.sendStatus = 0;
        pendingMsg.sendTime = CommonUtils.formatDate(CommonUtils.now(), null);
        pendingMsg.readStatus = 1;
        pendingMsg.status = 1;
        // Types 0, 1, 3 and 4 store the text as given, while type 2 stores the recording length in
        // seconds in place of any text.
        switch (msgType) {
            // 文本消息
            case 0:
                pendingMsg.msg = msgText;
                break;

            // 图片消息
            case 1:
                pendingMsg.msg = msgText;
                break;

            // 语音消息，内容为录音秒数
            case 2:
                pendingMsg.msg = String.valueOf(recordSecs);
                break;
            case 3:
                pendingMsg.msg = msgText;
                break;

            case 4:
                pendingMsg.msg = msgText;
                break;

            // 其它消息，暂未处理
            default:
                break;
        }
        pendingMsg.msgType = 5;
        // Both branches give the current size, so the message is always appended at the end. With
        // 3 messages it goes to index 3, and with none to index 0.
        int messageIndex = chatAdapter.messages.size() > 0 ? chatAdapter.messages.size() : 0;
        chatAdapter.messages.add(messageIndex, pendingMsg);
        chatAdapter.notifyDataSetChanged();
        
        // Persisted after the adapter update so the message survives a reload by
        // loadLocalMessages.
        PushMessageDao.insertMessage(context, pendingMsg);
    }
	
	/**
	 * 清除录音文件
	 * @param param 文件路径
	 */
    synchronized void removeRecordFile(String param) {
        if (CommonUtils.isEmpty(param)) {
        	return;
        }
        File file = new File(param);
        if (file.exists()) {
            file.delete();
            
            // 播放提示音
            if (!CommonUtils.isMuted()) {
            	Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131099654");
            	new AudioPlayer(context).playUri(context, uri);
            	DialogHelper.dismiss();
            }
        }
        // Focus returns to the text box even when there was no file to delete.
        inputText.requestFocus();
    }
    
    /**
     * 切换聊天内容的显示
     * @param visible 为true时隐藏聊天内容
     */
    private void setContentVisible(boolean visible) {
        // Inverted as documented: true gives GONE, which is used when there are no sessions.
        int visibility = visible ? View.GONE : View.VISIBLE;
        dialogList.setVisibility(visibility);
        findViewById(R.id.currentName).setVisibility(visibility);
        findViewById(R.id.list_face).setVisibility(visibility);
        findViewById(R.id.talkBarWarp).setVisibility(visibility);
    }
    
	/**
	 * 刷新会话列表
	 */
	final void refreshSessions() {
		// Clears the unread count of the session that was open before reloading the list.
		if (currentSession != null) {
			currentSession.msgCount = 0;
			LiveMsgDao.updateMessage(context, currentSession, account.userId);
			CommonUtils.sendBroadcast(context, "MSG.didChangeHotelMsgCount");
		}
		List list = LiveMsgDao.loadServiceMessages(context, account.userId);
		// With no sessions left the conversation id is cleared and the chat pane is hidden.
		if (list.size() == 0) {
			evalId = 0;
			setContentVisible(true);
		} else {
			setContentVisible(false);
		}
		
		// With exactly one session it is selected automatically and its messages are loaded, as
		// onCreate does for the first session.
		if (list.size() == 1) {
			currentSession = (ChatMessage) list.get(0);
			currentSession.msgCount = 0;
			LiveMsgDao.updateMessage(context, currentSession, account.userId);
			CommonUtils.sendBroadcast(context, "MSG.didChangeHotelMsgCount");
			
			evalId = pickSessionKey(currentSession.fromId, currentSession.toId, false);
			currentName = ((ChatMessage) list.get(0)).friendName;
			TextView currentNameText = (TextView) findViewById(R.id.currentName);
			currentNameText.setText(currentName);
			faceAdapter.setSelectedIndex(0);
			loadLocalMessages();
			loadMessages(false);
		}
		faceAdapter.items = list;
		// 重新定位当前会话
		for (int i = 0; i < list.size(); i++) {
			if (currentSession.id == ((ChatMessage) list.get(i)).id) {
				faceAdapter.setSelectedIndex(i);
				break;
			}
		}
		faceAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载最新私信
	 * @param param
	 */
	final void loadMessages(boolean param) {
        // A false argument marks a history load. The flag and the argument are both passed on to
        // ChatListCallback through the task.
        if (!param) {
            loadingHistory = true;
        }
        // Asks for messages in the evalId conversation after lastMsgId, using the account token.
        new HttpPostTask(context, (ProgressBar) null, new ChatListCallback(this, param))
        		.start("QueryMsgListByFromID", ParamBuilder.queryMsgList(account.token, evalId, lastMsgId));
    }
	
	/**
	 * 加载本地私信数据
	 */
	final void loadLocalMessages() {
        messagesLoaded = true;
        // Kept in chatMessages and shown in reverse of the order the DAO returns, then scrolled to
        // the last row.
        chatMessages = PushMessageDao.getRecentChatHistory(context, evalId, account.userId);
        // An empty result leaves the adapter's current list untouched, so callers that switch
        // sessions clear it first.
        if (chatMessages.size() > 0) {
            Collections.reverse(chatMessages);
            chatAdapter.messages = chatMessages;
            chatAdapter.notifyDataSetChanged();
            dialogList.setSelection(chatMessages.size() - 1);
        }
    }
	
	/**
	 * 切换选项浮层的显示
	 */
	final void hideOptionPopup() {
        // The keyboard is closed first so it does not cover the popup.
        CommonUtils.hideKeyboard(this);
        View popupOption = findViewById(R.id.popup_option);
        popupOption.findViewById(R.id.line_take_photo).setVisibility(View.GONE);
        popupOption.findViewById(R.id.btn_address).setVisibility(View.GONE);
        popupOption.findViewById(R.id.line_address).setVisibility(View.GONE);
        popupOption.findViewById(R.id.btn_friend_card).setVisibility(View.GONE);
        popupOption.findViewById(R.id.line_friend_card).setVisibility(View.GONE);
        popupOption.findViewById(R.id.btn_hotel_card).setVisibility(View.GONE);
        if (popupOption.getVisibility() != View.VISIBLE) {
            AnimationHelper animHelper = new AnimationHelper();
            animHelper.fadeIn(popupOption, 300, 0);
            AnimationHelper.slideDownIn(popupOption.findViewById(R.id.content_warp));
        } else {
            AnimationHelper animHelper = new AnimationHelper();
            animHelper.fadeOut(popupOption, 300, 0);
            animHelper.slideUpOut(popupOption.findViewById(R.id.content_warp));
        }
    }
	
	/**
	 * 重置文字与语音输入窗体
	 */
	final void resetTalkBar() {
        // The send button stays hidden until onTextChanged sees text.
        talkBarText.findViewById(R.id.btnSendText).setVisibility(View.INVISIBLE);
        talkBarText.findViewById(R.id.btnIconExpression).setVisibility(View.VISIBLE);
        talkBarText.findViewById(R.id.txtInput).setVisibility(View.VISIBLE);
        talkBarRecord.findViewById(R.id.iconRecording).setVisibility(View.INVISIBLE);
        talkBarRecord.findViewById(R.id.recordingTime).setVisibility(View.INVISIBLE);
        findViewById(R.id.toolsEmoticonWarp).setVisibility(View.GONE);
        View recordingTip = talkBarRecord.findViewById(R.id.recordingTip);
        // resetTalkBar passes 1.0f here and showRecordingBar passes 0.0f for the same tip view.
        animHelper.translateIn(recordingTip, 1.0f);
        recordingTip.setVisibility(View.INVISIBLE);
        talkBarRecord.findViewById(R.id.btnRecord).setVisibility(View.VISIBLE);
        // Clears the pressed background that showRecordingBar sets.
        talkBarRecord.findViewById(R.id.btnRecord).setBackgroundDrawable(null);
    }

	/**
	 * 切换到录音状态的输入窗体
	 */
	void showRecordingBar() {
		// Hides the text side and shows the recording controls with the timer at zero.
		talkBarText.findViewById(R.id.btnSendText).setVisibility(View.INVISIBLE);
		talkBarText.findViewById(R.id.txtInput).setVisibility(View.INVISIBLE);
		talkBarText.findViewById(R.id.btnIconExpression).setVisibility(View.INVISIBLE);
		talkBarRecord.findViewById(R.id.iconRecording).setVisibility(View.VISIBLE);
		talkBarRecord.findViewById(R.id.recordingTime).setVisibility(View.VISIBLE);
		talkBarRecord.findViewById(R.id.btnRecord).setVisibility(View.VISIBLE);
		talkBarRecord.findViewById(R.id.btnRecord).setBackgroundResource(R.drawable.green_btn_bg_pressed);
		View recordingTip = talkBarRecord.findViewById(R.id.recordingTip);
		animHelper.translateIn(recordingTip, 0.0f);
		recordingTip.setVisibility(View.VISIBLE);
		showRecordTime(0.0f);
	}

	/**
	 * 启动录音线程
	 */
	void startRecordThread() {
		// A new thread is created on each call, replacing the reference in recordThread.
		recordThread = new Thread(new RecordTimerRunnable(this));
		recordThread.start();
	}

	/**
	 * 录音文件存在时发送语音消息
	 */
	void sendRecordedVoice() {
		// Sends only when the recording file exists. recordSeconds is truncated, so 4.8 seconds is
		// sent as 4.
		if (new File(recordPath).exists()) {
			DialogHelper.dismiss();
			sendMessage(2, null, recordPath, (int) recordSeconds);
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 选择图片或拍照后处理图片
			if (requestCode == 112) {
				DialogHelper.showToast(context, "正在处理图片...", Toast.LENGTH_LONG);
				String photoPath = data.getStringExtra("imgPath");
				Bitmap orig = BitmapUtil.loadSampledBitmap(photoPath);
				if (orig != null) {
					// Only images from the camera are turned 90 degrees.
					boolean isRotate = data.getBooleanExtra("isCamera", false);
					if (isRotate) {
						// 相机拍摄的照片顺时针旋转90度
						orig = ImageRotator.rotateBitmap(orig, 90.0f);
					}
					// 按照指定大小生成位图，并保存到photoPath
					Bitmap bitmap = BitmapUtil.scaleBitmap(orig, imageSize[0], imageSize[1]);
					// The scaled JPEG, at most imageSize wide and high, overwrites the picked
					// file, and that same path is sent as the attachment.
					BitmapUtil.saveAsJpeg(bitmap, photoPath);
					sendMessage(1, null, photoPath, 0);
					// 清除图片数据，回收内存
					bitmap.recycle();
				}
			} else if (requestCode == typeCardMsg || requestCode == typeEmoticonMsg) {
				Contact contact = (Contact) data.getSerializableExtra("userBaseModel");
				String mobile = contact.mobile;
				String userName = contact.userName;
				// Sent as type 4. The text joins face, name, mobile and tag with △ separators, and
				// the attachment is "userId|userType", for example "15|2".
				sendMessage(4,
						CommonUtils.format("{0}△{1}△{2}△{3}",
								new Object[] { contact.face, userName, mobile, contact.tagOrSign }),
						CommonUtils.format("{0}|{1}",
								new Object[] { String.valueOf(contact.userId), String.valueOf(contact.userType) }), 0);
			}
		}
	}
	
	/** 发送按钮的单击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSendText:// 点击发送按钮
				// The text is cleared only after the message has been queued.
				sendMessage(0, AppUtil.convertEditableToText(inputText.getText()), "", 0);// 发送纯文本信息（聊天信息）
				inputText.setText("");
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		// evalId, lastMsgId and audioPlayer are static and outlive this instance, so they are
		// reset here to keep the next chat screen from inheriting them.
		super.onDestroy();
		evalId = 0;
		lastMsgId = 0;
		// Cancels every pending download so none can finish after the activity is gone.
		for (Map.Entry entry : (Set<Map.Entry>) downloadTasks.entrySet()) {
			((HttpRequestTask) entry.getValue()).cancel();
		}
		if (audioPlayer != null) {
			// The player is released unless its state is 3, and the static reference is dropped
			// either way.
			if (audioPlayer.state != 3) {
				audioPlayer.release();
			}
		}
		audioPlayer = null;
		
		if (faceListReceiver != null)
			unregisterReceiver(faceListReceiver);
		if (reloadReceiver != null)
			unregisterReceiver(reloadReceiver);
		if (chatReceiver != null)
			unregisterReceiver(chatReceiver);
		if (msgReceiver != null)
			unregisterReceiver(msgReceiver);
		if (emojiReceiver != null)
			unregisterReceiver(emojiReceiver);
	}

	/**
	 * 在会话列表中单击任一个
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The highlight moves even when the same conversation is tapped again.
		faceAdapter.setSelectedIndex(position);
		currentSession = (ChatMessage) faceAdapter.items.get(position);
		int newSessionKey = pickSessionKey(currentSession.fromId, currentSession.toId, true);
		// The eval-mode key equals evalId only when the tapped session involves the current party.
		// Only a different party resets the pane, loads history, fetches unread messages if there
		// are any and refreshes the list.
		if (evalId != newSessionKey) {
			evalId = pickSessionKey(currentSession.fromId, currentSession.toId, false);
			currentName = currentSession.friendName;
			TextView currentNameText = (TextView) this.findViewById(R.id.currentName);
			currentNameText.setText(currentName);
			chatAdapter.messages = new ArrayList<ChatMessage>();
			chatAdapter.notifyDataSetChanged();
			loadLocalMessages();
			if (currentSession.msgCount > 0) {
				loadMessages(true);
			}
			refreshSessions();
		}
	}
	
	/***
	 * 在会话列表中长按
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Deletion happens only if the user confirms in the dialog, which handles it through
		// ChatLoadCallback.
		final ChatMessage session = (ChatMessage) faceAdapter.items.get(position);
		ActionDialog.showConfirm(context, "温馨提示", "确定要删除聊天记录吗？", new ChatLoadCallback(this, session));
		return true;
	}
	
	/**
	 * 按返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: first close a visible option popup, then let the input layout
		// consume it through handleBack, and only then return to HotelMainActivity.
		View popupOption = findViewById(R.id.popup_option);
		if (keyCode == KeyEvent.KEYCODE_BACK && popupOption.getVisibility() == View.VISIBLE) {
			hideOptionPopup();
			// Marks the popup as handled so OptClick ignores a later tap on its backdrop.
			optionPopupShown = true;
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& ((FaceRelativeLayout) findViewById(R.id.talkBarWarp)).handleBack()) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// CLEAR_TOP with SINGLE_TOP reuses an existing HotelMainActivity and removes screens
			// above it instead of stacking a new one.
			Intent intent = new Intent(context, HotelMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			this.finish();
			return false;
		}
		return false;
	}
	
	/** 快捷按钮的单击事件 */
	public void OptClick(View v) {
		// Both photo buttons start their pickers with cropping off and request code 112, then fall
		// through to toggle the popup.
		switch (v.getId()) {
			case R.id.btn_select_photo: {
				Intent poseIntent = new Intent(context, Main.class);
				poseIntent.putExtra("crop", false);
				startActivityForResult(poseIntent, 112);
				break;
			}
			case R.id.btn_take_photo: {// 照相
				Intent intent = new Intent(context, CameraActivity.class);
				intent.putExtra("crop", false);
				startActivityForResult(intent, 112);
				break;
			}
			case R.id.popup_option: {
				// Only the first backdrop tap, while the flag is still false, closes the popup.
				// Once the flag is set, taps return early.
				if (!optionPopupShown) {
					optionPopupShown = true;// 设置选项框是否显示标识位
				} else {
					return;
				}
				break;
			}
		}
		hideOptionPopup();// 切换选项浮层的显示
	}
	
	@Override
	public void afterTextChanged(Editable text) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// 输入框有文字时显示发送按钮，否则重置输入窗体
		if (text.length() > 0) {
			talkBarText.findViewById(R.id.btnSendText).setVisibility(View.VISIBLE);
			talkBarText.findViewById(R.id.btnIconExpression).setVisibility(View.VISIBLE);
			talkBarText.findViewById(R.id.txtInput).setVisibility(View.VISIBLE);
			talkBarRecord.findViewById(R.id.iconRecording).setVisibility(View.INVISIBLE);
			talkBarRecord.findViewById(R.id.recordingTime).setVisibility(View.INVISIBLE);
			talkBarRecord.findViewById(R.id.recordingTip).setVisibility(View.INVISIBLE);
			talkBarRecord.findViewById(R.id.btnRecord).setVisibility(View.INVISIBLE);
		} else {
			resetTalkBar();
		}
	}
}
