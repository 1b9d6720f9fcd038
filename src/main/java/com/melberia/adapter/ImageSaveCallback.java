/*
 * After an image has loaded, copies the file resolved from sourcePath to targetPath and passes the
 * copy to the WeChatShare timeline share, or shows a failure toast when the copy fails; the
 * loading dialog is dismissed in both cases.
 */
package com.melberia.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.ImageLoadCallback;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.WeChatShare;

import java.io.File;

final class ImageSaveCallback implements ImageLoadCallback{

	ImageSaveCallback(ChatAdapter2 chatadapter2, String s, String s1, WeChatShare w) {
		super();
		owner = chatadapter2;
		sourcePath = s;
		targetPath = s1;
		callback = w;
	}

	@Override
	public void onImageDrawn(ImageView imageview, Drawable drawable)
	{
		
	}

	@Override
	public void onImageLoaded(ImageView imageview)
	{
		// A null view skips the copy, the share and the dialog dismissal.
		if(imageview != null)
		{
			File sourceFile = FileUtils.resolveFile(owner.activity, sourcePath);
			File targetFile = new File(targetPath);
			if(FileUtils.copyFile(sourceFile, targetFile, Boolean.valueOf(true)))
			{
				callback.shareToTimeline(targetFile);
			} else
			{
				DialogHelper.showToast(owner.activity, "发送失败！请确认SD卡是否可用。");
			}
			LoadingDialog2.dismissLoading();
		}
	}

	final ChatAdapter2 owner;
	private final String sourcePath;
	private final String targetPath;
	private final WeChatShare callback;
}
