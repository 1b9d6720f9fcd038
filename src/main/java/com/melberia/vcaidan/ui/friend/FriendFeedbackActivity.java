/*
 * Collects either general feedback or, when the activity is opened with isFromHotelMain true, a
 * verification request, and posts the text together with the contact field to the server.
 * btnSubmit validates the text, appends the contact text and sends it under the
 * FeedbackInformationSend tag. onResult closes the screen on success and logs the user out when
 * the server returns code -3. The mode flag read in onCreate selects the title, hint, toasts and
 * loading message.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.melberia.model.ApiResponse;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.dao.RequestBuilder;
import com.melberia.vcaidan.R;

import org.json.JSONObject;

/**
 * <p> 意见反馈或申请验证信息
 */
public class FriendFeedbackActivity extends Activity implements
		ResultCallback {

	private Context context;
	EditText feedbackEdit;
	private EditText contactEdit;
	private RequestQueue requestQueue;
	private ServiceRequester requestTask;
	private LoginSession userInfo;
	/**
	 * Holds the current session's token, which btnSubmit sends as the first request argument.
	 */
	private String userId;
	/**
	 * Rebuilt on each submit from the feedback text, with the contact text then appended and no
	 * separator.
	 */
	private StringBuffer feedbackBuffer;
	private boolean fromHotelMain;

	@Override
	public final void onResult(String actionResultQuery, ApiResponse json) {
		if ("FeedbackInformationSend".equals(actionResultQuery)) {
			if (!json.success) {
				String logMsg = "json.flag = "+ String.valueOf(json.success)+ "json.msg = "+ json.message;
				DialogHelper.placeholder();
				// Code -3 clears the login through CommonUtils.logout and closes this screen;
				// other failures leave the screen open for a retry.
				if (json.code == -3) {
					CommonUtils.logout(context);
					finish();
				}
			} else {
				// Verification mode shows a longer toast with a duration value of 8000; both modes
				// then close the screen.
				if (fromHotelMain)
					DialogHelper.showToast(context,"发送成功，感谢您使用示例公司旗下的示例应用，我们将尽快为您审核通过验证，如有疑问，欢迎致电我们的客服！",8000);
				else
					DialogHelper.showToast(context, "发送成功，感谢您的反馈意见，我们将会尽快处理您的意见！");					
				finish();
			}
		}
	}

	public void btnSubmit(View v) {
		String feedback = feedbackEdit.getText().toString();
		feedbackBuffer = new StringBuffer(feedback);

		// The empty check runs before the length check, so blank input gets the shake animation
		// and the nothing-entered message.
		if (CommonUtils.isBlank(feedbackBuffer.toString())) {
			Animation shake = AnimationUtils.loadAnimation(context,
					R.anim.input_shake);
			feedbackEdit.startAnimation(shake);// 播放动画效果
			if (fromHotelMain)
				DialogHelper.showToast(context, "您还没有输入申请验证信息哦！");
			else
				DialogHelper.showToast(context, "您还没有输入反馈意见哦！");

		} else if (feedbackBuffer.length() < 5) {
			// Only the typed text counts toward the five-character minimum; a four-character
			// message is rejected even if the contact field is filled in.
			if (fromHotelMain)
				DialogHelper.showToast(context, "您的申请验证信息至少要五个字哦！");
			else
				DialogHelper.showToast(context, "您的反馈信息至少要五个字哦！");
		} else {

			// Contact details are joined directly onto the message, so the server receives a
			// single string.
			feedbackBuffer.append(contactEdit.getText().toString());
			requestTask = new ServiceRequester(context, requestQueue, this,	null);
			ImageView loadingImageView = (ImageView) findViewById(R.id.CusImaProgressBar);
			if (fromHotelMain)
				requestTask.setLoadingOptions("提交您的申请验证信息……",loadingImageView, false);
			else
				requestTask.setLoadingOptions("正在发送您的反馈意见……",loadingImageView, false);
			JSONObject request = RequestBuilder.buildContentRequest(userId,feedbackBuffer.toString());
			requestTask.postJsonRequest("FeedbackInformationSend", request);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_feedback);
		context = this;
		AppUtil.getCachedProfile(context);// 获取上次缓存的总店信息
		AppUtil.getCachedUser(context);// 获取上次缓存的用户信息
		AppUtil.getSecondUser(context);// 获取上次缓存的用户信息
		requestQueue = ((Location) getApplication()).getQueue();
		userInfo = AppUtil.getCurrentUser(context);
		userId = userInfo.token;

		feedbackEdit = (EditText) findViewById(R.id.et_feedback);
		contactEdit = (EditText) findViewById(R.id.et_contactinformation);
		// Without the extra the screen stays in feedback mode.
		fromHotelMain = getIntent().getBooleanExtra("isFromHotelMain", false);
		LoadingNavHelper.setBackArrowButton(context);
		// Verification mode also gets a guidance hint and gives the editor focus.
		if (fromHotelMain) {
			LoadingNavHelper.setBackButtonAction(context, "申请验证",new FriendFeedbackBackClickListener(FriendFeedbackActivity.this));
			feedbackEdit.setHint("申请验证\n  （如果资料信息不完善将会影响您的审核进度）\n");
			feedbackEdit.requestFocus();
		} else
			LoadingNavHelper.setBackButtonAction(context, "反馈意见",new FriendFeedbackCancelClickListener(FriendFeedbackActivity.this));
	}

	/**
	 * 当页面暂停时关闭软键盘
	 */
	@Override
	protected void onPause() {
		// Hides the soft keyboard for the feedback field while the input method is active, so it
		// does not stay open over the next screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(feedbackEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Cancels queued requests tagged with this activity so that onResult is not called after
		// the screen stops.
		requestQueue.cancelAll(this);
		super.onStop();
	}
}
