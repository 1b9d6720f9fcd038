/*
 * Requests an SMS verification code for a new mobile number and can submit a change of the shop's
 * registered number, then log the shop out. onCreate reads the target number from the intent and
 * starts a one-second Timer countdown. Requests go through ServiceRequester with this activity as
 * the callback, and onResult dispatches on the action name. A successful "MobileVerification"
 * posts resendTask after two seconds. "ReplacMobile" with code -3 chains into "ExitLogin", which
 * rewrites the local hotel record, clears cached login state and opens HotelLoginActivity.
 * onDestroy removes the pending resendTask and cancels the timer.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.exts.Location;
import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.hotel.HotelLoginActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 手机号码验证界面
 */
public class FriendBindWaitingMsgActivity extends Activity implements
        ResultCallback, FailureCallback {
    private TextView phoneText;
    // 初始化一些变量
    Button countdownButton; // 用户显示延迟倒计时的按钮
    Context context;
    String phoneNum; // 要验证的手机号码
    String verifyMessage; // 后台返回的验证信息
    boolean isFromChangeMobile; // 是否是从修改注册手机验证过来的
    String oldMobile; // 旧注册手机，在isFromChangeMobile为true时，为后台发送此参数
    ServiceRequester requestTask;
    com.android.volley.RequestQueue requestQueue;
    ImageView progressImage;
    EditText codeInput;
    ProgressBar progressBar;
    // ***** 需要用TimerTask类 ***** //
    TimerTask countdownTask; // 进行倒计时的类
    Timer countdownTimer;
    private String phoneNumStr;

    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;
    private final int stepFour = 4;
    int state; // 步骤
    int secondsLeft = 0; // 剩余时间
    int minutes = 2; // 倒计时的分钟数
    /**
     * onFailure reads this counter before incrementing it, so at most two automatic resends
     * happen.
     */
    int failedSends = 0; // 获取验证码失败后自动重发的次数
    int elapsed = 0; // 当前时间
    boolean finished = false; // 验证成功示意

    /**
     * 再次重新获取验证码的线程 *
     */
    Runnable resendTask = new SmsCodePoller(this);
    /**
     * This handler is the one resendTask is posted to, and the one onDestroy clears.
     */
    Handler handler = new Handler(new FriendBindWaitingHandler(this));

    /**
     * *开启验证线程 *
     */
    final void sendVerifyCode() {
        // This activity is passed as both the result and the failure callback, so a failed request
        // can reach onFailure, which may call this method again.
        requestTask = new ServiceRequester(context, requestQueue, this, this);
        // 创建JOSN内容
        // 添加验证码请求Json字符串
        JSONObject data = RequestBuilder.buildMobileOnlyRequest(phoneNum);
        // "MobileVerification" is the key that both onResult and onFailure match on.
        requestTask.postJsonRequest("MobileVerification", data);
    }

    /**
     * 开启延迟显示的线程 *
     */
    final void startCountdown() {
        countdownTimer = new Timer();
        countdownTask = new CountdownTimerTask(this);
        // Starting at new Date() with a 1000 ms period runs the first tick at once and then once
        // per second, until onDestroy cancels both the task and the timer.
        countdownTimer.schedule(countdownTask, new Date(), 1000);
    }

    /**
     * 向后台提交更换注册手机号码的请求
     */
    final void replaceMobile() {
        AppUtil.getSecondUser(context);
        // Nothing is sent unless cachedUser2 is non-null with a non-empty token; otherwise the
        // method returns silently.
        if ((AppUtil.cachedUser2 != null) && (!CommonUtils.isEmpty(AppUtil.cachedUser2.token))) {
            String newMobile = phoneNum;
            // Unlike sendVerifyCode, the failure callback here is null, so this request is not
            // registered with onFailure.
            requestTask = new ServiceRequester(context, requestQueue, this, null);
            requestTask.setLoadingOptions("正在为您更换注册手机号码，请稍后...", progressImage, false);
            // oldMobile comes from the intent. selectedCity was set from the verification response
            // message in onResult.
            JSONObject postData = RequestBuilder.buildMobileChangeRequest(AppUtil.cachedUser2.token, oldMobile, newMobile, AppUtil.selectedCity);
            requestTask.postJsonRequest("ReplacMobile", postData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_bindwaittingmsg);
        context = this;
        requestQueue = ((Location) getApplication()).getQueue();
        progressImage = (ImageView) findViewById(R.id.CusImaProgressBar);
        // 设定ActionBar图标，标题
        LoadingNavHelper.setBackButtonAction(context, "验证手机号码", null);
        phoneText = (TextView) findViewById(R.id.Tv_phoneNum); // 显示手机号的TextView
        countdownButton = (Button) findViewById(R.id.btn_time);
        countdownButton.setEnabled(false);
        progressBar = (ProgressBar) findViewById(R.id.Pb_speed); // 与递减时间绑定的进度条
        // 设定获取验证码的手机号码
        phoneNum = this.getIntent().getExtras().getString("phoneNum");
        // Only the registered-number flow sets this flag and oldMobile; in other flows oldMobile
        // stays null.
        isFromChangeMobile = getIntent().getBooleanExtra("isFromChangeHotelRegistMobile", false);
        oldMobile = getIntent().getStringExtra("oldMobile");
        phoneNumStr = getIntent().getExtras().getString("phoneNumStr");
        phoneText.setText(phoneNumStr); // 显示验证的电话号码
        codeInput = (EditText) findViewById(R.id.ET_valueCode);
        CommonUtils.showKeyboard(context, codeInput);
        ((Button) findViewById(R.id.btn_sumint))
                .setOnClickListener(new VerifyCodeClickListener(this));
        startCountdown(); // 开启验证码延迟显示的线程
    }

    @Override
    protected void onDestroy() {// 中断重发任务
        super.onDestroy();
        // Removing the delayed resendTask keeps it from running after the screen is destroyed.
        handler.removeCallbacks(resendTask);
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 所有按键（包括返回键）都被拦截
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return true;
    }

    @Override
    protected void onStop() {
        // 以本界面为标记通知请求队列
        requestQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    public final void onFailure(String action) {
        // Post-increment means the first failure tests 0 < 2 and the second tests 1 < 2, and both
        // resend; the third tests 2 < 2 and stops. Failures of other actions leave the counter
        // alone because && short-circuits.
        if ("MobileVerification".equals(action) && failedSends++ < 2) {
            // 如果获取验证码失败，在重试次数内自动重新获取
            sendVerifyCode();
        }
    }

    @Override
    public final void onResult(String action, ApiResponse result) {
        if ("MobileVerification".equals(action)) {
            if (result.success) {
                verifyMessage = result.message;
                // The same message goes into AppUtil.selectedCity, which replaceMobile later sends
                // as the last field of the change request.
                AppUtil.selectedCity = result.message;
                String json = "后台返回的 json.msg = " + result.message;
                DialogHelper.placeholder();
                // Code -1 gets a short toast and any other code a long one; both say the code was
                // sent.
                if (result.code == -1) {
                    DialogHelper.showToast(context, "验证码已发送！");
                } else if (result.code != -1) {
                    DialogHelper.showToast(context, "验证码已发送！请稍后...", Toast.LENGTH_LONG);
                }
                handler.postDelayed(resendTask, 2000); // 提示之后开始延时等待发送的验证码
            }
        } else if ("ReplacMobile".equals(action)) {//换绑手机
            if (!result.success) {
                // A Handler created without a looper binds to the current thread;
                // FinishActivityRunnable runs two seconds later.
                new Handler().postDelayed(new FinishActivityRunnable(this), 2000);
            } else {
                if (result.code == -3) {//退出登录
                    AppUtil.getSecondUser(context);
                    if ((AppUtil.cachedUser2 != null) && (!CommonUtils.isEmpty(AppUtil.cachedUser2.token))) {
                        String province = "";
                        String city = "";
                        // Token and channel are sent only when the cached push client has both
                        // non-empty; otherwise both go out as empty strings.
                        if (AppUtil.cachedPushClient != null && !CommonUtils.isEmpty(AppUtil.cachedPushClient.clientToken) && !CommonUtils.isEmpty(AppUtil.cachedPushClient.clientChannel)) {
                            province = AppUtil.cachedPushClient.clientToken;
                            city = AppUtil.cachedPushClient.clientChannel;
                        }
                        requestTask = new ServiceRequester(context, requestQueue, this, null);
                        requestTask.setLoadingOptions("正在为您安全退出，请稍后...", progressImage, false);
                        JSONObject postData = RequestBuilder.buildClientChannelRequest(AppUtil.cachedUser2.token, province, city);
                        requestTask.postJsonRequest("ExitLogin", postData);

                    }
                }
                // For code -1 the server message is shown, or R.string.err_tip when that message
                // is empty.
                if (result.code == -1) {
                    DialogHelper.showLoadingDialog(context, CommonUtils.isEmpty(result.message) ? context.getString(R.string.err_tip) : result.message);
                }
            }
        } else if ("ExitLogin".equals(action)) {
            // The cleanup below runs whatever result.success is.
            boolean success = result.success;
            Restaurant restaurantModel = new Restaurant();
            // The replacement record gets the fixed id 10, the old shop's face and name, and the
            // new number. The old record is then deleted by cachedShop.id.
            restaurantModel.id = 10;
            // cachedShop is read here and below, so it must be cleared only after these reads.
            restaurantModel.face = AppUtil.cachedShop.face;
            restaurantModel.itemName = AppUtil.cachedShop.itemName;
            restaurantModel.mobile = phoneNum;
            HotelDao.insertHotel(context, restaurantModel);
            //--------删除原有的餐馆记录---------
            HotelDao.deleteHotel(context, AppUtil.cachedShop.id);
            // Tokens of type 1 are deleted and the current user type is set to 0 before the cached
            // user and shop are cleared.
            UserTokenDao.deleteTokensByType(context, 1);
            UserTokenDao.setCurrentUserType(context, 0);
            AppUtil.cachedUser2 = null;
            AppUtil.cachedShop = null;
            AppUtil.cancelAllNotifications(context);
            DialogHelper.showToast(context, "修改注册手机成功！请重新登录！", Toast.LENGTH_LONG);
            Intent intent = new Intent(context, HotelLoginActivity.class);
            startActivity(intent);
            // The broadcast is for other screens listening for this message, and finish removes
            // this one, leaving the login screen on top.
            CommonUtils.sendBroadcast(context, "MSG_didFinishHotelMainActivity");//结束相关页面
            this.finish();
        }
    }
}
