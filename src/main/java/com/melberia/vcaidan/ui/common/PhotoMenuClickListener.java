/*
 * Handles taps on the photo viewer's option popup, choosing the action from the tapped view's tag.
 * Tags 1 and 2 copy the source image to shareFilePath and share the copy to a WeChat chat or
 * timeline. Tag 3 opens a system chooser for a share intent, and tag 4 saves the image to the
 * gallery. A tag outside 1 to 4 only dismisses the popup.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;

import com.melberia.utils.AppUtil;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.WeChatShare;

import java.io.File;

final class PhotoMenuClickListener
  implements android.view.View.OnClickListener
{

    PhotoMenuClickListener(PhotoViewActivity photoviewactivity)
    {
        super();
        this.activity = photoviewactivity;
    }

    public final void onClick(View view)
    {
        WeChatShare sharehelper;
        File file;
        File destFile;
        Intent intent;
        // The tag must be the string form of an integer; any other tag makes parseInt throw before
        // the popup is dismissed.
        int MenuTag = Integer.parseInt(String.valueOf(view.getTag()));
        activity.optionPopup.dismiss();
        switch(MenuTag){
		case 1:
			sharehelper=new WeChatShare(activity.context);
			// When the share helper reports WeChat missing, only a toast is shown and no file is
			// copied.
			if(!sharehelper.isInstalled()){
				DialogHelper.showToast(activity.context, "此操作需要安装微信应用才能使用！");
			}else{
            LoadingDialog2.showLoading(activity.context, "正在处理图片...");
            
            file = FileUtils.resolveFile(activity.context, activity.sourcePath);
            destFile=new File(activity.shareFilePath);
            // Shares a copy at shareFilePath rather than the source; a false result shows a
            // failure toast instead of sharing.
            Boolean isSuccess = FileUtils.copyFile(file, destFile, true);
            if(isSuccess){
            	sharehelper.shareToSession(destFile);
            }else{
            	DialogHelper.showToast(activity.context, "发送失败！请确认SD卡是否可用。");
            }
			}
            // Runs even when the share helper was missing and no loading dialog was shown.
            LoadingDialog2.dismissLoading();
			break;
		case 2:
			sharehelper=new WeChatShare(activity.context);
			if(!sharehelper.isInstalled()){
				DialogHelper.showToast(activity.context, "此操作需要安装微信应用才能使用！");
			}else{
            LoadingDialog2.showLoading(activity.context, "正在处理图片...");
            
            file = FileUtils.resolveFile(activity.context, activity.sourcePath);
            destFile=new File(activity.shareFilePath);
            Boolean isSuccess = FileUtils.copyFile(file, destFile, true);
            if(isSuccess){
            	sharehelper.shareToTimeline(destFile);
            }else{
            	DialogHelper.showToast(activity.context, "发送失败！请确认SD卡是否可用。");
            }
			}
            LoadingDialog2.dismissLoading();
			break;
		case 3:	
            intent = AppUtil.createShareIntent();
            // Wrapped in a chooser titled with the activity's title, so the user picks the target
            // app.
            activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
			break;
		case 4:
            LoadingDialog2.showLoading(activity.context, "正在处理图片...");
            
            file = FileUtils.resolveFile(activity.context, activity.sourcePath);
            // Saves the resolved source file directly, with no copy step.
            FileUtils.saveImageToGallery(activity.context, file);
            
            LoadingDialog2.dismissLoading();
			break;
        }
    }

    /**
     * Owner whose popup, context and paths every branch reads.
     */
    private final PhotoViewActivity activity;
}
