/*
 * Handler callback that reacts to numbered messages from PortalTimerTask and DownloadThread.
 * Message 0 goes to the splash screen, 1 refreshes the progress bar and percentage text from
 * stage, 2 installs the downloaded package, and 3 reports failure.
 */
package com.melberia.vcaidan.ui.common;

import android.os.Handler;
import android.os.Message;

import com.melberia.utils.DialogHelper;

final class PortalHandler implements Handler.Callback {

    PortalHandler(WelcomeForPortal paramWelcomeForPortal) {
        portal = paramWelcomeForPortal;
    }

    final WelcomeForPortal portal;

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                portal.proceedToSplash();
                break;
            case 1:
                // 设置进度条状态
                portal.progressBar.setProgress(portal.stage);
                portal.percentageView.setText(portal.stage + "%");
                break;
            case 2:
                portal.installDownloadedApk();
                break;
            case 3:
                // After a failure, a forced update leaves the user on a loading dialog with the
                // failure text. An optional update shows the text as a toast and continues to the
                // main flow.
                if (portal.settings.replace) {
                    DialogHelper.showLoadingDialog(portal.context, "更新失败，请稍后再试！");
                } else {
                    DialogHelper.showToast(portal.context, "更新失败，请稍后再试！");
                    portal.proceedToMain();
                }
                break;
        }
        return false;
    }
}
