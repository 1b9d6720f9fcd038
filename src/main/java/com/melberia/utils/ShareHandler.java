package com.melberia.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares to platform 0 QQ zone, 1 WeChat moments or 2 Sina Weibo. WeChat goes through its SDK
 * (WeChatShare); the others get a send intent addressed to their app.
 */
final class ShareHandler {
	private static final String[] PACKAGES = { "com.qzone", "com.tencent.mm", "com.sina.weibo" };
	private final Context context;

	ShareHandler(Context context) {
		this.context = context;
	}

	boolean isAppInstalled(int platform) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGES[platform], 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Other apps get the image through the media store, since a file of this app is not theirs
	 * to read.
	 */
	void shareImage(int platform, File image, String text) {
		if (platform == 1) {
			new WeChatShare(context).shareImage(image, SendMessageToWX.Req.WXSceneTimeline);
			return;
		}
		try {
			String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), image.getPath(), image.getName(), text);
			if (uri == null)
				throw new FileNotFoundException(image.getPath());
			send(platform, new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
					.putExtra(Intent.EXTRA_TEXT, text));
		} catch (FileNotFoundException e) {
			DialogHelper.showToast(context, "发送失败！请确认SD卡是否可用。");
		}
	}

	void shareText(int platform, String text) {
		if (platform == 1)
			new WeChatShare(context).shareText(text, SendMessageToWX.Req.WXSceneTimeline);
		else
			send(platform, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
	}

	private void send(int platform, Intent intent) {
		try {
			context.startActivity(intent.setPackage(PACKAGES[platform]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			DialogHelper.showToast(context, "分享失败！");
		}
	}
}
