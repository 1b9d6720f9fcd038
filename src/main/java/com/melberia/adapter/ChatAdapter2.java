/*
 * Binds the ChatMessage list into chat rows for FriendChatsActivity. For each row it picks an
 * image, voice, map, card, big-emotion or text bubble on the sender's side, adds a day header, and
 * sets a send-status icon for the user's own messages. getView also starts the upload of the
 * newest still-sending message and, when activity.userModel is set, broadcasts the last message
 * filled with the peer's name and face. Row taps and menu buttons come back through this same
 * adapter: taps open photos, cards or maps, or drive the voice player shared through
 * FriendChatsActivity.player. A long click records selectedMsg and currentView and then shows one
 * reused menu dialog, whose buttons forward, delete, resend, copy or share that message. Row views
 * carry their list index under the R.id.position tag, and the click handlers parse that tag to
 * find their message.
 */
package com.melberia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.melberia.dao.PushMessageDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserDao;
import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.AudioPlayer;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.HtmlText;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ImageDownloadTask;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.WeChatShare;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.PhotoViewActivity;
import com.melberia.vcaidan.ui.friend.FriendBrowseHotelViewActivity;
import com.melberia.vcaidan.ui.friend.FriendChatsActivity;
import com.melberia.vcaidan.ui.friend.FriendChoiceFriendsActivity;
import com.melberia.vcaidan.ui.friend.FriendViewActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is its own listener for clicks, long clicks, touches and seek bar changes on both
 * row views and menu buttons, so every handler branches on the view id or the position tag rather
 * than on separate listener objects.
 */
public final class ChatAdapter2 extends BaseAdapter
   implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{
   /**
    * Holds ChatMessage rows in display order. An index in this list is the value stored in each
    * row's R.id.position tag, so removing an entry shifts what later tags point to until those
    * rows are bound again.
    */
   public List messages = new ArrayList();
   /**
    * Checked together with listener in notifyDataSetChanged. The local delete path sets it to
    * false around its own refresh and back to true afterwards.
    */
   public boolean notifyEnabled = true;
   /**
    * The message last tapped or long-pressed. The menu buttons act on it, so onLongClick must set
    * it before the dialog is shown; otherwise the menu cases dereference a stale or null value.
    */
   ChatMessage selectedMsg;
   /**
    * Stays -1 until a tagged row view is clicked or long-clicked. After that it holds that row's
    * list index.
    */
   private int selectedPosition = -1;
   /**
    * List index of the voice row last started through item_play, or -1 before any.
    * onProgressChanged compares seek bar tags against it to decide which message receives
    * progress.
    */
   public int playingPosition = -1;
   private MarkerInterface listener = null;
   private View currentView;
   /**
    * Filled by onTouch with the last touch point on a bubble, truncated to whole pixels.
    */
   private int[] touchXY = new int[2];
   private int[] bounds = new int[4];
   /**
    * Set by onLongClick only for image bubbles. It chooses share over copy in dialog_item3, and a
    * file share over a text share in dialog_item5.
    */
   private boolean isImageSelected = false;
   /**
    * Reset at the start of each getView and set for big-emotion rows. While it is true, the status
    * code leaves the bubble background unchanged. updateStatusIcon reads whatever value the last
    * bound row left here.
    */
   private boolean hasBigEmotion = false;
   private LayoutInflater inflater;
   FriendChatsActivity activity;
   ListView listView;
   /**
    * Seek bar of the voice row whose playback was last started. When the user switches rows,
    * onClick checks this bar's tag before copying its progress into the old message.
    */
   private SeekBar seekBar;
   /**
    * Playback offset computed by onProgressChanged in the units of the player's duration.
    * onStopTrackingTouch seeks to it, and a tap on a non-playing, non-paused player records it
    * into playProgress.
    */
   private int playPosition;
   /**
    * During getView this holds the send time of the previous message, which is used to decide
    * whether a day header is shown.
    */
   private String lastDate;
   /**
    * Square size for chat images: both entries come from the chat_width_height dimension,
    * truncated from float pixels to int.
    */
   private int[] chatImageSize;
   /**
    * One menu layout inflated once and reused for every long click. onLongClick toggles its
    * buttons and dividers before each show.
    */
   private View menuView;
   private Button btnDelete;
   private Button btnResend;
   private Button btnForward;
   private Button btnCopyOrShare;
   private Button btnWeChatFriend;
   private Button btnWeChatMoments;
   private View divider6;
   private View divider5;
   private View divider3;
   private View divider4;
   private View divider2;
   private Dialog menuDialog;
   
   
   /**
    * Inflates the long-click menu once and wires its six buttons to this adapter. In onClick,
    * dialog_item1 forwards, item2 deletes, item3 copies or shares, item4 resends, item5 shares to
    * a WeChat chat and item6 shares to WeChat moments.
    */
   public ChatAdapter2(FriendChatsActivity adapter, MarkerInterface markerInterface)
   {
      inflater = LayoutInflater.from(adapter);
      activity = adapter;
      // Runs before any row is bound. getView later reads AppUtil.cachedSetting to decide whether
      // card faces are loaded.
      AppUtil.getCachedSetting(activity);
      listener = markerInterface;
      // getDimension returns pixels as a float; the int cast drops the fraction, so for example
      // 120.7 becomes 120.
      int size = (int)activity.getResources().getDimension(R.dimen.chat_width_height);
      chatImageSize = new int[] { size, size };
      menuView = inflater.inflate(R.layout.dialog_select_pic, null);
      ((TextView)menuView.findViewById(R.id.dialog_title)).setText("更多操作");
      btnDelete = (Button)menuView.findViewById(R.id.dialog_item2);
      btnResend = (Button)menuView.findViewById(R.id.dialog_item4);
      btnForward = (Button)menuView.findViewById(R.id.dialog_item1);
      btnCopyOrShare = (Button)menuView.findViewById(R.id.dialog_item3);
      btnWeChatFriend = (Button)menuView.findViewById(R.id.dialog_item5);
      btnWeChatMoments = (Button)menuView.findViewById(R.id.dialog_item6);
      divider6 = menuView.findViewById(R.id.line6);
      divider5 = menuView.findViewById(R.id.line5);
      divider3 = menuView.findViewById(R.id.line3);
      divider4 = menuView.findViewById(R.id.line4);
      divider2 = menuView.findViewById(R.id.line2);
      // These starting visibilities do not last: onLongClick hides and re-shows buttons and
      // dividers for each message before the dialog opens.
      btnForward.setVisibility(View.VISIBLE);
      btnCopyOrShare.setVisibility(View.VISIBLE);
      divider3.setVisibility(View.VISIBLE);
      divider4.setVisibility(View.VISIBLE);
      btnForward.setText("转发");
      btnDelete.setText("删除");
      // The dialog closes on a touch outside it, so the user can leave the menu without picking an
      // action.
      menuDialog = new Dialog(activity, R.style.MyDialog);
      menuDialog.setCanceledOnTouchOutside(true);
      menuDialog.setContentView(menuView);
      btnWeChatMoments.setOnClickListener(this);
      btnWeChatFriend.setOnClickListener(this);
      btnDelete.setOnClickListener(this);
      btnResend.setOnClickListener(this);
      btnForward.setOnClickListener(this);
      btnCopyOrShare.setOnClickListener(this);
   }
   
   /**
    * Must be called before a voice row is switched or upload progress is drawn, since both read
    * the first and last visible positions from listView.
    */
   public final void setListView(ListView document)
   {
      listView = document;
   }
   
   public final int getCount()
   {
      return messages.size();
   }
   
   public final Object getItem(int index)
   {
      return messages.get(index);
   }
   
   /**
    * The id is just the position, so ids are not stable across deletions: after removing row 2,
    * the old row 3 reports id 2.
    */
   public final long getItemId(int index)
   {
      return index;
   }
   
   /**
    * Reuses the convert view when one is given. It hides all twelve bubble variants, then shows
    * only the one matching the attach type and side, so a recycled row never keeps the previous
    * row's bubble visible.
    */
   public final View getView(int index, View view, ViewGroup view3)
   {
      View view4 = null;
      if (null == view)
      {
         view4 = inflater.inflate(R.layout.item_chat_main, null);
      }
      else
      {
         view4 = view;
      }
      ChatMessage chatMessage = (ChatMessage)messages.get(index);
      // If either the message or the session token is null, the row view is returned without any
      // binding.
      LoginSession tokenModel = activity.tokenModel;
      if (chatMessage != null && tokenModel != null)
      {
         int type = chatMessage.getAttachType();
         hasBigEmotion = false;
         boolean isMyMsg = false;
         // A message counts as the user's own only when both the sender id and the side type match
         // the session. The same id arriving from the other side still renders on the left.
         if (chatMessage.fromId == tokenModel.userId && tokenModel.userType == chatMessage.getMsgSide())
         {
            isMyMsg = true;
         }
         TextView timeTitle = (TextView)view4.findViewById(R.id.item_group_time);
         view4.findViewById(R.id.left_msg).setVisibility(View.GONE);
         view4.findViewById(R.id.left_card).setVisibility(View.GONE);
         view4.findViewById(R.id.left_map).setVisibility(View.GONE);
         view4.findViewById(R.id.left_record).setVisibility(View.GONE);
         view4.findViewById(R.id.left_img).setVisibility(View.GONE);
         view4.findViewById(R.id.left_bigEmotion).setVisibility(View.GONE);
         view4.findViewById(R.id.right_card).setVisibility(View.GONE);
         view4.findViewById(R.id.right_map).setVisibility(View.GONE);
         view4.findViewById(R.id.right_msg).setVisibility(View.GONE);
         view4.findViewById(R.id.right_record).setVisibility(View.GONE);
         view4.findViewById(R.id.right_img).setVisibility(View.GONE);
         view4.findViewById(R.id.right_bigEmotion).setVisibility(View.GONE);
         Object view5 = null;
         // The branches give type 1 an image, 2 a voice clip with a seek bar, 3 a map address and
         // 4 a contact card. Any other value is text or a big emotion.
         switch (type)
         {
            case 1:
               view5 = view4.findViewById(isMyMsg ? R.id.right_img : R.id.left_img);
               ((View)view5).setVisibility(View.VISIBLE);
               ImageView imgView = (ImageView)((View)view5).findViewById(R.id.item_img);
               imgView.setTag(R.id.position, Integer.valueOf(index));
               imgView.setOnClickListener(this);
               imgView.setOnLongClickListener(this);
               // V3 URLs load the "small" variant sized to chatImageSize. Other attach paths go
               // through loadScaled with -1 and the same size.
               if (AppUtil.isV3Url(chatMessage.attach))
               {
                  ImageLoadTask imageLoadTask = new ImageLoadTask();
                  Context context = activity;
                  ImageView imgView1 = imgView;
                  String[] strs = new String[] {
                     chatMessage.attach, "small"
                  };
                  int[] detail = chatImageSize;
                  imageLoadTask.loadWithSize(context, imgView1, strs[0], strs[1], detail);
               }
               else
               {
                  ImageLoadTask imageLoadTask1 = new ImageLoadTask();
                  Context context2 = activity;
                  ImageView imgView2 = imgView;
                  String[] strs1 = new String[] {
                     chatMessage.attach
                  };
                  int[] detail2 = chatImageSize;
                  imageLoadTask1.loadScaled(context2, imgView2, strs1[0], -1, detail2);
               }
            
               // Only the user's own images have an upload progress bar and cancel button. Both
               // are visible only while sendStatus is 0, i.e. still sending.
               if (isMyMsg)
               {
                  ProgressBar progressBar = (ProgressBar)((View)view5).findViewById(R.id.item_progress);
                  ImageButton imageBtn = (ImageButton)((View)view5).findViewById(R.id.item_progress_delete);
                  progressBar.setTag(R.id.position, Integer.valueOf(index));
                  imageBtn.setOnClickListener(this);
                  if (chatMessage.sendStatus == 0)
                  {
                     progressBar.setVisibility(View.VISIBLE);
                     imageBtn.setVisibility(View.VISIBLE);
                     // The cancel button gets its position tag only while it is shown, which
                     // matches the case in which it can be tapped.
                     imageBtn.setTag(R.id.position, Integer.valueOf(index));
                  }
                  else
                  {
                     progressBar.setVisibility(View.GONE);
                     imageBtn.setVisibility(View.GONE);
                  }
               }
               break;
            case 2:
               // For voice rows msg holds the clip length in seconds: it is shown with an "s"
               // suffix, and uploadAttachment parses it as an integer.
               view5 = view4.findViewById(isMyMsg ? R.id.right_record : R.id.left_record);
               ((View)view5).setVisibility(View.VISIBLE);
               SeekBar skBar = (SeekBar)((View)view5).findViewById(R.id.item_progress);
               // The tag ties this bar to its row, so onProgressChanged can check that the bar
               // still belongs to playingPosition before writing progress into a message.
               skBar.setTag(R.id.position, Integer.valueOf(index));
               ImageButton btn = (ImageButton)((View)view5).findViewById(R.id.item_play);
               btn.setTag(R.id.position, Integer.valueOf(index));
               btn.setOnClickListener(this);
               // Play state is restored only while a shared player exists. playState 1 means
               // playing and shows the pause icon. Otherwise the play icon is shown and playProgress
               // holds the saved seek bar progress.
               if (FriendChatsActivity.player != null)
               {
                  int reservedAInt = chatMessage.playState;
                  if (reservedAInt == 1)
                  {
                     btn.setImageResource(R.drawable.btn_chat_pause);
                  }
                  else
                  {
                     btn.setImageResource(R.drawable.btn_chat_play);
                     skBar.setProgress(chatMessage.playProgress);
                  }
               }
            
               String intToStr = (new StringBuilder()).append("position:").append(index).append(" PlayStatus:").append(chatMessage.playState).append(" PlayProgress:").append(chatMessage.playProgress).append(" ").append(chatMessage.msg).append("s").toString();
               DialogHelper.placeholder();
               // The listener is attached on every bind because the bar may come from a recycled
               // row.
               skBar.setOnSeekBarChangeListener(this);
               TextView txtView = (TextView)((View)view5).findViewById(R.id.item_record_time);
               txtView.setText((new StringBuilder()).append(chatMessage.msg).append("s").toString());
               break;
            case 3:
               // For map rows msg is the address text. The whole bubble is clickable and is
               // handled in onClick under left_map or right_map.
               view5 = view4.findViewById(isMyMsg ? R.id.right_map : R.id.left_map);
               ((View)view5).setVisibility(View.VISIBLE);
               TextView tv = (TextView)((View)view5).findViewById(R.id.item_address);
               tv.setText(chatMessage.msg);
               ((View)view5).setOnClickListener(this);
               break;
            case 4:
               view5 = view4.findViewById(isMyMsg ? R.id.right_card : R.id.left_card);
               ((View)view5).setVisibility(View.VISIBLE);
               String userInfo = chatMessage.msg;
               // The card text is split on "△" with limit -1, so trailing empty fields are kept.
               // Example: "f△Ann△△hi" gives four fields with an empty third. Only exactly four
               // fields fill the face, name and description; any other count leaves those views as
               // they were.
               String[] array = userInfo.split("△", -1);
               if (array.length == 4)
               {
                  ImageView faceImg = (ImageView)((View)view5).findViewById(R.id.item_face);
                  String userFaceURI = array[0];
                  // The default corner background and default face are set first, so a recycled
                  // row does not show another card's face while the new one loads.
                  faceImg.setBackgroundResource(R.drawable.default_face_bg_corner);
                  faceImg.setImageResource(R.drawable.friend_default);
                  if (!CommonUtils.isEmpty(userFaceURI))
                  {
                     // Card faces load at size "72" only when AppUtil.cachedSetting allows image
                     // loading. Otherwise the default face background stays.
                     if (AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled)
                     {
                        ImageLoadTask imageLoadTask2 = new ImageLoadTask();
                        Context context3 = activity;
                        ImageView imgView3 = faceImg;
                        String[] strs2 = new String[] {
                           userFaceURI, "72"
                        };
                        imageLoadTask2.loadByType(context3, imgView3, strs2[0], strs2[1], 3);
                     }
                     else
                     {
                        faceImg.setBackgroundResource(R.drawable.default_face_bg_corner);
                     }
                  
                     faceImg.setImageBitmap(null);
                  }
               
                  TextView tvName = (TextView)((View)view5).findViewById(R.id.item_name);
                  // An empty name field clears the text, so a recycled row does not keep the
                  // previous card's name.
                  if (CommonUtils.isEmpty(array[1]))
                  {
                     tvName.setText("");
                  }
                  else
                  {
                     tvName.setText(array[1]);
                  }
               
                  TextView tvDesc = (TextView)((View)view5).findViewById(R.id.item_desc);
                  tvDesc.setVisibility(View.VISIBLE);
                  // The fourth field is the description. The view is made visible even when that
                  // field is empty, in which case its text is cleared.
                  if (!CommonUtils.isEmpty(array[3]))
                  {
                     tvDesc.setText(array[3]);
                  }
                  else
                  {
                     tvDesc.setText("");
                  }
               }
            
               ((View)view5).setOnClickListener(this);
               break;
            default:
               // A big emotion is recognised either by attach being exactly "▲bigEmotion" or by
               // msg containing that marker. It uses the dedicated bigEmotion bubble instead of
               // the normal text bubble.
               if (chatMessage.attach.equals("▲bigEmotion") || chatMessage.msg.contains("▲bigEmotion"))
               {
                  view5 = view4.findViewById(isMyMsg ? R.id.right_bigEmotion : R.id.left_bigEmotion);
                  hasBigEmotion = true;
               }
               else
               {
                  view5 = view4.findViewById(isMyMsg ? R.id.right_msg : R.id.left_msg);
               }
            
               ((View)view5).setVisibility(View.VISIBLE);
               ((View)view5).setOnClickListener(this);
               TextView showMsg = (TextView)((View)view5).findViewById(R.id.item_content);
               String message = chatMessage.msg;
               // Only the text before the first "▲" is shown. Example: "smile▲bigEmotion" displays
               // "smile".
               if (chatMessage.msg.contains("▲bigEmotion"))
               {
                  message = chatMessage.msg.substring(0, chatMessage.msg.indexOf("▲"));
               }
            
               // HtmlText turns the message into styled text, and the big-emotion flag is passed
               // along so it can render that form.
               HtmlText htmlText = new HtmlText(activity, message, "default", hasBigEmotion);
               showMsg.setText(htmlText.getSpanned());
               break;
         }
         
         // For the user's own messages, status -1 shows the error icon and error background, 0
         // shows sending and 1 shows sent. Any other value leaves the icon and background from the
         // recycled row. Big-emotion bubbles keep their own background in every case.
         if (isMyMsg)
         {
            int status = chatMessage.sendStatus;
            switch (status)
            {
               case -1:
                  // item_status is null-checked because not every bubble layout has a status icon.
                  ImageView errView = (ImageView)((View)view5).findViewById(R.id.item_status);
                  if (errView != null)
                  {
                     errView.setImageResource(R.drawable.icon_chat_send_error);
                  }
               
                  if (!hasBigEmotion)
                  {
                     ((View)view5).setBackgroundResource(R.drawable.chat_right_error_warp);
                  }
               break;
               case 0:
                  ImageView sendingView = (ImageView)((View)view5).findViewById(R.id.item_status);
                  if (sendingView != null)
                  {
                     sendingView.setImageResource(R.drawable.icon_chat_send_sending);
                  }
               
                  if (!hasBigEmotion)
                  {
                     ((View)view5).setBackgroundResource(R.drawable.chat_right_warp);
                  }
               break;
               case 1:
                  ImageView successView = (ImageView)((View)view5).findViewById(R.id.item_status);
                  if (successView != null)
                  {
                     successView.setImageResource(R.drawable.icon_chat_send_success);
                  }
               
                  if (!hasBigEmotion)
                  {
                     ((View)view5).setBackgroundResource(R.drawable.chat_right_warp);
                  }
               break;
            }
         
         }
      
         // The bubble receives the row index plus the long-click and touch handlers. onTouch
         // returns false, so the long click still fires after the touch is recorded.
         if (view5 != null)
         {
            ((View)view5).setTag(R.id.position, Integer.valueOf(index));
            ((View)view5).setLongClickable(true);
            ((View)view5).setOnLongClickListener(this);
            ((View)view5).setOnTouchListener(this);
         }
      
         // The header is compared with lastDate, the send time of the previous message, so
         // grouping does not depend on the order in which rows are bound. Row 0 always shows a
         // header.
         boolean newGroup = true;
         String lastGMTDate = chatMessage.sendTime;
         ChatMessage prevMsg = index > 0 ? (ChatMessage)messages.get(index - 1) : null;
         lastDate = prevMsg != null ? prevMsg.sendTime : null;
         if (CommonUtils.isEmpty(lastDate))
         {
            newGroup = true;
         }
         else
         {
            // Two dates are grouped together only if year, month and day of month all match, using
            // Date's getters. Example: 23:50 followed by 00:10 on the next day starts a new
            // header, even though only 20 minutes passed.
            Date lastDate2 = CommonUtils.parseDate(lastDate, null);
            Date lastGMTDate2 = CommonUtils.parseDate(lastGMTDate, null);
            if (lastDate2.getYear() == lastGMTDate2.getYear() && lastDate2.getMonth() == lastGMTDate2.getMonth() && lastDate2.getDate() == lastGMTDate2.getDate())
            {
               newGroup = false;
            }
         }
      
         if (newGroup || (index == 0))
         {
            // The header shows the message's own send day, formatted by CommonUtils.formatDay.
            timeTitle.setText(CommonUtils.formatDay(CommonUtils.parseDate(chatMessage.sendTime, null)));
            timeTitle.setVisibility(View.VISIBLE);
            lastDate = chatMessage.sendTime;
         }
         else
         {
            timeTitle.setVisibility(View.GONE);
         }

         // item_time is null-checked because some bubbles have no time view. Where present it
         // shows the send time as "HH:mm", e.g. "14:05".
         TextView itemTime = (TextView)((View)view5).findViewById(R.id.item_time);
         if (itemTime != null)
         {
            itemTime.setText(CommonUtils.formatDate(chatMessage.sendTime, (String)null, "HH:mm"));
         }
      
         if (isMyMsg)
         {
            int status = chatMessage.sendStatus;
            if (status == 0)
            {
               // An automatic upload starts only for the newest row, only while it is still
               // sending, only when the activity's isFristChat flag is set and not while its
               // upload runs (each layout pass binds the row again). Older sending rows are not
               // re-sent from here.
               int position = getCount() - 1;
               if (index == position && activity.isFristChat && !activity.asyncUploadList.containsKey(index))
               {
                  uploadAttachment(chatMessage, (View)view5);
               }
            
            }
         }
      
         // This runs every time the last row is bound. For userType 0 the peer's display name is
         // userName when isVfriend is 1 and the mobile number otherwise; other types fill the
         // hotel name and face. The filled message is then broadcast as "MSG.didAddLiveChatList".
         if (index == getCount() - 1 && activity.userModel != null)
         {
            Intent listIntent = new Intent();
            if (activity.userModel.userType == 0)
            {
               chatMessage.friendName = activity.userModel.isVfriend == 1 ? activity.userModel.userName : activity.userModel.mobile;
               chatMessage.friendFace = activity.userModel.face;
            }
            else
            {
               chatMessage.hotelName = activity.userModel.userName;
               chatMessage.hotelFace = activity.userModel.face;
            }

            listIntent.putExtra("PushMsgsModel", chatMessage);
            CommonUtils.sendBroadcast(activity, listIntent, "MSG.didAddLiveChatList");
         }
      }
      
      return view4;
   }
   
   /**
    * Only messages still in sendStatus 0 are sent. The task is stored in activity.asyncUploadList
    * under the row position before it executes, so getView does not start a second upload for that
    * row and the cancel button can find the task. UploadResultCallback receives the position,
    * message id, bubble view and type to update the row afterwards.
    */
   private synchronized void uploadAttachment(ChatMessage model, View chatView)
   {
      synchronized (this)
      {
         if (model != null && activity.tokenModel != null)
         {
            if (model.sendStatus == 0)
            {
               // The bubble must carry the R.id.position tag set by getView; without it, parsing
               // the tag fails.
               int position = Integer.parseInt(chatView.getTag(R.id.position).toString());
               int msgType = model.getAttachType();
               String attach = model.attach;
               String extra = model.msg;
               int msgTypeID = model.id;
			      int local;
               if (msgType == 2)
               {
                  // For voice messages msg must hold integer seconds, otherwise parseInt throws.
                  // Every other type sends 0 in that path segment.
                  local = Integer.parseInt(model.msg);
               }
               else
               {
                  local = 0;
               }
            
               String msg = extra;
               // An empty msg is replaced by "0" before it is used in the request body.
               if (CommonUtils.isEmpty(extra))
               {
                  msg = "0";
               }
            
               String url = null;
               try
               {
			   
                  // The path has six segments: URL-encoded token, peer user id, peer user type,
                  // attach type, voice length and message id. Example: token "a b", peer 15 of
                  // type 0, image type 1, length 0 and id 88 give "a+b/15/0/1/0/88".
                  url = CommonUtils.format("{0}/{1}/{2}/{3}/{4}/{5}", new Object[] { 
                     URLEncoder.encode(activity.tokenModel.token, "UTF-8"), (new StringBuilder()).append(FriendChatsActivity.userID).toString(), Integer.valueOf(FriendChatsActivity.userType), Integer.valueOf(msgType), Integer.valueOf(local), (new StringBuilder()).append(msgTypeID).toString() 
                  });
               }
               catch (UnsupportedEncodingException e)
               {
                  // If encoding fails, url stays null and the empty check below skips the upload,
                  // so the message remains in sending state.
                  e.printStackTrace();
               }
            
               HttpRequestTask task = new HttpRequestTask(activity, null, new UploadResultCallback(this, position, msgTypeID, chatView, msgType));
               if (!CommonUtils.isEmpty(url))
               {
                  String params = null;
                  // Image and voice bodies are the attach path. A map body is attach and msg
                  // joined by "|", e.g. "A" and "B" give "A|B". A card body is msg, then "▲", then
                  // attach. A text body is msg alone, with attach appended for big emotions.
                  if (msgType == 2 || msgType == 1)
                  {
                     params = attach;
                  }
                  else if (msgType == 3)
                  {
                     params = (new StringBuilder()).append(attach).append("|").append(msg).toString();
                  }
                  else if (msgType == 4)
                  {
                     params = (new StringBuilder()).append(msg).append("▲").append(attach).toString();
                  }
                  else
                  {
                     if ("▲bigEmotion".equals(attach) || (extra != null && extra.contains("▲bigEmotion")))
                     {
                        msg = (new StringBuilder()).append(msg).append(attach).toString();
                     }
                  
                     params = msg;
                  }
               
                  activity.asyncUploadList.put(position, task);
                  task.execute("SendMsgAttach", url, params);
               }
            }
         
         }
      }
   }
   
   /**
    * The base class is refreshed first, so the ListView rebinds its rows. The listener part runs
    * only while notifyEnabled is true, which the local delete path switches off around its own
    * refresh.
    */
   public final void notifyDataSetChanged()
   {
      super.notifyDataSetChanged();
      if (listener != null && notifyEnabled)
      {
         MarkerInterface localMarkerInterface = listener;
      }
   }
   
   /**
    * Row handlers read the row index from the R.id.position tag; menu handlers use selectedMsg,
    * set by onLongClick. Only the row cases set position, so the final selectedPosition update
    * runs for tagged row views.
    */
   public final void onClick(View v)
   {
      int position = -1;
      ImageButton btn;
      Intent intent;
      switch (v.getId())
      {
         case R.id.item_img:
            position = Integer.parseInt(v.getTag(R.id.position).toString());
            selectedMsg = (ChatMessage)messages.get(position);
            if (selectedMsg != null)
            {
               intent = new Intent(activity, PhotoViewActivity.class);
               String attach = selectedMsg.attach;
               String scale = "";
               // An empty scale is passed to changeImageSize before the path is handed to
               // PhotoViewActivity as "pathName".
               String changeImageSize = AppUtil.changeImageSize(attach, scale);
               intent.putExtra("pathName", changeImageSize);
               activity.startActivity(intent);
            }
            else
            {
               return;
            }
           
            break;
         case R.id.item_progress_delete:
         {
            // The cancel button's parent is the image bubble, which carries the row index. The
            // handler hides progress, marks the bubble with the error background, cancels the
            // stored upload, and persists status -1. The long-click menu then offers resend for
            // that message.
            View view = (View)v.getParent();
            position = Integer.parseInt(view.getTag(R.id.position).toString());
            HttpRequestTask task = (HttpRequestTask)activity.asyncUploadList.get(position);
            view.findViewById(R.id.item_progress).setVisibility(View.GONE);
            v.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.chat_right_error_warp);
            if (task != null)
            {
               task.cancel();
            }
            ChatMessage message = (ChatMessage)messages.get(position);
            ((ChatMessage)messages.get(position)).sendStatus = -1;
            PushMessageDao.updateSendStatus(activity, message.id, -1);
            break;
         }
         case R.id.left_card:
         case R.id.right_card:
            position = Integer.parseInt(v.getTag(R.id.position).toString());
            selectedMsg = (ChatMessage)messages.get(position);
            if (selectedMsg != null)
            {
               // parseIntPair yields the card's user id and user type. Type 0 opens a friend
               // profile and any other type opens the hotel view for that id.
               int[] ids = selectedMsg.parseIntPair();
               int userID = ids[0];
               int userType = ids[1];
               if (userType == 0)
               {
                  Contact model = UserDao.findUserById(activity, userID, userType);
                  if (model == null)
                  {
                     model = new Contact();
                     String userFullInfo = selectedMsg.msg;
                     String[] userArray = userFullInfo.split("△");
                  
                     if (userArray.length > 0)
                     {
                        model.face = userArray[0];
                     }
                  
                     if (userArray.length >= 2)
                     {
                        model.userName = userArray[1];
                     }
                  
                     if (userArray.length >= 3)
                     {
                        model.mobile = userArray[2];
                     }
                  
                     if (userArray.length >= 4)
                     {
                        model.tagOrSign = userArray[3];
                     }
                  }
               
                  intent = new Intent(activity, FriendViewActivity.class);
                  intent.putExtra("isFromChat", true);
                  intent.putExtra("UserBaseModel", model);
                  intent.putExtra("userID", userID);
               }
               else
               {
                  intent = new Intent(activity, FriendBrowseHotelViewActivity.class);
                  intent.putExtra("hotelID", userID);
               }
            
               activity.startActivity(intent);
            }
            else
            {
               return;
            }
           
            break;
         case R.id.left_map:
         case R.id.right_map:
            // side is 1 for a received (left) map and 0 for the user's own (right) map.
            // openMapRoute receives true only for left maps.
            int side = 1;
            position = Integer.parseInt(v.getTag(R.id.position).toString());
            selectedMsg = (ChatMessage)messages.get(position);
            if (selectedMsg != null)
            {
               double[] coordinate = selectedMsg.parseCoordinates();
               double x = coordinate[0];
               double y = coordinate[1];
               if (v.getId() == R.id.right_map)
               {
                  side = 0;
               }
            
               String title = selectedMsg.msg;
               DialogHelper.openMapRoute(activity, title, x, y, side == 1);
            }
            else
            {
               return;
            }
           
            break;
         case R.id.item_play:
            position = Integer.parseInt(v.getTag(R.id.position).toString());
            selectedMsg = (ChatMessage)messages.get(position);
            if (selectedMsg != null)
            {
               btn = (ImageButton)v;
               // A second tap on the row already playing toggles that playback instead of loading
               // the clip again.
               if (playingPosition == position)
               {
                  if (FriendChatsActivity.player != null)
                  {
                     // player state 1 is playing, 2 paused; 0 and 2 (re)start playback
                     int state = FriendChatsActivity.player.state;
                     if (state == 2 || state == 0)
                     {
                        selectedMsg.playState = 1;
                        seekBar = (SeekBar)((View)v.getParent()).findViewById(R.id.item_progress);
                        FriendChatsActivity.player.position = position;
                        FriendChatsActivity.player.seekBar = seekBar;
                        FriendChatsActivity.player.play();
                        btn.setImageResource(R.drawable.btn_chat_pause);
                     }
                     else if (state == 1)
                     {
                        ChatMessage selected = selectedMsg;
                        selected.playState = 2;
                        FriendChatsActivity.player.pause();
                        btn.setImageResource(R.drawable.btn_chat_play);
                     }
                     else
                     {
                        // Any other player state only records the current offset in playProgress.
                        selectedMsg.playProgress = playPosition;
                     }
                  }
               }
               else
               {
                  // Switching to another voice row first pauses the row that was playing, saves
                  // its progress into playProgress, and resets its button. The child index is
                  // playingPosition minus the first visible position. Example: first visible 10,
                  // playing 12 gives child 2.
                  if (playingPosition != -1 && FriendChatsActivity.player != null)
                  {
                     int firstPosition = listView.getFirstVisiblePosition();
                     int lastPosition = playingPosition - firstPosition;
                     // This guards against a playingPosition beyond the current list, for example
                     // after messages were removed.
                     if (playingPosition < getCount())
                     {
                        View view1 = null;
                        if (lastPosition >= 0 && lastPosition < listView.getChildCount())
                        {
                           view1 = listView.getChildAt(lastPosition);
                        }
                     
                        ImageButton lastBtn = null;
                        if (view1 != null)
                        {
                           lastBtn = (ImageButton)view1.findViewById(R.id.item_play);
                        }
                     
                        int state = FriendChatsActivity.player.state;
                        if (state == 1)
                        {
                           FriendChatsActivity.player.pause();
                           ChatMessage message = (ChatMessage)messages.get(playingPosition);
                           if (message != null)
                           {
                              message.playState = 2;
                              // A bar that now shows another row keeps the progress last written.
                              if (String.valueOf(playingPosition).equals(String.valueOf(seekBar.getTag(R.id.position))))
                              {
                                 message.playProgress = seekBar.getProgress();
                              }
                           }
                        
                           if (lastBtn != null)
                           {
                              lastBtn.setImageResource(R.drawable.btn_chat_play);
                           }
                        }
                     }
                  }
               
                  // The first voice tap creates the shared AudioPlayer with a PlaySeekListener for
                  // this position. Later taps only point the existing player at this row's bar and
                  // position.
                  seekBar = (SeekBar)((View)v.getParent()).findViewById(R.id.item_progress);
                  if (FriendChatsActivity.player == null)
                  {
                     FriendChatsActivity.player = new AudioPlayer(activity, seekBar, new PlaySeekListener(this, position));
                  }
                  else
                  {
                     FriendChatsActivity.player.seekBar = seekBar;
                     FriendChatsActivity.player.position = position;
                  }
               
                  String attach = selectedMsg.attach;
                  String fileName = attach;
                  // 47 is the char code of '/'. The file name is the part after the last slash,
                  // e.g. "v/2/a.amr" gives "a.amr", and it is looked up in CommonUtils.voiceDir.
                  if (attach.indexOf(47) != -1)
                  {
                     int fileIndex = attach.lastIndexOf("/");
                     fileName = attach.substring(fileIndex + 1);
                  }
               
                  File file = new File(CommonUtils.voiceDir, fileName);
                  if (file.exists())
                  {
                     FriendChatsActivity.player.playFile(file);
                  }
                  else
                  {
                     // A missing file is downloaded into voiceDir, and PlayerCallback is handed
                     // the result. The row is still marked playing right away below, even while
                     // the download is pending.
                     ImageDownloadTask downloadTask = new ImageDownloadTask(CommonUtils.voiceDir, new PlayerCallback(this));
                     if (AppUtil.isV3Url(attach))
                     {
                        String[] scale2 = new String[] {
                           (new StringBuilder()).append("http://v.res.example").append(attach).toString()
                        };
                        downloadTask.execute(scale2);
                     }
                     else
                     {
                        String[] scale3 = new String[] {
                           (new StringBuilder()).append("http://v.res.example").append(attach).toString()
                        };
                        downloadTask.execute(scale3);
                     }
                  }
               
                  selectedMsg.playState = 1;
                  btn.setImageResource(R.drawable.btn_chat_pause);
               }
            
               // playingPosition is updated after both the toggle and the switch branch, so the
               // next tap compares against this row.
               playingPosition = position;
            }
           
            break;
         case R.id.dialog_item1:
            // The attach type is copied into msgType before the message is passed as "pushModel"
            // to the friend chooser with isFromShare set.
            Intent actFriendChoiceFriend = new Intent(activity, FriendChoiceFriendsActivity.class);
            ChatMessage inputMsg = selectedMsg;
            int reqMsgType = selectedMsg.getAttachType();
            inputMsg.msgType = reqMsgType;
            actFriendChoiceFriend.putExtra("pushModel", inputMsg);
            actFriendChoiceFriend.putExtra("isFromShare", true);
            activity.startActivity(actFriendChoiceFriend);
            menuDialog.dismiss();
            break;
         case R.id.dialog_item2:
            // Sent messages (status 1) are deleted on the server through "DeletePushMsg", and
            // DeleteRecordCallback2 handles the result. Unsent or failed messages are removed only
            // from PushMessageDao and the in-memory list.
            if (selectedMsg.sendStatus == 1)
            {
               List arrayIDs = new ArrayList();
               arrayIDs.add(Integer.valueOf(selectedMsg.id));
               HttpPostTask task = new HttpPostTask(activity, (ProgressBar)null, new DeleteRecordCallback2(this, arrayIDs));
               org.json.JSONObject output = RequestBuilder.buildFriendIdsRequest(AppUtil.cachedUser.token, FriendChatsActivity.userID, arrayIDs);
               task.start("DeletePushMsg", output);
            }
            else
            {
               int msgid = selectedMsg.id;
               LoadingDialog2.showLoading(activity, "正在删除聊天记录...");
               
               List<Integer> ids = new ArrayList<Integer>();
               ids.add(selectedMsg.id);
               PushMessageDao.deleteMessages(activity, ids);
               // notifyEnabled is cleared only around the removal and refresh. The loading dialog
               // opens and closes within this same call.
               notifyEnabled = false;
               messages.remove(selectedMsg);
               notifyDataSetChanged();
               LoadingDialog2.dismissLoading();
               notifyEnabled = true;
               LoadingDialog2.dismissLoading();
            }
           
            menuDialog.dismiss();
            break;
         case R.id.dialog_item3:
            // For images it opens a system chooser on AppUtil's share intent, titled with the
            // activity title. For text it copies msg through the android.text ClipboardManager and
            // shows a confirmation toast.
            if (isImageSelected)
            {
               Intent intent3 = AppUtil.createShareIntent();
               activity.startActivity(Intent.createChooser(intent3, activity.getTitle()));
            }
            else
            {
               ClipboardManager clip = (ClipboardManager)activity.getSystemService("clipboard");
               clip.setText(selectedMsg.msg);
               DialogHelper.showToast(activity, "已复制内容至剪贴板", 1);
            }
           
            menuDialog.dismiss();
            break;
         case R.id.dialog_item4:
            // Resend resets the status to sending and the send time to now, then redraws the time
            // and status icon on currentView before uploading again. uploadAttachment reads
            // currentView's R.id.position tag, so that view must carry one.
            selectedMsg.sendStatus = 0;
            selectedMsg.sendTime = CommonUtils.formatDate(CommonUtils.now(), null);
            TextView timeView = (TextView)currentView.findViewById(R.id.item_time);
            String timeStr = selectedMsg.sendTime;
            timeView.setText(CommonUtils.formatDate(timeStr, (String)null, "HH:mm"));
            updateStatusIcon(selectedMsg.sendStatus, currentView);
            uploadAttachment(selectedMsg, currentView);
            menuDialog.dismiss();
            break;
         case R.id.dialog_item5:
            String fileUri;
            WeChatShare share = new WeChatShare(activity);
            // This needs WeChat to be installed. An image sends the resolved local file to a chat;
            // text sends msg as plain text.
            if (!share.isInstalled())
            {
               DialogHelper.showToast(activity, "此操作需要安装微信应用才能使用！");
            }
            else if (isImageSelected)
            {
               fileUri = selectedMsg.attach;
               share.shareToSession(FileUtils.resolveFile(activity, fileUri));
            }
            else
            {
               fileUri = selectedMsg.msg;
               share.shareText(fileUri);
            }
           
            menuDialog.dismiss();
            break;
         case R.id.dialog_item6:
            // Moments sharing only acts on images, matching onLongClick, which shows this button
            // only for images. The full image is loaded into a throwaway ImageView, and
            // ImageSaveCallback receives the target file cachePath plus "_vPicShare.png" together
            // with the share helper.
            WeChatShare share2 = new WeChatShare(activity);
            if (!share2.isInstalled())
            {
               DialogHelper.showToast(activity, "此操作需要安装微信应用才能使用！");
            }
            else if (isImageSelected)
            {
               String url = selectedMsg.attach;
               String scale4 = "";
               String urlStr = AppUtil.changeImageSize(url, scale4);
               String fileName2 = (new StringBuilder()).append(CommonUtils.cachePath).append("_vPicShare.png").toString();
               LoadingDialog2.showLoading(activity, "正在处理图片...");
               ImageLoadTask task2 = new ImageLoadTask();
               Context context = activity;
               ImageView img = new ImageView(activity);
               task2.loadWithOptions(context, img, urlStr, -1, true, true, new ImageSaveCallback(this, urlStr, fileName2, share2), null);
            }
           
            menuDialog.dismiss();
            break;
         default:;
      
      }
      
      // For tagged row views the index is read again from the tapped view's own tag.
      if (position != -1)
      {
         selectedPosition = Integer.parseInt(v.getTag(R.id.position).toString());
      }
   
   }
   
   /**
    * Every optional button and divider is hidden first, then enabled by bubble type. Images get
    * forward, more sharing, WeChat chat and moments; text gets forward, copy and WeChat chat;
    * other types get only delete. Resend is added for any type whose sendStatus is -1.
    */
   public final boolean onLongClick(View v)
   {
      selectedPosition = Integer.parseInt(v.getTag(R.id.position).toString());
      selectedMsg = (ChatMessage)messages.get(selectedPosition);
      currentView = v;
      if (selectedMsg != null)
      {
         int status = selectedMsg.sendStatus;
         if (status == -1)
         {
            btnResend.setText("重新发送");
            btnResend.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
         }
         else
         {
            btnResend.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
         }
      
         divider3.setVisibility(View.GONE);
         btnCopyOrShare.setVisibility(View.GONE);
         btnCopyOrShare.setText("复制");
         divider2.setVisibility(View.GONE);
         btnForward.setVisibility(View.GONE);
         divider5.setVisibility(View.GONE);
         btnWeChatFriend.setVisibility(View.GONE);
         divider6.setVisibility(View.GONE);
         btnWeChatMoments.setVisibility(View.GONE);
         isImageSelected = false;
         switch (v.getId())
         {
            case R.id.item_img:
            case R.id.left_img:
            case R.id.right_img:
               btnWeChatFriend.setVisibility(View.VISIBLE);
               divider5.setVisibility(View.VISIBLE);
               btnWeChatMoments.setVisibility(View.VISIBLE);
               divider6.setVisibility(View.VISIBLE);
               btnForward.setVisibility(View.VISIBLE);
               divider2.setVisibility(View.VISIBLE);
               btnCopyOrShare.setVisibility(View.VISIBLE);
               divider3.setVisibility(View.VISIBLE);
               btnCopyOrShare.setText("更多分享");
               isImageSelected = true;
               if (v.getId() == R.id.item_img)
               {
                  // Long-pressing the inner image makes its parent the currentView, so resend can
                  // find the status and time views next to it.
                  currentView = (View)v.getParent();
               }
            
               break;
            case R.id.left_msg:
            case R.id.right_msg:
               btnCopyOrShare.setVisibility(View.VISIBLE);
               divider3.setVisibility(View.VISIBLE);
               btnWeChatFriend.setVisibility(View.VISIBLE);
               divider5.setVisibility(View.VISIBLE);
               btnForward.setVisibility(View.VISIBLE);
               divider2.setVisibility(View.VISIBLE);
               break;
            default:
               break;
         }
      
         menuDialog.show();
      }
     
      // Returns true, so the long click is consumed and no click follows on release.
      return true;
   }
   
   /**
    * Uses the same status-to-icon mapping as getView, for a bubble outside binding. Big-emotion
    * handling depends on the hasBigEmotion value left by the last getView, not on this view's
    * message.
    */
   void updateStatusIcon(int status, View view)
   {
      ImageView imageView = (ImageView)view.findViewById(R.id.item_status);
      switch (status)
      {
         case -1:
            if (imageView != null)
            {
               imageView.setImageResource(R.drawable.icon_chat_send_error);
            }
            if (!hasBigEmotion)
            {
               view.setBackgroundResource(R.drawable.chat_right_error_warp);
            }
            break;
         case 0:
            if (imageView != null)
            {
               imageView.setImageResource(R.drawable.icon_chat_send_sending);
            }
            if (!hasBigEmotion)
            {
               view.setBackgroundResource(R.drawable.chat_right_warp);
            }
            break;
         case 1:
            if (imageView != null)
            {
               imageView.setImageResource(R.drawable.icon_chat_send_success);
            }
            if (!hasBigEmotion)
            {
               view.setBackgroundResource(R.drawable.chat_right_warp);
            }
            break;
         default:
            break;
      }
   }
   
   // Shows the upload progress of a visible image message and hides it once complete.
   void updateUploadProgress(View view, int position, int msgType, int progress)
   {
      // Only image uploads on visible rows are drawn. Example: first visible 5, last visible 9 and
      // position 7 get updated, while position 12 is skipped. Progress that reaches the bar's max
      // hides both the bar and the cancel button.
      if (position - listView.getFirstVisiblePosition() >= 0 && position <= listView.getLastVisiblePosition() && view != null && msgType == 1)
      {
         ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.item_progress);
         if (progressBar != null)
         {
            if (progress < progressBar.getMax())
            {
               if (progressBar.getVisibility() != View.VISIBLE)
               {
                  progressBar.setVisibility(View.VISIBLE);
                  view.findViewById(R.id.item_progress_delete).setVisibility(View.VISIBLE);
               }
               progressBar.setProgress(progress);
            }
            else
            {
               progressBar.setVisibility(View.GONE);
               view.findViewById(R.id.item_progress_delete).setVisibility(View.GONE);
            }
         }
      }
   }
   
   /**
    * The bar value is converted to a playback offset as progress times duration divided by max.
    * Example: progress 50, max 100 and duration 8000 give 4000. Progress is saved only when the
    * bar's tag equals playingPosition, that index is in range, and the message is a voice clip.
    */
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
   {
      if (FriendChatsActivity.player != null && FriendChatsActivity.player.player != null)
      {
         playPosition = (progress * FriendChatsActivity.player.player.getDuration()) / seekBar.getMax();
         int position = playingPosition != -1 ? selectedPosition : playingPosition;
         Object tag = seekBar.getTag(R.id.position);
         ChatMessage playingMsg = (tag != null && Integer.parseInt(tag.toString()) == playingPosition && playingPosition < messages.size()) ? (ChatMessage)messages.get(playingPosition) : null;
         if (playingMsg != null && playingMsg.getAttachType() == 2)
         {
            playingMsg.playState = 1;
            playingMsg.playProgress = progress;
            String keys = (new StringBuilder()).append("updatePosition:").append(position).append(" playProgress:").append(playPosition).append(" progress:").append(progress).toString();
            DialogHelper.placeholder();
         }
      
      }
   }
   
   public final void onStartTrackingTouch(SeekBar seekBar)
   {
   }
   
   /**
    * Releasing the thumb seeks the shared player to the offset last computed in onProgressChanged.
    * Nothing happens until a player and its inner player exist.
    */
   public final void onStopTrackingTouch(SeekBar seekBar)
   {
      if (FriendChatsActivity.player != null && FriendChatsActivity.player.player != null)
      {
         FriendChatsActivity.player.player.seekTo(playPosition);
      }
   }
   
   /**
    * Records the touch point and returns false, so the bubble's click and long-click handlers
    * still receive the event.
    */
   public final boolean onTouch(View v, MotionEvent event)
   {
      touchXY[0] = (int)event.getX();
      touchXY[1] = (int)event.getY();
      return false;
   }

}
