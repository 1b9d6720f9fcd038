/*
 * Shows a QR code produced by the server in one of three modes chosen by intent extras: menu (from
 * hotel), order payment, or friend-add (from friend account, which is also the default when no
 * flag is set). onCreate loads the cached user, shop and profile data that each mode needs and
 * posts a CreateQRCode or CreateQRCodeForHotel request. onResult stores the returned image address
 * in qrContent and loads it into qrImageView. In friend-account mode a timer task runs every 2
 * seconds, and a ScanCodeAndFriendsGet result naming a new contact stops polling and opens an
 * add-back dialog. The options popup shares or saves the QR image, using tempFilePath as a scratch
 * copy, and onActivityResult sends the displayed bitmap to a contact chosen in another screen.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.Contact;
import com.melberia.model.Restaurant;
import com.melberia.model.UserInfo;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.WeChatShare;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendChatsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HotelCodeActivity extends Activity implements ResultCallback {

    private ImageView qrImageView;
    private ImageView progressView;
    /**
     * Loader for the QR image; it is cancelled in onDestroy if a load is still running.
     */
    private ImageLoadTask qrTask;
    /**
     * At most one of these mode flags is expected to be set; each defaults to false when its extra
     * is absent.
     */
    private boolean fromHotel;
    private boolean fromOrderPay;
    private boolean fromFriendAccount;
    /**
     * Amount for the payment QR, read from the "PayMoney" extra with 0 when missing.
     */
    private double payMoney;
    Context context;
    private TextView infoText;
    /**
     * Only requestCodeDefault is checked in onActivityResult.
     */
    private final int requestCodeDefault = 100;
    private final int requestCodeSelect = 100;
    private final int requestCodeShare = 101;
    /**
     * Scratch copy of the QR image handed to WeChat sharing; onDestroy deletes it if it exists.
     */
    private String tempFilePath;
    /**
     * Replaced by each new request, so it always refers to the most recent call.
     */
    ServiceRequester request;
    com.android.volley.RequestQueue queue;
    ProgressBar progressBar;
    /**
     * timer, handler and pollTask are created only by startPolling, so they stay null outside
     * friend-account mode.
     */
    private Timer timer;
    Handler handler;
    private TimerTask pollTask;
    long startTime;
    /**
     * Set from response.message when the QR request succeeds; while it is empty, OptClick refuses
     * to share or save.
     */
    String qrContent;
    boolean hasPendingRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_code);
        context = this;
        // The Application object must be the Location subclass, which owns the shared Volley
        // queue.
        queue = ((Location) getApplication()).getQueue();

        progressView = (ImageView) findViewById(R.id.CusImaProgressBar);
        tempFilePath = CommonUtils.fileNamePrefix + "_myHCode.png";
        fromHotel = getIntent().getBooleanExtra("isComeFromHotel", false);
        fromOrderPay = getIntent().getBooleanExtra("isComeFromOrderPay", false);
        fromFriendAccount = getIntent().getBooleanExtra("isComeFromFriendAccount", false);
        payMoney = getIntent().getDoubleExtra("PayMoney", 0);
        // The AppUtil caches must be loaded here, before the branches below read cachedShop,
        // cachedProfile and cachedUser2.
        if (fromHotel || fromOrderPay) {
            AppUtil.getCachedSetting(context);
            AppUtil.getCachedShop(context);
        } else if (fromFriendAccount) {
            AppUtil.getCachedProfile(context);
            // Time at which friend-account mode was opened.
            startTime = CommonUtils.currentTime();
        } else {
            AppUtil.getCachedProfile(context);
        }

        progressBar = (ProgressBar) findViewById(R.id.item_progressBar);
        qrImageView = (ImageView) findViewById(R.id.imageView);
        TextView itemName = (TextView) findViewById(R.id.txt_itemName);
        infoText = (TextView) findViewById(R.id.info);
        LoadingNavHelper.setBackButtonText(context, "我的二维码");
        // In payment mode no more-options button or popup listener is installed, so the share
        // options cannot be reached.
        if (!fromOrderPay) {
            LoadingNavHelper.setRightImageButton(context, R.drawable.icon_righttop_more, new CodeStopClickListener(this));
            findViewById(R.id.popup_option).setOnClickListener(new CodeStartClickListener(this));
        }

        // In the default mode none of these branches matches, so the layout's own name and hint
        // text stay.
        if (fromHotel) {
            itemName.setText(AppUtil.cachedShop.itemName);
            infoText.setText("扫一扫，看菜单！");
        } else if (fromFriendAccount) {
            itemName.setText(AppUtil.cachedProfile.getDisplayName());
            infoText.setText("扫一扫，加我为好友！");
        } else if (fromOrderPay) {
            itemName.setText(AppUtil.cachedShop.itemName);
            infoText.setText("扫一扫，支付订单！");
        }

        if (fromOrderPay) {
            request = new ServiceRequester(context, queue, this, null, (byte) 0);
            request.setLoadingOptions("正在生成支付订单二维码...", progressView, true);
            // The payment request carries the user2 token, the shop face, the amount and the shop
            // name.
            JSONObject json = RequestBuilder.buildFacePaymentRequest(AppUtil.cachedUser2.token, AppUtil.cachedShop.face, payMoney, AppUtil.cachedShop.itemName);
            request.postJsonRequest("CreateQRCodeForHotel", json);
        } else {
            request = new ServiceRequester(context, queue, this, null);
            request.setLoadingOptions(null, progressView, true);
            // Menu mode uses the hotel's token and face instead of the user's, which a merchant may
            // not have.
            String hotelToken = fromHotel ? AppUtil.cachedUser2.token : AppUtil.cachedUser.token;
            String hotelFace = fromHotel ? AppUtil.cachedShop.face : AppUtil.cachedProfile.face;
            JSONObject json = RequestBuilder.buildFaceRequest(hotelToken, hotelFace);
            request.postJsonRequest("CreateQRCode", json);
        }
        // Polling starts only after the first QR request has been posted.
        if (fromFriendAccount) {
            startPolling();
        }
    }

    final void startPolling() {
        // UI线程接收Handler消息
        handler = new Handler(new CodeTimeoutHandler(this));
        // 设置定时器
        timer = new Timer();
        pollTask = new CodeNetworkCheckTask(this);
        // Passing the current Date makes the first run happen immediately, then every 2000 ms on
        // the Timer's background thread.
        timer.schedule(pollTask, new Date(), 2000);
    }

    final void stopPolling() {
        DialogHelper.cancelToast();
        // Must only run after startPolling, because handler is used without a null check; pollTask
        // is passed as the Runnable because TimerTask implements Runnable.
        handler.removeCallbacks(pollTask);
        if (pollTask != null) {
            pollTask.cancel();
        }
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so restarting requires startPolling,
            // which builds a new one.
            timer.cancel();
        }
    }

    // 查询是否有人扫码加好友
    void queryScanFriends() {
        // Each poll replaces the shared request field with a new requester whose result comes back
        // to onResult.
        request = new ServiceRequester(context, queue, this, null);
        request.setLoadingOptions(null, null, true);
        JSONObject json = RequestBuilder.buildTokenRequest(AppUtil.cachedUser.token);
        request.postJsonRequest("ScanCodeAndFriendsGet", json);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the share copy so it does not outlive the screen.
        if (!CommonUtils.isEmpty(tempFilePath)) {
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        if (qrTask != null) {
            qrTask.cancel(true);
        }
        if (fromFriendAccount) {
            stopPolling();
        }
    }

    /**
     * The popup's current visibility decides the direction: hidden fades in over 300 ms with its
     * content sliding down, visible fades out with its content sliding up.
     */
    final void togglePopup() {
        View popupOption = findViewById(R.id.popup_option);
        if (popupOption.getVisibility() != View.VISIBLE) {
            AnimationHelper animation = new AnimationHelper();
            animation.fadeIn(popupOption, 300, 0);
            animation.slideDownIn(popupOption.findViewById(R.id.content_warp));
        } else {
            AnimationHelper animation = new AnimationHelper();
            animation.fadeOut(popupOption, 300, 0);
            animation.slideUpOut(popupOption.findViewById(R.id.content_warp));
        }
    }

    public void OptClick(View view) {
        // The popup is toggled closed before anything else, even when the QR is not ready yet.
        togglePopup();
        if (CommonUtils.isEmpty(qrContent)) {
            DialogHelper.showToast(context, "正在生成二维码，请稍后...");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_weixin_friend: {
                WeChatShare share = new WeChatShare(context);
                if (!share.isInstalled()) {
                    DialogHelper.showToast(context, "此操作需要安装微信应用才能使用！");
                } else {
                    LoadingDialog2.showLoading(context, "正在处理图片...");
                    // Both WeChat cases copy the local file for qrContent to tempFilePath and
                    // share that copy; a failed copy shows an SD card error.
                    File file = FileUtils.resolveFile(context, qrContent);
                    File tempFile = new File(tempFilePath);
                    if (FileUtils.copyFile(file, tempFile, true)) {
                        share.shareToSession(tempFile);
                    } else {
                        DialogHelper.showToast(context, "发送失败！请确认SD卡是否可用。");
                    }
                }
                // The loading dialog is dismissed on every path through this case, including when
                // WeChat is missing.
                LoadingDialog2.dismissLoading();
                break;
            }
            case R.id.btn_weixin: {
                WeChatShare share = new WeChatShare(context);
                if (!share.isInstalled()) {
                    DialogHelper.showToast(context, "此操作需要安装微信应用才能使用！");
                } else {
                    LoadingDialog2.showLoading(context, "正在处理图片...");
                    File file = FileUtils.resolveFile(context, qrContent);
                    File tempFile = new File(tempFilePath);
                    if (FileUtils.copyFile(file, tempFile, true)) {
                        share.shareToTimeline(tempFile);
                    } else {
                        DialogHelper.showToast(context, "发送失败！请确认SD卡是否可用。");
                    }
                }
                LoadingDialog2.dismissLoading();
                break;
            }
            case R.id.btn_more_share:
                // Offers a generic share intent in a system chooser titled with the activity
                // title.
                startActivity(Intent.createChooser(AppUtil.createShareIntent(), getTitle()));
                break;
            case R.id.btn_save_local: {
                LoadingDialog2.showLoading(context, "正在处理图片...");
                File file = FileUtils.resolveFile(context, qrContent);
                FileUtils.saveImageToGallery(context, file);
                LoadingDialog2.dismissLoading();
                break;
            }
        }
    }


    @Override
    public final void onResult(String method, ApiResponse response) {
        // 取得并设置二维码
        if (response.success) {
            if ("CreateQRCode".equals(method)
                    || "CreateQRCodeForHotel".equals(method)) {
                Resources r = context.getResources();
                DisplayMetrics dm = r.getDisplayMetrics();
                // The image is requested as a square of three fifths of the screen width; for
                // example, 1080 px gives 1080 * 3 / 5 = 648 px per side.
                int size = dm.widthPixels * 3 / 5;
                // qrContent is set before the image finishes loading, so share options become
                // available at once.
                qrContent = response.message;
                qrTask = new ImageLoadTask();
                qrTask.loadWithOptions(context, qrImageView, response.message, -1, true, false, new CodeCoverImageListener(this), new int[] { size, size });
            } else if ("ScanCodeAndFriendsGet".equals(method)) {
                // An empty hint means nobody has scanned yet, and polling simply continues.
                if (!CommonUtils.isEmpty(response.hint)) {
                    // 获得扫码加好友回调
                    Contact contact = Contact.fromJson(response.hint);
                    List<Contact> list = UserDao.getContacts(context); // 好友列表
                    // Duplicates are detected by mobile number; on a match the method returns
                    // without stopping polling.
                    for (Contact oldContact : list) {
                        if (contact.mobile.equals(oldContact.mobile)) {
                            // 好友列表里已经包含此好友
                            return;
                        }
                    }
                    // Polling stops before the dialog opens, so no further poll runs are scheduled
                    // while it is shown.
                    stopPolling();
                    DialogBackKeyListener keyListener = new DialogBackKeyListener(this);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.dialog_for_scan, null);
                    final Dialog dialog = new Dialog(context, R.style.MyDialog);
                    // Touches outside the dialog do not close it; the back key goes to
                    // DialogBackKeyListener instead.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setContentView(view);
                    dialog.setOnKeyListener(keyListener);
                    TextView title = (TextView) dialog.findViewById(R.id.title);
                    final EditText edt = (EditText) dialog.findViewById(R.id.edit);
                    Button submit = (Button) dialog.findViewById(R.id.submit);
                    // With an empty userName only the mobile number is shown; otherwise the text
                    // reads name(mobile), followed by the prompt.
                    String text = (CommonUtils.isEmpty(contact.userName) ? contact.mobile : contact.userName + "(" + contact.mobile + ")")
                            + "已添加您为好友，是否要也添加TA为好友？";
                    title.setText(text);
                    // The submit listener receives the edit field and the scanned contact, which
                    // it needs to send the add request.
                    submit.setOnClickListener(new AddFriendClickListener(this, edt, contact));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        // Only a successful result for request code 100 is handled; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == requestCodeDefault) {
            qrImageView.setDrawingCacheEnabled(true);
            // The drawing cache captures the QR exactly as currently displayed, and that bitmap is
            // what gets sent.
            final Bitmap bm = qrImageView.getDrawingCache();
            Contact chatContact = (Contact) imageReturnedIntent.getSerializableExtra("UserBaseModel");
            // userType 1 marks a restaurant and 0 a person; any other value does nothing.
            if (chatContact.userType == 1) {
                // 餐厅
                final Restaurant restaurant = chatContact.toSession();
                // A restaurant with no mobile number cannot be chatted with, so a notice is shown
                // and nothing is sent.
                if (CommonUtils.isEmpty(restaurant.mobile)) {
                    DialogHelper.showLoadingDialog(context, "温馨提示", "该商家尚未启用聊天功能，\n请与其它方式联系。");
                    return;
                }
                // This result goes to ShareToFriendCallback, which holds the bitmap and
                // restaurant, not to onResult.
                request = new ServiceRequester(context, queue, new ShareToFriendCallback(this, bm, restaurant), null);
                request.setLoadingOptions("正在获取客服信息...", progressView, false);
                JSONObject json = RequestBuilder.buildFriendLocationMobileRequest(AppUtil.cachedUser.token,
                        LocationModel.lat, LocationModel.lng, restaurant.mobile);
                request.postJsonRequest("QueryFriendInfoByMobile", json);
            } else if (chatContact.userType == 0) {
                UserInfo friend = chatContact.toRecord();
                Intent intent = null;
                if (!isFinishing()) {
                    LoadingDialog2.showLoading(context, "正在处理图片...");
                }
                // The bitmap is compressed as JPEG at quality 100 into a byte array so it can
                // travel as an intent extra.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                // 发送给朋友
                intent = new Intent(context, FriendChatsActivity.class);
                intent.putExtra("Title", friend.getDisplayName());
                intent.putExtra("UserID", friend.userId);
                intent.putExtra("UserType", 0);
                intent.putExtra("Face", friend.face);
                intent.putExtra("bitmapByte", b);
                // The chat screen receives the image bytes, and qrContent is sent along as the
                // attachment.
                intent.putExtra("attach", qrContent);
                intent.putExtra("friend", friend);

                startActivity(intent);
                LoadingDialog2.dismissLoading();
                // This screen closes once the chat screen has been started.
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View popupOption = findViewById(R.id.popup_option);
        // Back first closes an open popup; only when the popup is hidden does it finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupOption.getVisibility() == View.VISIBLE) {
            togglePopup();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returns true for the back key, so it does not reach the default handling.
        return true;
    }
}
