/*
 * Screen for unbinding the user's phone number. onClick checks, in order, that the entered number
 * is non-empty, passes AppUtil.isMobileNumber and equals AppUtil.cachedUser.mobile. Each failed
 * check shakes the field, shows a toast and stops. When all pass, a confirmation dialog shows the
 * formatted number, and its confirm listener receives the number and the dialog. unbindPhone posts
 * the request, and FriendUnbindPhoneNumCallback handles the reply.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

/**
 * 解除绑定手机
 */
public class FriendUnbindPhoneNum extends Activity implements View.OnClickListener {
	private Button bindButton,changePhoneButton;
	private EditText mobileEdit;
	Context context;

	// 向服务器提交解除绑定请求
	static void unbindPhone(FriendUnbindPhoneNum activity, String number) {
		// With no cached user no request is sent and nothing is shown.
		if (AppUtil.cachedUser != null) {
			// Sends the token, userId and the entered number under the "FriendUnbundling" action;
			// FriendUnbindPhoneNumCallback receives the result.
			new HttpPostTask(activity.context, (ProgressBar) null, new FriendUnbindPhoneNumCallback(activity))
					.start("FriendUnbundling", RequestBuilder.buildMobileIdRequest(AppUtil.cachedUser.token, AppUtil.cachedUser.userId, number));
		}
	}

	@Override
	public void onClick(View paramView) {
		// The number is read as typed, with no trimming, so leading or trailing spaces make the
		// later checks fail.
		String number = mobileEdit.getText().toString();
		if (CommonUtils.isEmpty(number)) {
			mobileEdit.requestFocus();
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
			mobileEdit.startAnimation(shake);
			DialogHelper.showToast(context, "请输入手机号！");
			return;
		}
		if (!AppUtil.isMobileNumber(number)) {
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
			mobileEdit.startAnimation(shake);
			mobileEdit.requestFocus();
			DialogHelper.showToast(context, "尚未支持的手机号！");
			return;
		}
		// 输入的手机号不是原绑定手机
		if (AppUtil.cachedUser == null || !number.equals((AppUtil.cachedUser).mobile)) {
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
			mobileEdit.startAnimation(shake);
			DialogHelper.showToast(context, "原绑定手机号码不正确，请重新输入");
			return;
		}
		
		// The dialog is built fresh on every successful click, using this layout and the MyDialog
		// style.
		View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_enter_or_cancel, null);
		final Dialog enterordialog = new Dialog(context, R.style.MyDialog);
		TextView dialog_title = (TextView) dialog.findViewById(R.id.hotel_dialog_title);
		TextView hotel_name = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView dialog_tip = (TextView) dialog.findViewById(R.id.dialog_tip);
		Button enterButton = (Button) dialog.findViewById(R.id.dialog_enter);
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		// Touching outside the dialog does not close it, so it ends only through the cancel or
		// confirm buttons.
		enterordialog.setCanceledOnTouchOutside(false);
		enterordialog.setContentView(dialog);
		enterordialog.show();
		dialog_title.setText("解除绑定");
		// The substrings up to index 11 need at least 11 characters, which the earlier checks are
		// relied on to guarantee; for example "13800000000" is shown as "+86 138 0000 0000".
		hotel_name.setText("+86" + " " + number.subSequence(0, 3) + " "  + number.subSequence(3, 7) + " " + number.subSequence(7, 11) );
		hotel_name.setTextColor(context.getResources().getColor(R.color.black));
		dialog_tip.setVisibility(View.VISIBLE);
		dialog_tip.setText("请进一步确认是否解除绑定");
		cancelButton.setOnClickListener(new FriendUnbindPhoneNumDismissClickListener(this,enterordialog));
		// 解除绑定
		enterButton.setOnClickListener(new FriendUnbindPhoneNumConfirmClickListener(this,number,enterordialog));
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_friend_unbindphonenum);
		context = this;
		AppUtil.getCachedProfile(context);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		bindButton = (Button) findViewById(R.id.Bt_bindphoneNum);
		changePhoneButton = (Button) findViewById(R.id.chang_phone);
		changePhoneButton.setOnClickListener(new FriendUnbindPhoneNumChangeClickListener(this));
		// Only bindButton leads to the validation in onClick, while changePhoneButton has its own
		// listener.
		bindButton.setOnClickListener(this);
		LoadingNavHelper.setBackArrowButton(context);
		// The back button gets a custom action listener instead of the default arrow behaviour.
		LoadingNavHelper.setBackButtonAction(context, "解除绑定", new FriendUnbindPhoneNumFinishClickListener(this));
		CommonUtils.initialize(this);
	}

}
