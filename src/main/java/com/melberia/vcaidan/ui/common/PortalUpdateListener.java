/*
 * Request listener for the portal's version check. onStart arms a one-shot 2-second timeout.
 * onSuccess goes to splash on a server error; otherwise it parses the version hint, cancels the
 * timeout and compares version codes. An up-to-date app continues to the main flow. An older app
 * gets an update dialog, forced or optional according to the replace flag, with its buttons bound
 * to the Portal listeners.
 */
package com.melberia.vcaidan.ui.common;

import java.util.Timer;

import com.melberia.model.ApiResponse;
import com.melberia.model.AppVersion;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

final class PortalUpdateListener implements RequestListener {

    PortalUpdateListener(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final void onStart() {
        DialogHelper.placeholder();
        // installReady keeps a repeated onStart from arming a second timer. PortalTimerTask sets
        // it as well.
        if (!portal.installReady) {
            portal.installReady = true;
            portal.timer = new Timer();
            portal.timer.schedule(portal.timerTask, 2000);
        }
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // A successful reply with an empty hint does nothing here, so the running timeout decides
        // the next screen.
        if (!response.success) {
            // 如果服务器返回错误，直接进入Splash
            portal.proceedToSplash();
        } else if (!CommonUtils.isEmpty(response.hint)) {
            // Cancelling before any UI decision stops the timeout from sending the user to splash
            // while the version result is handled.
            portal.timer.cancel();
            portal.timerTask.cancel();
            portal.settings = AppVersion.fromJson(response.hint);
            int versionCode = AppUtil.getAppVersionCode(portal.context);
            // Turns # markers in the release notes into line breaks for the dialog text.
            portal.settings.info = portal.settings.info.replace("#", "\n");

            // 检查当前应用版本
            if (versionCode >= portal.settings.verCode) {
                // 当前版本已经是最新，直接切换
                portal.proceedToMain();
            } else if (!portal.isFinishing()) {
                if (portal.settings.replace) {
                    portal.alertDialog = DialogHelper.createEnterOrCancelDialog(portal.context,
                            "微菜单更新提示", "当前版本：v" + AppUtil.getAppVersionName(portal.context) + "\n最新版本：v"
                                    + portal.settings.verName + "\n" + portal.settings.info, "", "立即更新", "取消",
                            false, new PortalForceUpdateListener(this), new PortalExitListener(this));
                    // Returning here keeps the forced dialog from being replaced by the optional
                    // one built below.
                    return;
                }
                portal.alertDialog = DialogHelper.createEnterOrCancelDialog(portal.context,
                        "微菜单更新提示", "当前版本：v" + AppUtil.getAppVersionName(portal.context) + "\n最新版本：v"
                                + portal.settings.verName + "\n" + portal.settings.info, "", "立即更新", "稍后再说",
                        false, new PortalOptionalUpdateListener(this), new PortalLaterListener(this));

            }
        }
    }

    @Override
    public final void onError(String message) {
    }

    @Override
    public void onFinish() {
    }
}
