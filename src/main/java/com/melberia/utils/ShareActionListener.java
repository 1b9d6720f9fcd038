/*
 * Carries out a share once a row of the share dialog is picked. The label text selects a platform
 * index, and ShareHandler checks that the matching app is installed. Then either an image with the
 * text is shared, using the file itself or a cached copy, or the text is shared alone; otherwise a
 * toast explains the failure.
 */
package com.melberia.utils;

import android.content.Context;

import java.io.File;

final class ShareActionListener implements ItemSelectListener {
	private final Context context;
	private final String filePath;
	private final String shareText;
	private final boolean useFile;
	
	ShareActionListener(Context context, String filePath, String shareText, boolean useFile){
		this.context = context;
		this.filePath = filePath;
		this.shareText = shareText;
		this.useFile = useFile;
	}

	@Override
	public final void onItemSelected(String item) {
		//分享
		final String[] stringItems = { "分享到QQ空间", "分享到微信朋友圈", "分享到新浪微博" };
		final String[] platformName = { "QQ空间", "微信", "新浪微博" };
		int platform = 0;

		final ShareHandler handler = new ShareHandler(context);

		// Matching is by text, so the index follows the order of stringItems and platformName
		// here, not the row order in the dialog. For example, "分享到新浪微博" gives 2 and the toast name
		// "新浪微博"; an unknown label does nothing.
		if (stringItems[0].equals(item)) {
			platform = 0;
		} else if (stringItems[1].equals(item)) {
			platform = 1;
		} else if (stringItems[2].equals(item)) {
			platform = 2;
		} else {
			return;
		}
		
		if(!handler.isAppInstalled(platform)) {
			DialogHelper.showToast(context, "此操作需要安装"+platformName[platform]+"应用才能使用！");
			return;
		}
		
		if(!CommonUtils.isEmpty(filePath)){
			if(useFile){
				handler.shareImage(platform, 
						new File(filePath),
						shareText);
			} else {
				// Every copied share uses this one fixed path inside CommonUtils.cacheDir.
				String fileName = CommonUtils.cacheDir + "_vPicShare.png";
				File img = new File(filePath);
				File copy = new File(fileName);
				if(FileUtils.copyFile(img, copy,true)){
					handler.shareImage(platform, 
						copy,
						shareText);
				} else {
					DialogHelper.showToast(context, "发送失败！请确认SD卡是否可用。");
				}
			}
		} else {
			if(CommonUtils.isEmpty(filePath) && !CommonUtils.isEmpty(shareText))
				handler.shareText(platform, shareText);
			else {
				DialogHelper.showToast(context, "分享失败！请确认已选择分享内容。");
			}
		}
	}
}
