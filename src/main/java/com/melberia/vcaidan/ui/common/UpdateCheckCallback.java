/*
 * Drives the About screen's update check: a loading dialog opens on start, the result is compared
 * with the installed version code, and either an up-to-date notice or an update dialog follows.
 * The parsed version and the dialog are kept on the AboutActivity for its listeners.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.model.ApiResponse;
import com.melberia.model.AppVersion;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

final class UpdateCheckCallback implements RequestListener {
    final AboutActivity activity;

    UpdateCheckCallback(AboutActivity activity) { this.activity = activity; }

    @Override
    public void onStart() {
        LoadingDialog.show(activity.context, "正在检查是否有新版本...", true);
    }

    @Override
    public void onSuccess(ApiResponse result) {
        if(!result.success){
            //打印错误消息
            result.showMessage(activity.context, 0);
            // Code -3 also logs the user out and closes the About screen.
            if(result.code==-3){
                CommonUtils.logout(activity.context);
                activity.finish();
            }
        }else{
            if(!CommonUtils.isEmpty(result.hint)){
                //获取新版信息
                activity.aboutInfo = AppVersion.fromJson(result.hint);
                //判断是否强制安装
                int oldVersion = AppUtil.getAppVersionCode(activity.context);
                // Each "#" in the release notes becomes a line break, so "a#b" shows as two lines.
                activity.aboutInfo.info=activity.aboutInfo.info.replace("#", "\n");
                // Example: installed code 12 against server code 12 shows the up-to-date notice,
                // and server code 13 opens the update dialog.
                if(oldVersion>=activity.aboutInfo.verCode){
                    DialogHelper.showLoadingDialog(activity.context, "您当前的版本已经是最新的");
                }else{
                    //需要升级
                    if(activity.aboutInfo.replace){
                        // A replace build pairs "Cancel" with the dismiss listeners. Otherwise
                        // "Later" is paired with the close listeners. The dialog is kept in
                        // updateDialog.
                        activity.updateDialog = DialogHelper.createEnterOrCancelDialog(activity.context, "微菜单更新提示", "当前版本：v"+ AppUtil.getAppVersionName(activity.context)+"\n"
                                                               +"最新版本：v"+activity.aboutInfo.verName+"\n"+activity.aboutInfo.info, 3, "", "立即更新", "取消", false,
                                                     new AboutDismissListener(UpdateCheckCallback.this), new DialogDismissListener2(UpdateCheckCallback.this));
                    }else{
                        // Both dialogs share the title, the version lines and the "立即更新" button,
                        // and only the second button and its listeners differ.
                        activity.updateDialog = DialogHelper.createEnterOrCancelDialog(activity.context, "微菜单更新提示", "当前版本：v"+ AppUtil.getAppVersionName(activity.context)+"\n"
                                                               +"最新版本：v"+activity.aboutInfo.verName+"\n"+activity.aboutInfo.info, 3, "", "立即更新", "稍后再说", false,
                                                     new AboutCloseListener(UpdateCheckCallback.this), new DialogCloseListener(UpdateCheckCallback.this));
                    }
                }
            }
        }
    }

    @Override
    public void onError(String e) {
        // Request errors are shown in the same loading-dialog style as the up-to-date notice.
        DialogHelper.showLoadingDialog(activity.context, e);
    }

    @Override
    public void onFinish() {

    }
}
