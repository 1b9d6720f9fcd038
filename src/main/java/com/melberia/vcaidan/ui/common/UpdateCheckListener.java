/*
 * Request listener for the Welcome activity's version check. onStart arms a one-shot 2-second
 * timeout that leads to splash. onSuccess cancels the timeout once a version hint arrives, parses
 * the hint and compares version codes. An up-to-date app continues to main. An older app gets an
 * update dialog whose buttons and back-key behavior follow the replace flag. A server error or
 * request error goes straight to splash.
 */
package com.melberia.vcaidan.ui.common;

import java.util.Timer;

import com.melberia.model.ApiResponse;
import com.melberia.model.AppVersion;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

final class UpdateCheckListener implements RequestListener {

    UpdateCheckListener(Welcome paramWelcome) {
        welcome = paramWelcome;
    }

    final Welcome welcome;

    @Override
    public final void onStart() {
        DialogHelper.placeholder();
        // ready keeps a repeated onStart from arming a second timer. WelcomeTimerTask sets it as
        // well.
        if (!welcome.ready) {
            welcome.ready = true;
            welcome.timer = new Timer();
            welcome.timer.schedule(welcome.timerTask, 2000);
        }
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // A successful reply with an empty hint does nothing here, so the running timeout decides
        // the next screen.
        if (!response.success) {
            // 如果服务器返回错误，直接进入Splash
            welcome.proceedToSplash();
        } else if (!CommonUtils.isEmpty(response.hint)) {
            // Cancelling first stops the timeout from moving to splash while the version result is
            // being handled.
            welcome.timer.cancel();
            welcome.timerTask.cancel();
            welcome.settings = AppVersion.fromJson(response.hint);
            int versionCode = AppUtil.getAppVersionCode(welcome.context);

            // 替换所有#为\n
            welcome.settings.info = welcome.settings.info.replace("#", "\n");

            // 检查当前应用版本
            if (versionCode >= welcome.settings.verCode) {
                // 当前版本已经是最新，直接切换
                welcome.proceedToMain();
            } else if (!welcome.isFinishing()) {
                // 如果是强制更新，不允许返回。否则直接进入
                UpdateKeyListener keyListener = new UpdateKeyListener(this);

                // A forced update offers only update or exit. Both dialogs share the key listener,
                // which blocks back for forced updates and otherwise continues to main.
                if (welcome.settings.replace) {
                    welcome.dialog = DialogHelper.createEnterOrCancelDialog(welcome.context,
                            "微菜单更新提示", "当前版本：v" + AppUtil.getAppVersionName(welcome.context) + "\n最新版本：v"
                                    + welcome.settings.verName + "\n" + welcome.settings.info, 3, "", "立即更新",
                            "取消", false, new ForceUpdateListener(this), new ExitClickListener(this));
                    welcome.dialog.setOnKeyListener(keyListener);
                } else {
                    welcome.dialog = DialogHelper.createEnterOrCancelDialog(welcome.context,
                            "微菜单更新提示", "当前版本：v" + AppUtil.getAppVersionName(welcome.context) + "\n最新版本：v"
                                    + welcome.settings.verName + "\n" + welcome.settings.info, 3, "", "立即更新",
                            "稍后再说", false, new OptionalUpdateListener(this), new LaterClickListener(this));
                    welcome.dialog.setOnKeyListener(keyListener);
                }
            }
        }
    }

    @Override
    public final void onError(String message) {
        welcome.proceedToSplash();
    }

    @Override
    public void onFinish() {

    }

}
