/*
 * Shows a friend's profile and the actions around it: chat, dial, invite by SMS, add from a
 * scanned code, share as a card and block. onCreate takes the contact from the intent or, when
 * opened from a contacts data URI, looks it up by phone number in the local store. It then fills
 * the view from that record and, for registered users, asks the server for fresh data through
 * loadFriendInfo. Requests hand this activity to separate callback classes, and its state fields
 * and helper methods are package-private, so those classes can reach them.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.exts.LocationModel;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserDao;
import com.melberia.model.Contact;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.RequestListener;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.RoundAngleImageView;
import com.melberia.utils.ActionDialog;
import com.melberia.vcaidan.R;

public class FriendViewActivity extends Activity implements View.OnClickListener {

    /**
     * True when opened from a scanned friend code; the chat button then acts as add-friend and the
     * remark editor shows, until a successful add clears it.
     */
    private boolean fromScanCode = false;
    private Button chatButton;
    private ProgressBar progressBar;
    /**
     * The contact shown; stays null when only a userID extra arrived. A userId of 0 marks someone
     * not registered, which turns the chat button into an SMS invite.
     */
    Contact userBase;
    /**
     * From the userID extra; used to load the profile only when no contact came with the intent.
     */
    int userId;
    Context context;
    /**
     * Set when opened from a chat title bar; onCreate then hides the chat and card buttons.
     */
    private boolean fromChatTitleBar;
    String pendingText;
    /**
     * Holds the launching data URI, later reused for the dial URI.
     */
    private Uri dataUri = null;
    /**
     * Set when a tap toggles the popup and cleared through resetPopupPending; taps in between are
     * ignored.
     */
    boolean popupPending = false;

    /**
     * Requests the profile for paramInt with the cached token and the current location;
     * FriendViewCallback receives the reply while progressBar shows the wait. Needs
     * AppUtil.cachedUser loaded, which onCreate does first.
     */
    private void loadFriendInfo(int paramInt) {
        new HttpPostTask(this.context, this.progressBar,
            new FriendViewCallback(this)).start("QueryFriendInfoByID",
            RequestBuilder.buildFriendLocationRequest(
                AppUtil.cachedUser.token, LocationModel.lat,
                LocationModel.lng, paramInt));
    }

    /**
     * Static, taking the activity, so code outside it can allow the popup to toggle again.
     */
    static void resetPopupPending(FriendViewActivity activity) {
        activity.popupPending = false;
    }

    /**
     * Writes userBase into the views; needs userBase non-null and chatButton found, so it can only
     * run after onCreate has set both.
     */
    final void fillUserInfo() {
        // The nickname field is parsed as a date here and shown as a relative last-login time.
        if (!CommonUtils.isEmpty(userBase.nickname)) {
            TextView txt_latlogintime = (TextView) findViewById(R.id.txt_latlogintime);
            txt_latlogintime.setText("(" + CommonUtils.formatRelativeTime(CommonUtils.parseDate(userBase.nickname,null)) + ")");
        }

        // Someone already stored locally, or reached by scan code, gets no add-contact button.
        if(UserDao.getUserNameByMobile(context,userBase.mobile) !=  null){
            findViewById(R.id.btnAddFriend).setVisibility(View.GONE);
        }
        if(fromScanCode == true){
            findViewById(R.id.btnAddFriend).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.Name)).setText(CommonUtils
                .isEmpty(userBase.userName) ? "" : userBase.userName);
        ((TextView) findViewById(R.id.address))
                .setText((userBase.city == 0) || (userBase.county == 0) ? ""
                        : CityCodeDao.findCityByCode(context, userBase.city).value
                                + " "
                                + CityCodeDao
                                        .findCityByCode(context,
                                                userBase.county).value);
        ((TextView) findViewById(R.id.Mobile)).setText(CommonUtils
                .isEmpty(userBase.phone) ? userBase.mobile : userBase.phone);
        if (CommonUtils.isEmpty(userBase.tagOrSign)) {
            ((TextView) findViewById(R.id.sign)).setText("此人还没有签名哦~");
            ((TextView) findViewById(R.id.sign)).setTextColor(context.getResources().getColor(
    					R.color.defaultLoginedMinText));
        } else {
            ((TextView) findViewById(R.id.sign)).setText(userBase.tagOrSign);
            ((TextView) findViewById(R.id.sign)).setTextColor(context.getResources().getColor(
					R.color.defaultSubmitText));
        }

        ((ImageView) findViewById(R.id.sex))
                .setBackgroundResource(new int[] { R.drawable.man, R.drawable.woman, R.color.nill }[userBase.sex]);
        String str = userBase.face;
        RoundAngleImageView face = ((RoundAngleImageView) findViewById(R.id.face));
        // Avatars load from the network only when a face value exists and the cached setting is
        // enabled, otherwise the default icon is shown; the bitmap is cleared first so an old
        // image does not stay during loading.
        if ((!CommonUtils.isEmpty(str)) && (AppUtil.cachedSetting != null)
                && (AppUtil.cachedSetting.enabled)) {
            face.setImageBitmap(null);
            (new ImageLoadTask()).loadByType(this.context, face, str, "72", 3);
        } else
            face.setBackgroundResource(R.drawable.icon_friend);
        // Broadcasts face and signature under MSG.didUpdateFace on every fill, including each
        // refresh from the server.
        Intent intent = new Intent();
        intent.putExtra("face", userBase.face);
        intent.putExtra("TagOrSign", userBase.tagOrSign);
        CommonUtils.sendBroadcast(this.context, intent,
                "MSG.didUpdateFace");
        updateShieldState();


        EditText remark_edit1 = (EditText) findViewById(R.id.edit);

        // This runs after updateShieldState, so these labels replace what it set: userId 0 means
        // invite by SMS, and scan-code mode shows the remark field that names the new contact.
        if(userBase.userId == 0){
        	chatButton.setText("发送邀请");
        	remark_edit1.setVisibility(View.GONE);

        }else if(fromScanCode == true){
        	chatButton.setText("加TA为好友");
        	remark_edit1.setVisibility(View.VISIBLE);
        }else {
        	remark_edit1.setVisibility(View.GONE);
		}
        findViewById(R.id.content_warp).setVisibility(View.VISIBLE);
    }

    /**
     * Name under which the contact is kept; starts as userName and becomes the remark after an add
     * from a scan.
     */
    String remarkName;
    /**
     * Snapshot of userBase.ignored taken in onCreate.
     */
    boolean isShielded;
    /**
     * Confirmation dialog shown before blocking; built again on each block tap.
     */
    Dialog shieldDialog;
    /**
     * Sends the inverse of the current ignored flag for userBase.userId. FriendViewIgnoreCallback
     * handles the reply.
     */
    final void updateIgnoreState() {
        new HttpPostTask(this.context, (ProgressBar) null, new FriendViewIgnoreCallback(this))
          .start(
              "UpdateIgnore",
              RequestBuilder.buildBlacklistRequest(
              AppUtil.cachedUser.token,
              !userBase.ignored, userBase.userId, 0));
    }

    /**
     * Syncs the block label, the shield icon and the chat button with userBase.ignored. Blocking
     * disables the chat button. Unblocking enables it again and restores the label for a
     * registered friend (send message) or an unregistered one (invite). In scan-code mode with a
     * user id the label is left as it was.
     */
    final void updateShieldState() {
        if (userBase.ignored)
        {
            ((TextView) findViewById(R.id.btn_friendview_shield)).setText("取消屏蔽");
            ((ImageView) findViewById(R.id.shield)).setVisibility(View.VISIBLE);
            chatButton.setText("您已屏蔽此人");
            chatButton.setEnabled(false);
        }
        else
        {
            ((TextView) findViewById(R.id.btn_friendview_shield)).setText("屏蔽此人");
            ((ImageView) findViewById(R.id.shield)).setVisibility(View.GONE);
            if((userBase.userId > 0)&&(fromScanCode == false)){
            	chatButton.setText("发消息");
            }else if(userBase.userId == 0){
            	chatButton.setText("发送邀请");
            }
            chatButton.setEnabled(true);
        }
    }

    /**
     * Fetches the last online date for userBase.userId. FriendViewLoginTimeCallback handles the
     * reply.
     */
    static void queryLastOnlineDate(FriendViewActivity activity) {
        new HttpPostTask(activity.context, (ProgressBar) null, new FriendViewLoginTimeCallback(activity))
          .start(
              "QueryLastOnlineDate",
              RequestBuilder.buildUserIdRequest(
              AppUtil.cachedUser.token, activity.userBase.userId));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // popupPending drops repeated taps until resetPopupPending clears it.
        case R.id.popup_option:
			if (!popupPending) {
			  popupPending = true;
			  togglePopup();
			}
        break;
        case R.id.Mobile_ll:
            if (CommonUtils.isEmpty(userBase.mobile))
                return;
            // The split accepts the full-width comma, a space or a comma. For example "138， 139"
            // becomes "138,,139", and runs of commas count as one separator, giving two entries.
            phoneNumbers = userBase.mobile.replace("，", ",").replace(" ", ",").split(",+");
            // Several numbers open a chooser handled by FriendViewDialCallback; a single one dials
            // at once using the whole mobile string.
            if (phoneNumbers.length > 1) {
                ActionDialog.showItemList(this.context, "请选择号码拨打", phoneNumbers, new FriendViewDialCallback(this));
                return;
            }
            this.dataUri = Uri.parse("tel:"+ userBase.mobile);
            startActivity(new Intent(Intent.ACTION_DIAL, this.dataUri));
            break;
        case R.id.btnCreateChat:

				// Three cases: a registered friend not reached by scan opens the chat and closes
				// this screen; userId 0 gets an SMS invite with a download link; scan-code mode
				// adds the friend. CLEAR_TOP clears the screens above a chat screen already in the
				// task.
				if((userBase.userId > 0)&&(fromScanCode == false)){
            	Intent intent = new Intent(this.context, FriendChatsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("UserBaseModel", userBase);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
				}else if(userBase.userId == 0){
					Uri smsToUri = Uri.parse("smsto:" + userBase.mobile);
					Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", "微菜单下载地址: http://app.example/App");
					startActivity(mIntent);
				}else if(fromScanCode == true){
					// Reports the scan-code add to the server with no listener and no progress
					// bar, so nothing here waits for or reads the reply.
					new HttpPostTask(context, (ProgressBar) null, (RequestListener) null).start("ScanCodeAndFriendsSet",
							RequestBuilder.buildUserIdCapRequest(AppUtil.cachedUser.token, userBase.userId));
					EditText remark_edit = (EditText) findViewById(R.id.edit);
					String remark = "";
					// An empty remark falls back to the user's name as the contact name.
					if(!CommonUtils.isEmpty(remark_edit.getText().toString())){
						remark = remark_edit.getText().toString();
					}else{
						remark = userBase.userName;
					}
					// The contact is written to the device contacts first, so the returned id is
					// stored with the user record when it is saved locally.
					userBase.contactId = DialogHelper.addContact(context,remark, userBase.mobile);

                    UserDao.saveUser(this.context, userBase);
					DialogHelper.showToast(context, "添加好友成功！");
					remarkName = remark;
                    // Leaving scan-code mode before the reload makes later fills and clicks treat
                    // this as a normal friend.
                    fromScanCode = false;

                    loadFriendInfo(userBase.userId);
				}

            break;
        case R.id.btnAddFriend:
            if (userBase != null) {
				// Each setType replaces the previous type, so only the raw_contact type goes out
				// with the phone extra.
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType("vnd.android.cursor.dir/person");
				intent.setType("vnd.android.cursor.dir/contact");
				intent.setType("vnd.android.cursor.dir/raw_contact");
				intent.putExtra("phone", userBase.mobile);
				startActivity(intent);
			}
            break;
        case R.id.btn_friend_card:
        	 // Hands the contact to the friend picker for sharing as a card, then closes this
        	 // screen.
        	 Intent intent = new Intent(this.context, FriendChoiceFriendsActivity.class);
	           intent.putExtra("UserBaseModel", userBase);
	           startActivity(intent);
               finish();
        break;
        case R.id.btn_friendview_shield:
        	// The popup closes first; blocking asks for confirmation in a dialog, while unblocking
        	// sends the request at once.
        	togglePopup();
        if(!userBase.ignored){
        	View view1 = LayoutInflater.from(context).inflate(
					R.layout.dialog_hotelregister, null);
			EditText edit = (EditText) view1
					.findViewById(R.id.hotel_register_edit);
			edit.setText("屏蔽此人后，您将再也收不到对方的信息");
			edit.setCursorVisible(false);
			edit.setFocusable(false);
			Button enter = (Button) view1.findViewById(R.id.hotel_register_enter);
			Button cancel = (Button) view1.findViewById(R.id.hotel_register_cancel);
			enter.setOnClickListener(new FriendViewDismissAndRefreshClickListener(this));
			cancel.setOnClickListener(new FriendViewDismissClickListener(this));
			shieldDialog = new Dialog(context, R.style.MyDialog);
			shieldDialog.setCanceledOnTouchOutside(true);
			shieldDialog.setContentView(view1);
			shieldDialog.show();
		}else{
			updateIgnoreState();
		}
        break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_friend_view);

        this.context = this;
        // Cached user and settings must load first, because loadFriendInfo and fillUserInfo read
        // AppUtil.cachedUser and cachedSetting.
        AppUtil.getCachedUser(this.context);
        AppUtil.getCachedSetting(this.context);

        // Either a contact (UserBaseModel) or only a userID may arrive; the data-URI branch below
        // can replace userBase.
        userBase = ((Contact) getIntent().getSerializableExtra("UserBaseModel"));

        fromScanCode = getIntent().getBooleanExtra("isFromScanFriendCode", false);

        userId = getIntent().getIntExtra("userID", 0);
        fromChatTitleBar = getIntent().getBooleanExtra("isFromChatTitleBar",false);

        LoadingNavHelper.setBackArrowButton(this.context);
        ((TextView) findViewById(R.id.btnBackArrow)).setTextColor(this.context
			.getResources().getColor(R.color.gray));

        LoadingNavHelper.setBackButtonText(this.context, "详细资料");
        this.dataUri = this.getIntent().getData();
        if ((this.dataUri != null) && this.dataUri.toString().startsWith(ContactsContract.Data.CONTENT_URI.toString())) {
            // opened from the system contacts: look up the phone number of the data row
            String dataId = this.dataUri.toString().replace(ContactsContract.Data.CONTENT_URI.toString(), "").replace("/", "");
            String[] projection = { "_id", "data1" };
            Cursor cursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    projection, "_id=?", new String[] { dataId }, null);
            // data1 of that row holds the number; spaces are stripped before the local lookup by
            // mobile.
            String mobile = (cursor != null && cursor.moveToNext()) ? cursor.getString(1) : null;
            if (cursor != null) {
                cursor.close();
            }
            if (mobile != null) {
                mobile = mobile.replace(" ", "");
            }
            // A missing number or an unknown contact shows a toast and closes the screen;
            // returning skips the setup below, which needs userBase.
            if (CommonUtils.isEmpty(mobile)) {
                DialogHelper.showToast(this.context, "未找到该好友！");
                finish();
                return;
            }
            userBase = UserDao.findUserByMobile(this.context, mobile);
            if (userBase == null){
                DialogHelper.showToast(this.context, "未找到该好友！");
                finish();
                return;
            }
        }

        progressBar = ((ProgressBar) findViewById(R.id.progressBar));

        chatButton = ((Button) findViewById(R.id.btnCreateChat));

        findViewById(R.id.blog).setOnClickListener(this);
        findViewById(R.id.album).setOnClickListener(this);

        findViewById(R.id.Mobile_ll).setOnClickListener(this);

        findViewById(R.id.btnCreateChat).setOnClickListener(this);
        findViewById(R.id.btnAddFriend).setOnClickListener(this);
        findViewById(R.id.btn_friend_card).setOnClickListener(this);
        findViewById(R.id.btn_friendview_shield).setOnClickListener(this);
        findViewById(R.id.popup_option).setOnClickListener(this);
        // A chat title bar launch hides the chat and card buttons.
        if(fromChatTitleBar == true){
        	((TextView)findViewById(R.id.btnCreateChat)).setVisibility(View.GONE);
        	findViewById(R.id.btn_friend_card).setVisibility(View.GONE);
        }else {
        	((TextView)findViewById(R.id.btnCreateChat)).setVisibility(View.VISIBLE);
		}

        // The more button is offered only for a registered friend not reached by scan.
        if ((userBase != null) && (userBase.userId > 0)&&(fromScanCode == false))
              LoadingNavHelper.setRightImageButton(this.context, R.drawable.icon_righttop_more, new FriendViewRefreshClickListener(this));

        if (userBase != null) {
	          userBase.sex = UserDao.getSexByMobile(this.context, userBase.mobile);
	          // remarkName and isShielded start from the incoming contact.
	          remarkName = userBase.userName;
	          isShielded = userBase.ignored;
        }

        // With only an id, the profile is fetched from the server; with a contact it is shown at
        // once and, for a registered friend not from a scan, then refreshed.
        if ((userBase == null) && (userId > 0))
            loadFriendInfo(userId);
        else if (userBase!= null) {
        	// Sex 2 selects the last entry, R.color.nill, in fillUserInfo's sex icon array of man,
        	// woman and nill.
        	userBase.sex = 2;
            fillUserInfo();
            if ((userBase.userId > 0)&&(fromScanCode == false))
                 loadFriendInfo(userBase.userId);
       }
    }

    /**
     * The popup's current visibility picks the direction: hidden fades in with its content sliding
     * down, shown fades out with its content sliding up.
     */
    final void togglePopup() {
        final View popup = findViewById(R.id.popup_option);
        if (popup.getVisibility() != View.VISIBLE) {
            AnimationHelper animationHelper = new AnimationHelper();
            AnimationHelper.fadeIn(popup, 300, 0);
            AnimationHelper.slideDownIn(popup.findViewById(R.id.content_warp));
        } else {
            AnimationHelper animationHelper = new AnimationHelper();
            animationHelper.fadeOut(popup, 300, 0);
            animationHelper.slideUpOut(popup.findViewById(R.id.content_warp));
        }
    }

    /**
     * Filled from userBase.mobile on each tap of the mobile row; the number chooser lists these.
     */
    private String[] phoneNumbers;

    /**
     * Back closes an open popup, otherwise it finishes. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final View popup = findViewById(R.id.popup_option);
        if (keyCode == KeyEvent.KEYCODE_BACK && popup.getVisibility() == View.VISIBLE) {
            togglePopup();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
