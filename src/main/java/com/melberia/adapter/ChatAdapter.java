/*
 * Binds a list of ChatMessage objects to rows of one shared layout, showing an image, voice, map,
 * card, big-emotion or text bubble on the left or right side depending on the attach type and on
 * whether the sender matches the logged-in account. Each row stores its list position as a view
 * tag, and the click, long-click and seek handlers read that tag to find the message again. A long
 * press fills a single reusable action dialog whose buttons call back into onClick, which then
 * acts on the selectedMessage stored by that long press. Pending outgoing messages are uploaded
 * through sendMessage, and voice playback uses the static player on the host activity, with
 * playingPosition naming the active row. setListView must be called before upload progress is
 * shown or playback moves between rows, because both need the ListView to map positions to
 * on-screen children.
 */
package com.melberia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melberia.dao.PushMessageDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ChatMessage;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.AudioPlayer;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HtmlText;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ImageDownloadTask;
import com.melberia.utils.FileUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.WeChatShare;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.PhotoViewActivity;
import com.melberia.vcaidan.ui.hotel.HotelChatsActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: ChatAdapter
 * @Description: 微聊通用的消息适配器
 * 
 */
public final class ChatAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Raw list whose elements are cast to ChatMessage wherever they are read; positions index
	 * straight into it, and getView also reads the element before each position to decide on date
	 * headers.
	 */
	public List messages = new ArrayList();

	/**
	 * Created from the activity and used for both the row layout and the action dialog layout.
	 */
	private LayoutInflater inflater;
	/*
	 * 用于判断最后一条聊天记录的日期是否与新插入数据的日期相同
	 */
	private String lastDate;

	/* 外层包装器 */
	HotelChatsActivity activity;

	/**
	 * Stays null until setListView is called; updateUploadProgress and the play-switch path in
	 * onClick dereference it.
	 */
	ListView listView;

	/* 当前选中的消息项 */
	ChatMessage selectedMessage;

	/**
	 * Built once in the constructor and shown again on every long press, so onLongClick has to
	 * reset the visibility of every optional button each time.
	 */
	private Dialog actionDialog;
	/**
	 * Button roles follow the ids: item2 deletes, item4 resends, item1 forwards, item3 copies text
	 * or opens a share chooser, item5 shares to a contact and item6 shares to a timeline.
	 */
	private Button deleteButton, resendButton, forwardButton, copyButton, shareFriendButton, shareChatButton;
	private View dividerLine2, dividerLine3, dividerLine4, dividerLine5, dividerLine6;
	/**
	 * Set by onLongClick and read by the item3, item5 and item6 branches of onClick to choose
	 * between the image behaviour and the text behaviour.
	 */
	private boolean isImageItem = false;
	private View dialogView;

	/**
	 * Cleared by the local delete path in onClick just before it calls notifyDataSetChanged, and
	 * set again afterwards.
	 */
	public boolean notifyEnabled = true;
	/**
	 * Stays -1 until the first long press or row click; onClick and onLongClick update it from the
	 * view's position tag.
	 */
	private int longClickPosition = -1;

	private ChatEventListener listener = null;
	/**
	 * Shared by every row rather than stored per message: getView sets it for the row it is
	 * binding and the resend branch recomputes it, and updateStatusIcon and sendMessage then read
	 * whatever value it was given last.
	 */
	private boolean isBigEmotion = false;
	/**
	 * Width and height both come from the same dimension, so image bubbles are loaded at a square
	 * target size.
	 */
	private int[] imageSize;
	/**
	 * -1 until a voice message is first played; afterwards it holds that message's list position.
	 */
	public int playingPosition = -1;

	/**
	 * Seek target computed in onProgressChanged and applied by onStopTrackingTouch, so the audio
	 * jumps only when the finger is lifted.
	 */
	int playPosition;
	/**
	 * Bar of the row that was last started; its position tag is checked before its progress is
	 * copied into a message.
	 */
	private SeekBar playSeekBar;
	/**
	 * The view that was long-pressed, or the parent of an image, which the resend branch updates
	 * with a new time and status icon.
	 */
	private View anchorView;

	/**
	 * @Title: ChatAdapter
	 * @Description: 构造方法
	 * @param activity
	 *            外层包装器
	 * @param listener
	 *            事件监听
	 */
	public ChatAdapter(HotelChatsActivity activity, ChatEventListener listener) {
		super();
		// The inflater comes from the activity, so rows and dialog are inflated with the
		// activity's theme.
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		AppUtil.getCachedSetting(this.activity);
		this.listener = listener;
		this.imageSize = new int[] { (int) activity.getResources().getDimension(R.dimen.chat_width_height),
				(int) activity.getResources().getDimension(R.dimen.chat_width_height) };

		// The dialog layout is inflated once here; the same button instances are reused for every
		// message.
		this.dialogView = inflater.inflate(R.layout.dialog_select_pic, null);
		((TextView) dialogView.findViewById(R.id.dialog_title)).setText("更多操作");
		deleteButton = (Button) dialogView.findViewById(R.id.dialog_item2);
		resendButton = (Button) dialogView.findViewById(R.id.dialog_item4);
		forwardButton = (Button) dialogView.findViewById(R.id.dialog_item1);
		copyButton = (Button) dialogView.findViewById(R.id.dialog_item3);
		shareFriendButton = (Button) dialogView.findViewById(R.id.dialog_item5);
		shareChatButton = (Button) dialogView.findViewById(R.id.dialog_item6);

		dividerLine6 = dialogView.findViewById(R.id.line6);
		dividerLine5 = dialogView.findViewById(R.id.line5);
		dividerLine3 = dialogView.findViewById(R.id.line3);
		dividerLine4 = dialogView.findViewById(R.id.line4);
		dividerLine2 = dialogView.findViewById(R.id.line2);

		forwardButton.setVisibility(View.VISIBLE);
		copyButton.setVisibility(View.VISIBLE);

		dividerLine3.setVisibility(View.VISIBLE);
		dividerLine4.setVisibility(View.VISIBLE);
		forwardButton.setText("转发");
		deleteButton.setText("删除");

		// The forward button is set visible above but hidden here, and onLongClick hides it again
		// for every message.
		forwardButton.setVisibility(View.GONE);
		dividerLine2.setVisibility(View.GONE);

		// Tapping outside the dialog dismisses it without running any action.
		actionDialog = new Dialog(activity, R.style.MyDialog);
		actionDialog.setCanceledOnTouchOutside(true);
		actionDialog.setContentView(dialogView);

		// Every dialog button is routed to this adapter's onClick, which tells them apart by view
		// id.
		shareChatButton.setOnClickListener(this);
		shareFriendButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}

	/**
	 * 更新图片上传进度
	 */
	static void updateUploadProgress(ChatAdapter adapter, int position, int attachType, int progress) {
		// Turns a list position into a child index. For example, with the first visible position
		// at 10, position 12 is child 2; positions that are not on screen are skipped because they
		// have no child view.
		int offset = position - adapter.listView.getFirstVisiblePosition();
		if (offset >= 0 && position <= adapter.listView.getLastVisiblePosition()) {
			View childAt = adapter.listView.getChildAt(offset);
			// 仅图片消息显示上传进度
			if (childAt != null && attachType == 1) {
				ProgressBar bar = (ProgressBar) childAt.findViewById(R.id.item_progress);
				if (bar != null) {
					// While progress is below the bar's maximum, the bar and its cancel button
					// stay visible. Reaching the maximum hides both, which marks the upload as
					// complete.
					if (progress < bar.getMax()) {
						if (bar.getVisibility() != View.VISIBLE) {
							bar.setVisibility(View.VISIBLE);
							childAt.findViewById(R.id.item_progress_delete).setVisibility(View.VISIBLE);
						}
						bar.setProgress(progress);
					} else {
						bar.setVisibility(View.GONE);
						childAt.findViewById(R.id.item_progress_delete).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Static entry point so other code can refresh a row's status icon without calling the private
	 * method directly.
	 */
	static void updateSendStatus(ChatAdapter adapter, int sendStatus, View view) {
		adapter.updateStatusIcon(sendStatus, view);
	}

	public final void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public final int getCount() {
		return messages.size();
	}

	@Override
	public final Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so ids move whenever an earlier message is removed.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// Rows are recycled, so every bubble below is hidden first; otherwise a reused row could
		// still show the bubble from the message it held before.
		if (view == null) {
			view = inflater.inflate(R.layout.item_chat_main, null);
		}

		ChatMessage chatMessage = (ChatMessage) messages.get(position);
		LoginSession user = activity.account;
		// With no message or no logged-in account, the row is returned without being bound.
		if (chatMessage == null || user == null) {
			return view;
		}

		int attachType = chatMessage.getAttachType();
		// A row is outgoing only when both the sender id and the message side match the account's
		// user id and user type.
		boolean isRight = chatMessage.fromId == user.userId && user.userType == chatMessage.getMsgSide();
		TextView itemGroupTime = (TextView) view.findViewById(R.id.item_group_time);
		view.findViewById(R.id.left_msg).setVisibility(View.GONE);
		view.findViewById(R.id.left_card).setVisibility(View.GONE);
		view.findViewById(R.id.left_map).setVisibility(View.GONE);
		view.findViewById(R.id.left_record).setVisibility(View.GONE);
		view.findViewById(R.id.left_img).setVisibility(View.GONE);
		view.findViewById(R.id.left_bigEmotion).setVisibility(View.GONE);

		view.findViewById(R.id.right_card).setVisibility(View.GONE);
		view.findViewById(R.id.right_map).setVisibility(View.GONE);
		view.findViewById(R.id.right_msg).setVisibility(View.GONE);
		view.findViewById(R.id.right_record).setVisibility(View.GONE);
		view.findViewById(R.id.right_img).setVisibility(View.GONE);
		view.findViewById(R.id.right_bigEmotion).setVisibility(View.GONE);

		View itemView = null;
		// Reset for each row so that a big-emotion flag left over from an earlier row does not
		// carry over.
		isBigEmotion = false;
		switch (attachType) {
		case 1:
			// ---------------图片
			itemView = view.findViewById(isRight ? R.id.right_img : R.id.left_img);
			itemView.setVisibility(View.VISIBLE);
			ImageView itemImg = (ImageView) itemView.findViewById(R.id.item_img);
			// The position tag lets onClick and onLongClick map the tapped image back to its
			// message.
			itemImg.setTag(R.id.position, position);
			itemImg.setOnClickListener(this);
			itemImg.setOnLongClickListener(this);
			// AppUtil.isV3Url picks the loader: matching URLs go through the sized "small"
			// variant, and any other path goes through scaled loading, both at the square
			// imageSize.
			if (AppUtil.isV3Url(chatMessage.attach)) {
				new ImageLoadTask().loadWithSize(activity, itemImg, chatMessage.attach, "small", imageSize);
			} else {
				new ImageLoadTask().loadScaled(activity, itemImg, chatMessage.attach, -1, imageSize);
			}
			if (isRight) {
				ProgressBar itemProgress = (ProgressBar) itemView.findViewById(R.id.item_progress);
				ImageButton itemProgressDelete = (ImageButton) itemView.findViewById(R.id.item_progress_delete);
				itemProgress.setTag(R.id.position, position);
				itemProgressDelete.setOnClickListener(this);
				// A send status of 0 means the upload is still in progress, so the progress bar
				// and the cancel button are shown. Once the status is 1 or -1, both are hidden.
				if (chatMessage.sendStatus == 0) {
					itemProgress.setVisibility(View.VISIBLE);
					itemProgressDelete.setVisibility(View.VISIBLE);
					itemProgressDelete.setTag(R.id.position, position);
				} else {
					itemProgress.setVisibility(View.GONE);
					itemProgressDelete.setVisibility(View.GONE);
				}
			}

			break;
		case 2:
			// ---------------语音
			itemView = view.findViewById(isRight ? R.id.right_record : R.id.left_record);
			itemView.setVisibility(View.VISIBLE);

			SeekBar button3 = (SeekBar) itemView.findViewById(R.id.item_progress);
			button3.setTag(R.id.position, position);
			// The listener is removed before setProgress and attached again afterwards, so binding
			// a row does not fire onProgressChanged and overwrite the playing message's progress.
			button3.setOnSeekBarChangeListener(null);

			ImageButton imagebutton1 = (ImageButton) itemView.findViewById(R.id.item_play);
			imagebutton1.setTag(R.id.position, position);
			imagebutton1.setOnClickListener(this);

			// Play and pause icons change only once a player exists. A playState of 1 shows pause;
			// any other state shows play and restores the saved progress on the bar.
			if (HotelChatsActivity.audioPlayer != null) {
				// 1 为播放中
				if (chatMessage.playState == 1) {
					imagebutton1.setImageResource(R.drawable.btn_chat_pause);
				} else {
					imagebutton1.setImageResource(R.drawable.btn_chat_play);
					button3.setProgress(chatMessage.playProgress);
				}
			}

			String playLog = "position:" + position + " PlayStatus:" + chatMessage.playState + " PlayProgress:"
					+ chatMessage.playProgress + " " + chatMessage.msg + "s";
			DialogHelper.placeholder();

			button3.setOnSeekBarChangeListener(this);
			TextView itemRecordTime = (TextView) itemView.findViewById(R.id.item_record_time);
			// For voice messages, msg holds the duration in whole seconds; sendMessage parses the
			// same field as an int.
			itemRecordTime.setText(chatMessage.msg + "s");
			break;
		case 3:
			// ---------------地图
			itemView = view.findViewById(isRight ? R.id.right_map : R.id.left_map);
			itemView.setVisibility(View.VISIBLE);
			TextView itemAddress = (TextView) itemView.findViewById(R.id.item_address);
			itemAddress.setText(chatMessage.msg);
			itemView.setOnClickListener(this);
			break;
		case 4:
			// ---------------名片
			itemView = view.findViewById(isRight ? R.id.right_card : R.id.left_card);
			itemView.setVisibility(View.VISIBLE);
			String cont = chatMessage.msg;
			// The limit of -1 keeps trailing empty fields, so a payload such as "u△Ann△x△" still
			// gives four fields, with an empty description. Any other field count leaves the card
			// fields unbound.
			String[] info = cont.split("△", -1);
			if (info.length == 4) {
				ImageView itemFace = (ImageView) itemView.findViewById(R.id.item_face);
				String chatFaceUrl = info[0];
				itemFace.setBackgroundResource(R.drawable.default_face_bg_corner);
				itemFace.setImageResource(R.drawable.friend_default);
				if (!CommonUtils.isEmpty(chatFaceUrl)) {
					if (AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled) {
						new ImageLoadTask().loadByType(activity, itemFace, chatFaceUrl, "72", 3);
					} else {
						itemFace.setBackgroundResource(R.drawable.default_face_bg_corner);
					}
					itemFace.setImageBitmap(null);
				}

				TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
				itemName.setText(info[1]);
				TextView itemDesc = (TextView) itemView.findViewById(R.id.item_desc);
				itemDesc.setVisibility(View.VISIBLE);
				if (!CommonUtils.isEmpty(info[3])) {
					itemDesc.setText(info[3]);
				} else {
					itemDesc.setText("");
				}
			}
			itemView.setOnClickListener(this);
			break;
		default:
			// A big emotion is recognised either by attach being exactly "▲bigEmotion" or by msg
			// containing that marker. Any other unknown type falls through to a plain text bubble.
			if (chatMessage.attach.equals("▲bigEmotion") || chatMessage.msg.contains("▲bigEmotion")) {
				itemView = view.findViewById(isRight ? R.id.right_bigEmotion : R.id.left_bigEmotion);
				isBigEmotion = true;
			} else {
				itemView = view.findViewById(isRight ? R.id.right_msg : R.id.left_msg);
			}
			itemView.setVisibility(View.VISIBLE);
			itemView.setOnClickListener(this);

			TextView itemContent = (TextView) itemView.findViewById(R.id.item_content);
			String msgContent = chatMessage.msg;
			// Only the text before the first "▲" is rendered; for example, "smile▲bigEmotion" is
			// shown as "smile".
			if (chatMessage.msg.contains("▲bigEmotion")) {
				msgContent = chatMessage.msg.substring(0, chatMessage.msg.indexOf("▲"));
			}
			itemContent.setText(new HtmlText(activity, msgContent, "default", isBigEmotion).getSpanned());
			break;
		}

		// Status icons exist only on outgoing bubbles, so incoming rows skip this step.
		if (isRight) {
			updateStatusIcon(chatMessage.sendStatus, itemView);
		}

		if (itemView != null) {
			// The position is tagged on the bubble container as well, because long presses and
			// sendMessage read it from this view.
			itemView.setTag(R.id.position, position);
			itemView.setLongClickable(true);
			itemView.setOnLongClickListener(this);
		}
		// A date header is shown for position 0 or when the day differs from lastDate, which is
		// taken from the previous message so the result does not depend on the order rows are bound.
		String newDate = chatMessage.sendTime;
		ChatMessage prevMessage = position > 0 ? (ChatMessage) messages.get(position - 1) : null;
		lastDate = prevMessage != null ? prevMessage.sendTime : null;
		boolean isFirst = true;
		if (CommonUtils.isEmpty(lastDate)) {
			isFirst = true;
		} else {
			Date lastD = CommonUtils.parseDate(lastDate, null);
			Date newD = CommonUtils.parseDate(newDate, null);
			// Two messages count as the same day only when year, month and day of month are all
			// equal. For example, 23:59 and 00:01 on the next day produce a new header.
			isFirst = lastD.getYear() != newD.getYear() || lastD.getMonth() != newD.getMonth() || lastD.getDate() != newD.getDate();
		}
		if (!isFirst && position != 0) {
			itemGroupTime.setVisibility(View.GONE);
		} else {
			itemGroupTime.setText(CommonUtils.formatDay(CommonUtils.parseDate(chatMessage.sendTime, null)));
			itemGroupTime.setVisibility(View.VISIBLE);
			lastDate = chatMessage.sendTime;
		}

		TextView itemTime = (TextView) itemView.findViewById(R.id.item_time);
		if (itemTime != null) {
			itemTime.setText(CommonUtils.formatDate(chatMessage.sendTime, null, "HH:mm"));
		}

		// Auto-send runs only for the last row, only when that row is outgoing and still pending,
		// and only while the activity's loadingHistory flag is true.
		if (isRight && chatMessage.sendStatus == 0 && position == getCount() - 1 && activity.loadingHistory) {
			sendMessage(chatMessage, itemView);
		}

		return view;
	}

	/**
	 * @Title: updateStatusIcon
	 * @Description: 更新消息状态
	 * @param sendStatus
	 * @param view
	 */
	private void updateStatusIcon(int sendStatus, View view) {
		// Status 0 means sending, 1 means sent and -1 means failed; failed messages also get the
		// error background. Big emotions keep their own background, and any other status value
		// leaves the view unchanged.
		ImageView statusImage = (ImageView) view.findViewById(R.id.item_status);
		switch (sendStatus) {
		case 0:
			if (statusImage != null) {
				statusImage.setImageResource(R.drawable.icon_chat_send_sending);
			}
			if (!isBigEmotion) {
				view.setBackgroundResource(R.drawable.chat_right_warp);
			}

			break;
		case 1:
			if (statusImage != null) {
				statusImage.setImageResource(R.drawable.icon_chat_send_success);
			}
			if (!isBigEmotion) {
				view.setBackgroundResource(R.drawable.chat_right_warp);
			}
			break;
		case -1:
			if (statusImage != null) {
				statusImage.setImageResource(R.drawable.icon_chat_send_error);
			}
			if (!isBigEmotion) {
				view.setBackgroundResource(R.drawable.chat_right_error_warp);
			}
			break;
		}
	}

	/**
	 * 上传消息
	 * 
	 * @param itemView
	 */
	private synchronized void sendMessage(final ChatMessage chatMessage, final View itemView) {
		// Synchronized on the adapter, so two sends, for example a getView call and a resend,
		// cannot build requests at the same time.
		if (chatMessage == null) {
			return;
		}

		if (activity.account == null) {
			// 没登录不允许发送消息
			return;
		}

		// Only pending messages are uploaded, which is why resend sets the status back to 0 before
		// calling this method.
		if (chatMessage.sendStatus != 0) {
			return;
		}

		// The view must carry the position tag; getView sets it on itemView before it calls this
		// method.
		final int itemPosition = Integer.parseInt(itemView.getTag(R.id.position).toString());

		int attachType = chatMessage.getAttachType();
		String cont = chatMessage.attach;
		String uploadPath = chatMessage.msg;
		int actionid = chatMessage.id;

		int timeInt = 0;
		if (attachType == 2) {
			// 音频有时间
			timeInt = Integer.parseInt(chatMessage.msg);
		}

		// An empty msg becomes "0" so that the map, card and text bodies below are never empty.
		if (CommonUtils.isEmpty(uploadPath)) {
			uploadPath = "0";
		}
		String uploadUrl;
		try {
			// The path is token/peerId/peerType/attachType/duration/id, with only the token
			// URL-encoded; for example attachType 2, a 5 s clip and id 42 end in "/2/5/42". UTF-8
			// is always supported, so the catch branch leaves uploadUrl null and nothing is sent.
			uploadUrl = CommonUtils.format("{0}/{1}/{2}/{3}/{4}/{5}", new Object[] { URLEncoder.encode(activity.account.token, "UTF-8"),
					String.valueOf(HotelChatsActivity.evalId), 0, attachType, timeInt, String.valueOf(actionid) });

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			uploadUrl = null;
		}

		// The callback receives the position, the message id, the row view and the type, so it can
		// update that row when the server answers.
		HttpRequestTask chatUpdateTask = new HttpRequestTask(activity, null,
				new SendResultCallback(this, itemPosition, actionid, itemView, attachType));
		if (!CommonUtils.isEmpty(uploadUrl)) {

			// Upload body by type: image and voice send attach; map sends "attach|msg"; card
			// sends "msg▲attach"; a big emotion appends attach to msg; plain text sends msg.
			if (attachType == 2 || attachType == 1) {
				uploadPath = cont;
			} else if (attachType == 3) {
				uploadPath = cont + "|" + uploadPath;
			} else if (attachType == 4) {
				uploadPath = uploadPath + "▲" + cont;
			} else if (isBigEmotion) {
				uploadPath = uploadPath + cont;
			}

			// The task is stored under the row position so that the cancel button can look it up
			// and cancel it.
			activity.downloadTasks.put(itemPosition, chatUpdateTask);
			chatUpdateTask.execute("SendMsgAttach", uploadUrl, uploadPath);
		}
	}

	/**
	 * 通知刷新
	 */
	@Override
	public final void notifyDataSetChanged() {
		// The BaseAdapter notification is always forwarded, so the list rebinds its visible rows.
		super.notifyDataSetChanged();
		if (listener != null && notifyEnabled) {
			ChatEventListener refreshListener = listener;
		}
	}

	@Override
	public final void onClick(View view) {
		// Dialog buttons leave pos at -1, so only clicks on rows update longClickPosition at the
		// end of this method.
		int pos = -1;
		switch (view.getId()) {
		case R.id.item_img:
			// 实际我们要做的是把原图拿过来显示
			pos = Integer.parseInt(view.getTag(R.id.position).toString());
			selectedMessage = (ChatMessage) messages.get(pos);
			if (selectedMessage != null) {

				Intent intent = new Intent(activity, PhotoViewActivity.class);
				String large = selectedMessage.attach;
				// Before the photo viewer opens, the attach path is passed through
				// AppUtil.changeImageSize with an empty size argument.
				large = AppUtil.changeImageSize(large, "");

				intent.putExtra("pathName", large);
				activity.startActivity(intent);
			} else {
				return;
			}
			break;
		case R.id.item_progress_delete:
			// 中断发送图片的请求
			View progress = (View) view.getParent();
			pos = Integer.parseInt(progress.getTag(R.id.position).toString());
			HttpRequestTask task = (HttpRequestTask) activity.downloadTasks.get(pos);
			progress.findViewById(R.id.item_progress).setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			// Cancelling marks the row as failed on screen, in memory and in local storage, so a
			// later long press offers resend.
			progress.setBackgroundResource(R.drawable.chat_right_error_warp);
			if (task != null) {
				task.cancel();
			}
			ChatMessage sendChatMessage = (ChatMessage) messages.get(pos);
			((ChatMessage) messages.get(pos)).sendStatus = -1;
			PushMessageDao.updateSendStatus(activity, sendChatMessage.id, -1);
			break;
		case R.id.dialog_item2:
			// Messages that were sent successfully are deleted through a server request, and
			// DeleteRecordCallback handles the result. Any other message exists only locally, so
			// it is removed from storage and from the list right away.
			if (selectedMessage.sendStatus == 1) {
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(selectedMessage.id);
				HttpPostTask getTask = new HttpPostTask(activity, null, new DeleteRecordCallback(this, ids));
				getTask.start("DeletePushMsg", RequestBuilder.buildFriendIdsRequest(AppUtil.cachedUser2.token, HotelChatsActivity.evalId,
						ids));
			} else {
				int currentPosition = selectedMessage.id;
				LoadingDialog2.showLoading(activity, "正在删除聊天记录...");
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(selectedMessage.id);
				PushMessageDao.deleteMessages(activity, ids);
				notifyEnabled = false;
				messages.remove(selectedMessage);
				notifyDataSetChanged();
				LoadingDialog2.dismissLoading();
				notifyEnabled = true;
				LoadingDialog2.dismissLoading();
			}
			actionDialog.dismiss();
			break;
		case R.id.dialog_item3:
			// 复制 / 更多分享
			if (isImageItem) {
				Intent share = AppUtil.createShareIntent();
				activity.startActivity(Intent.createChooser(share, activity.getTitle()));
			} else {
				ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(selectedMessage.msg);
				DialogHelper.showToast(activity, "已复制内容至剪贴板", Toast.LENGTH_LONG);
			}
			actionDialog.dismiss();
			break;
		case R.id.dialog_item4:
			// 重新发送
			selectedMessage.sendStatus = 0;
			selectedMessage.sendTime = CommonUtils.formatDate(CommonUtils.now(), null);
			((TextView) anchorView.findViewById(R.id.item_time)).setText(CommonUtils.formatDate(selectedMessage.sendTime, null, "HH:mm"));
			isBigEmotion = selectedMessage.attach.equals("▲bigEmotion") || selectedMessage.msg.contains("▲bigEmotion");
			updateStatusIcon(selectedMessage.sendStatus, anchorView);
			sendMessage(selectedMessage, anchorView);
			actionDialog.dismiss();
			break;
		case R.id.dialog_item5:
			// 微信分享好友
			WeChatShare weChatShare = new WeChatShare(activity);
			// Sharing requires the external messaging app. Images are shared as the local file
			// resolved from attach, and text is shared as msg.
			if (!weChatShare.isInstalled()) {
				DialogHelper.showToast(activity, "此操作需要安装微信应用才能使用！");
			} else {
				if (isImageItem) {
					weChatShare.shareToSession(FileUtils.resolveFile(activity, selectedMessage.attach));
				} else {
					weChatShare.shareText(selectedMessage.msg);
				}
			}
			actionDialog.dismiss();
			break;
		case R.id.dialog_item6:
			// 微信分享朋友圈
			WeChatShare weChatShare2 = new WeChatShare(activity);
			if (!weChatShare2.isInstalled()) {
				DialogHelper.showToast(activity, "此操作需要安装微信应用才能使用！");
			} else {
				// Only image items act here. The full-size image is loaded into a throwaway
				// ImageView, and SaveImageCallback receives the fixed cache file path and the
				// share helper.
				if (isImageItem) {
					String large2 = selectedMessage.attach;
					large2 = AppUtil.changeImageSize(large2, "");
					final String filePath = CommonUtils.cacheDir + "_vPicShare.png";
					LoadingDialog2.showLoading(activity, "正在处理图片...");
					ImageLoadTask imageLoadTask = new ImageLoadTask();
					ImageView img = new ImageView(activity);
					imageLoadTask.loadWithOptions(activity, img, large2, -1, true, true,
							new SaveImageCallback(this, large2, filePath, weChatShare2), null);
				}
			}
			actionDialog.dismiss();
			break;
		case R.id.left_map:
			// 左边地址的点击事件
			pos = Integer.parseInt(view.getTag(R.id.position).toString());
			selectedMessage = (ChatMessage) messages.get(pos);
			if (selectedMessage != null) {
				// 打开地图并导航定位
				double[] location = selectedMessage.parseCoordinates();
				DialogHelper.openMapRoute(activity, selectedMessage.msg, location[0], location[1], true);
			} else {
				return;
			}
			break;
		case R.id.right_map:
			// 右边地址的点击事件
			pos = Integer.parseInt(view.getTag(R.id.position).toString());
			selectedMessage = (ChatMessage) messages.get(pos);
			if (selectedMessage != null) {
				// 打开地图并导航定位
				double[] location = selectedMessage.parseCoordinates();
				DialogHelper.openMapRoute(activity, selectedMessage.msg, location[0], location[1], false);
			} else {
				return;
			}
			break;
		case R.id.item_play:
			pos = Integer.parseInt(view.getTag(R.id.position).toString());
			selectedMessage = (ChatMessage) messages.get(pos);
			if (selectedMessage != null) {
				final ImageButton button1 = (ImageButton) view;
				// 播放状态：1 为播放中，2 与 0 为未在播放
				if (playingPosition == pos) {
					if (HotelChatsActivity.audioPlayer != null) {
						if (HotelChatsActivity.audioPlayer.state == 2
								|| HotelChatsActivity.audioPlayer.state == 0) {
							selectedMessage.playState = 1;
							playSeekBar = (SeekBar) ((View) view.getParent()).findViewById(R.id.item_progress);
							HotelChatsActivity.audioPlayer.position = pos;
							HotelChatsActivity.audioPlayer.seekBar = playSeekBar;
							HotelChatsActivity.audioPlayer.play();
							button1.setImageResource(R.drawable.btn_chat_pause);
						} else if (HotelChatsActivity.audioPlayer.state == 1) {
							selectedMessage.playState = 2;
							HotelChatsActivity.audioPlayer.pause();
							button1.setImageResource(R.drawable.btn_chat_play);
						} else {
							selectedMessage.playProgress = playPosition;
						}
					}

				} else {
					// Switching to another row first pauses the previous one, if it is playing, and
					// saves its progress; its button is reset while it is on screen.
					if (playingPosition != -1 && HotelChatsActivity.audioPlayer != null) {
						ImageButton statusImage = null;
						View statusView = null;
						// playingPosition is checked against getCount because a delete may have
						// shortened the list since that message started playing.
						int offset = playingPosition - listView.getFirstVisiblePosition();
						if (playingPosition < getCount()) {

							if (offset >= 0 && offset < listView.getChildCount()) {
								statusView = listView.getChildAt(offset);
							}
							if (statusView != null) {
								statusImage = (ImageButton) statusView.findViewById(R.id.item_play);
							}
							if (HotelChatsActivity.audioPlayer.state == 1) {
								HotelChatsActivity.audioPlayer.pause();
								// 将之前的消息换成准备播放
								ChatMessage selectChat = (ChatMessage) messages.get(playingPosition);
								if (selectChat != null) {
									selectChat.playState = 2;
									// A bar that now shows another row keeps the progress last written.
									if (String.valueOf(playingPosition).equals(String.valueOf(playSeekBar.getTag(R.id.position))))
										selectChat.playProgress = playSeekBar.getProgress();
								}
								if (statusImage != null) {
									statusImage.setImageResource(R.drawable.btn_chat_play);
								}
							}
						}
					}

					// The player is created on first use with a VoiceSeekListener bound to that
					// first position. Later rows reuse it and only replace its seek bar and
					// position.
					playSeekBar = (SeekBar) ((View) view.getParent()).findViewById(R.id.item_progress);
					if (HotelChatsActivity.audioPlayer == null) {
						HotelChatsActivity.audioPlayer = new AudioPlayer(activity, playSeekBar, new VoiceSeekListener(this, pos));
					} else {
						HotelChatsActivity.audioPlayer.seekBar = playSeekBar;
						HotelChatsActivity.audioPlayer.position = pos;
					}

					String filePathTemp = selectedMessage.attach;
					// Only the last path segment of attach is used as the file name inside
					// voiceDir. If that file exists it plays at once; otherwise it is downloaded
					// and DownloadCallback takes over.
					if (filePathTemp.indexOf('/') != -1) {
						filePathTemp = filePathTemp.substring(filePathTemp.lastIndexOf("/") + 1);
					}
					File file = new File(CommonUtils.voiceDir, filePathTemp);

					if (file.exists()) {
						HotelChatsActivity.audioPlayer.playFile(file);
					} else {
						// 下载对应的音频
						ImageDownloadTask mailImageAsyncTask = new ImageDownloadTask(CommonUtils.voiceDir, new DownloadCallback(this));
						if (AppUtil.isV3Url(selectedMessage.attach)) {
							mailImageAsyncTask.execute(new String[] { "http://media.example" + selectedMessage.attach });
						} else {
							mailImageAsyncTask.execute(new String[] { "http://media.example" + selectedMessage.attach });
						}
					}
					// 标识为播放中
					selectedMessage.playState = 1;
					button1.setImageResource(R.drawable.btn_chat_pause);
				}
				playingPosition = pos;
			}
			break;
		}

		if (pos != -1) {
			// The position is read from the clicked view's tag, the same way the cases above read
			// it.
			longClickPosition = Integer.parseInt(view.getTag(R.id.position).toString());
		}
	}

	@Override
	public final boolean onLongClick(View view) {
		// The long-pressed view must carry a position tag; item_img and each bubble container get
		// one in getView.
		longClickPosition = Integer.parseInt(view.getTag(R.id.position).toString());
		selectedMessage = (ChatMessage) messages.get(longClickPosition);
		anchorView = view;
		if (selectedMessage != null) {
			// The resend entry appears only for failed messages, status -1.
			if (selectedMessage.sendStatus == -1) {
				resendButton.setText("重新发送");
				resendButton.setVisibility(View.VISIBLE);
				dividerLine4.setVisibility(View.VISIBLE);
			} else {
				resendButton.setVisibility(View.GONE);
				dividerLine4.setVisibility(View.GONE);
			}

			// All optional entries are hidden first and then re-enabled for the pressed kind. Text
			// gets copy and share to contact; images get share to contact, share to timeline and
			// the chooser. Other bubbles keep only delete, plus resend when the send failed.
			dividerLine3.setVisibility(View.GONE);
			copyButton.setVisibility(View.GONE);
			copyButton.setText("复制");
			dividerLine2.setVisibility(View.GONE);
			forwardButton.setVisibility(View.GONE);
			dividerLine5.setVisibility(View.GONE);
			shareFriendButton.setVisibility(View.GONE);
			dividerLine6.setVisibility(View.GONE);
			shareChatButton.setVisibility(View.GONE);
			isImageItem = false;

			switch (view.getId()) {
			case R.id.left_msg:
			case R.id.right_msg:
				copyButton.setVisibility(View.VISIBLE);
				dividerLine3.setVisibility(View.VISIBLE);

				shareFriendButton.setVisibility(View.VISIBLE);
				dividerLine5.setVisibility(View.VISIBLE);
				break;
			case R.id.left_img:
			case R.id.right_img:
			case R.id.item_img:
				shareFriendButton.setVisibility(View.VISIBLE);
				dividerLine5.setVisibility(View.VISIBLE);
				shareChatButton.setVisibility(View.VISIBLE);
				dividerLine6.setVisibility(View.VISIBLE);

				copyButton.setVisibility(View.VISIBLE);
				dividerLine3.setVisibility(View.VISIBLE);
				copyButton.setText("更多分享");

				isImageItem = true;
				if (view.getId() == R.id.item_img) {
					// A long press on the image itself anchors to its parent, so a resend updates
					// the time and status on the container.
					anchorView = (View) view.getParent();
				}
				break;
			}

			actionDialog.show();
		}
		// Returning true consumes the long press, so no click is delivered on release.
		return true;
	}

	/**
	 * 拖动时
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (HotelChatsActivity.audioPlayer != null && HotelChatsActivity.audioPlayer.player != null) {
			// Maps bar progress onto the player's duration. For example, a duration of 8000,
			// progress 25 and a maximum of 100 give 8000 × 25 / 100 = 2000.
			playPosition = HotelChatsActivity.audioPlayer.player.getDuration() * progress / seekBar.getMax();

			// 获取到当前点击的对象
			int updatePosition = playingPosition != -1 ? longClickPosition : playingPosition;
			// The state and progress go to the message that is playing, while this bar shows it.
			ChatMessage playingMessage = String.valueOf(playingPosition).equals(String.valueOf(seekBar.getTag(R.id.position)))
					&& playingPosition < messages.size() ? (ChatMessage) messages.get(playingPosition) : null;
			if (playingMessage != null && playingMessage.getAttachType() == 2) {
				playingMessage.playState = 1;
				playingMessage.playProgress = progress;
				String progressLog = "updatePosition:" + updatePosition + " playProgress:" + playPosition + " progress:" + progress;
				DialogHelper.placeholder();
			}
		}
	}

	/**
	 * 开始拖动
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 拖动后
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (HotelChatsActivity.audioPlayer != null && HotelChatsActivity.audioPlayer.player != null) {
			// Seeks to the target computed during the drag, so releasing the bar without moving it
			// reuses the last computed value.
			HotelChatsActivity.audioPlayer.player.seekTo(playPosition);
		}
	}
}
