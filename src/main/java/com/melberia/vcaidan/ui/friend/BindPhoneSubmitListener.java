/*
 * Checks the phone number typed on the binding screen and, only when every check passes, asks the
 * user to confirm it in a dialog. The input is first copied into activity.phoneNumber. The checks
 * then run in order: not empty, accepted by AppUtil.isMobileNumber, terms agreed. The first
 * failure shakes the view to fix, focuses it, shows a toast and returns. On success it builds the
 * dialog and hands its buttons to DismissDialogListener and ConfirmPhoneListener. Both receive
 * this listener so they can reach the activity.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

/**
 * 提交手机号按钮事件
 */
final class BindPhoneSubmitListener implements View.OnClickListener {
    final FriendBindPhoneNumActivity activity;

    private BindPhoneSubmitListener(FriendBindPhoneNumActivity activity1) {
        super();
        activity = activity1;
    }

    /**
     * Package-visible constructor; the byte argument is unused and only tells it apart from the
     * private one.
     */
    BindPhoneSubmitListener(FriendBindPhoneNumActivity activity1, byte ignored) {
        this(activity1);
    }

    @Override
    public final void onClick(View v) {
        // This is stored before any check runs, so even rejected input overwrites phoneNumber;
        // ConfirmPhoneListener later sends this field as the "phoneNum" extra.
        activity.phoneNumber = activity.phoneNumInput.getText().toString();

        if (CommonUtils.isEmpty(activity.phoneNumber)) {
            activity.phoneNumInput.requestFocus();
            Animation shakeAnim = AnimationUtils
                    .loadAnimation(activity.context, R.anim.input_shake);
            activity.phoneNumInput.startAnimation(shakeAnim);
            DialogHelper.showToast(activity.context, "请输入手机号！");
            return;
        }

        /** 首先对手机号合法性进行验证,非法手机号不让注册 */
        if (!AppUtil.isMobileNumber(activity.phoneNumber)) {
            Animation shakeAnim = AnimationUtils
                    .loadAnimation(activity.context, R.anim.input_shake);
            activity.phoneNumInput.startAnimation(shakeAnim);
            activity.phoneNumInput.requestFocus();
            DialogHelper.showToast(activity.context, "尚未支持的手机号！");
            return;
        }

        // 验证是否同意服务条款
        if (!activity.agreedToClause) {
            Animation shakeAnim1 = AnimationUtils
                    .loadAnimation(activity.context, R.anim.input_shake);
            activity.agreeClauseButton.startAnimation(shakeAnim1);
            activity.agreeClauseButton.requestFocus();
            DialogHelper.showToast(activity.context, "请您阅读并同意我们的服务条款！");
            return;
        }

        // Reached only when all three checks have passed; the view is inflated without a parent
        // and the dialog is shown before its texts are filled in.
        LayoutInflater dialogInflater = LayoutInflater.from(activity.context);
        View dialogView = dialogInflater.inflate(R.layout.dialog_enter_or_cancel, null);
        final Dialog dialog = new Dialog(activity.context, R.style.MyDialog);
        TextView dialogDialog = (TextView) dialogView
                .findViewById(R.id.hotel_dialog_title);
        TextView dialogTitle = (TextView) dialogView
                .findViewById(R.id.dialog_title);
        TextView dialogTip = (TextView) dialogView
                .findViewById(R.id.dialog_tip);
        Button dialogBtnEnter = (Button) dialogView
                .findViewById(R.id.dialog_enter);
        Button dialogBtnCancel = (Button) dialogView
                .findViewById(R.id.dialog_cancel);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.show();

        // The title below slices phoneNumber at 0-3, 3-7 and 7-11, so the number needs at least 11
        // characters; for example 12345678901 is shown as +86 123 4567 8901.
        dialogDialog.setText("验证手机号码");
        // 格式化信息：+86 xxx xxxx xxxx
        dialogTitle.setText("+86 " + activity.phoneNumber.subSequence(0, 3) + " " + activity.phoneNumber.subSequence(3, 7)
                + " " + activity.phoneNumber.subSequence(7, 11));
        dialogTitle.setTextColor(activity.context.getResources().getColor(R.color.black));
        dialogTitle.setTextSize(18);
        dialogTitle.setPadding(20, 20, 20, 10);
        dialogTip.setVisibility(View.VISIBLE);
        dialogTip.setText("请您进一步确定本手机正使用此号码");
        dialogTip.setTextSize(18);
        // The cancel listener only gets the dialog to dismiss; the enter listener also gets the
        // title view, so it can pass the formatted number on.
        dialogTip.setPadding(20, 10, 20, 10);

        // 取消
        dialogBtnCancel.setOnClickListener(new DismissDialogListener(this, dialog));

        // 本手机正使用此号码
        dialogBtnEnter.setOnClickListener(new ConfirmPhoneListener(this, dialogTitle, dialog));
    }

}
