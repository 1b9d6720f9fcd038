/*
 * Collects an old and a new mobile number, validates them and hands the new number to
 * FriendBindWaitingMsgActivity. The intent flag isFromChangeHotelRegistMobile selects the mode.
 * Without it, the old number must equal the bound number in AppUtil.cachedUser. With it, the old
 * number must equal the shop's registered number in AppUtil.cachedShop, and the flag and old
 * number are forwarded. onCreate loads the cached objects that clickOpt later compares against.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

/**
 * 更换绑定手机号码或注册手机号码
 */
public class FriendChangePhone extends Activity {
    private Context context;
    private String oldPhone; // 旧手机号码字符串
    private String newPhone; // 新手机号码字符串
    private EditText newPhoneInput; // 新手机号码的输入框
    private EditText oldPhoneInput; // 旧手机号码的输入框
    private boolean isFromChangeMobile;

    /**
     * Checks run in a fixed order and stop at the first failure, which shakes the offending field
     * and shows a toast. The order is: old empty, old unsupported, new empty, new unsupported, old
     * not matching the stored number, then new equal to old.
     */
    public void clickOpt(View v) {
        switch (v.getId()) {
            case R.id.determine_bt:
                newPhone = newPhoneInput.getText().toString();
                oldPhone = oldPhoneInput.getText().toString();
                if (CommonUtils.isEmpty(oldPhone)) {
                    oldPhoneInput.requestFocus();
                    Animation shake = AnimationUtils.loadAnimation(context,
                            R.anim.input_shake);// 加载动画资源文件
                    oldPhoneInput.startAnimation(shake); // 给组件播放动画效果
                    DialogHelper.showToast(context, "请输入手机号！");
                } else if (!AppUtil.isMobileNumber(oldPhone)) {
                    Animation shake = AnimationUtils.loadAnimation(context,
                            R.anim.input_shake);// 加载动画资源文件
                    oldPhoneInput.startAnimation(shake); // 给组件播放动画效果
                    oldPhoneInput.requestFocus();
                    DialogHelper.showToast(context, "尚未支持的手机号！");
                } else if (CommonUtils.isEmpty(newPhone)) {
                    newPhoneInput.requestFocus();
                    Animation shake = AnimationUtils.loadAnimation(context,
                            R.anim.input_shake);// 加载动画资源文件
                    newPhoneInput.startAnimation(shake); // 给组件播放动画效果
                    DialogHelper.showToast(context, "请输入手机号！");
                } else if (!AppUtil.isMobileNumber(newPhone)) {
                    Animation shake = AnimationUtils.loadAnimation(context,
                            R.anim.input_shake);// 加载动画资源文件
                    newPhoneInput.startAnimation(shake); // 给组件播放动画效果
                    newPhoneInput.requestFocus();
                    DialogHelper.showToast(context, "尚未支持的手机号！");
                } else if (!isFromChangeMobile
                        && !oldPhone.equals(AppUtil.cachedUser.mobile)) {
                    // 判断旧的手机号码与存储的绑定手机号码是否相符合
                    Animation shake = AnimationUtils.loadAnimation(context,
                            R.anim.input_shake);// 加载动画资源文件
                    oldPhoneInput.startAnimation(shake); // 给组件播放动画效果
                    DialogHelper.showToast(context, "原绑定手机号码不正确，请重新输入！");
                } else if (isFromChangeMobile
                        && !oldPhone.equals(AppUtil.cachedShop.mobile)) {
                    // 判断旧的手机号码与存储的注册手机号码是否相符合
                    Animation shake = AnimationUtils.loadAnimation(context,
                            R.anim.input_shake);// 加载动画资源文件
                    oldPhoneInput.startAnimation(shake); // 给组件播放动画效果
                    DialogHelper.showToast(context, "原注册手机号码不正确，请重新输入！");
                } else if (newPhone.equals(oldPhone)) {
                    Animation shake = AnimationUtils.loadAnimation(context,
                            R.anim.input_shake);// 加载动画资源文件
                    newPhoneInput.startAnimation(shake); // 给组件播放动画效果
                    DialogHelper.showToast(context, "新旧手机号码不能相同！");
                } else {// 进入获取验证码界面
                    Intent intent = new Intent(context,
                            FriendBindWaitingMsgActivity.class);
                    // The display form puts a country prefix before the number grouped 3-4-4, so
                    // "13812345678" becomes "+86 138 1234 5678". The number needs at least 11
                    // characters, and any beyond 11 are left out.
                    intent.putExtra("phoneNumStr", "+86 " + newPhone.subSequence(0, 3) + " " + newPhone.subSequence(3, 7) + " "
                            + newPhone.subSequence(7, 11));
                    if (isFromChangeMobile) {
                        intent.putExtra("isFromChangeHotelRegistMobile", true);
                        intent.putExtra("oldMobile", oldPhone);
                    }
                    // phoneNum carries the plain number that sendVerifyCode posts; phoneNumStr is
                    // only displayed.
                    intent.putExtra("phoneNum", newPhone);
                    startActivity(intent);
                    // Because this screen finishes here, leaving the verification screen does not
                    // return to this form.
                    this.finish();
                }
                break;
            case R.id.bind_phone_num_relieve: // 解绑电话号码
                // This option exists only in binding mode; onCreate hides it in registered-number
                // mode.
                Intent intent = new Intent(context, FriendUnbindPhoneNum.class);
                startActivity(intent);
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_changephone);
        context = this; // 保存当前context
        isFromChangeMobile = getIntent().getBooleanExtra("isFromChangeHotelRegistMobile", false);
        // 初始化界面元素
        oldPhoneInput = (EditText) findViewById(R.id.et_old_phone);
        newPhoneInput = (EditText) findViewById(R.id.et_new_phone);
        CommonUtils.initWindow(this);
        LoadingNavHelper.setBackArrowButton(context);
        if (isFromChangeMobile) {
            // The validation above reads cachedShop, and the next screen's replaceMobile reads
            // cachedUser2, so both are loaded here.
            AppUtil.getCachedShop(context);
            AppUtil.getSecondUser(context);
            LoadingNavHelper.setBackButtonText(context, "更换注册手机号码");
            this.findViewById(R.id.bind_phone_num_relieve).setVisibility(
                    View.GONE);
        } else {
            AppUtil.getCachedProfile(context);
            AppUtil.getCachedUser(context);
            LoadingNavHelper.setBackButtonText(context, "更换绑定手机号码");
        }
    }
}
