package com.melberia.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.melberia.model.WeChatConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Shares a text or an image file to WeChat through its SDK, to a chat (session) or to moments
 * (timeline).
 */
public final class WeChatShare {
	private final IWXAPI api;

	public WeChatShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, WeChatConfig.appId, true);
		api.registerApp(WeChatConfig.appId);
	}

	public boolean isInstalled() {
		return api.isWXAppInstalled();
	}

	public void shareToSession(File image) {
		shareImage(image, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareToTimeline(File image) {
		shareImage(image, SendMessageToWX.Req.WXSceneTimeline);
	}

	public void shareText(String text) {
		shareText(text, SendMessageToWX.Req.WXSceneSession);
	}

	void shareText(String text, int scene) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		msg.description = text;
		send(msg, scene);
	}

	/**
	 * The image goes as data, since WeChat may not read the app's files; a 150 px wide copy is
	 * the thumbnail. An unreadable file shares nothing.
	 */
	void shareImage(File image, int scene) {
		Bitmap bitmap = BitmapUtil.loadSampledBitmap(image.getPath());
		if (bitmap == null)
			return;
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
		ByteArrayOutputStream thumb = new ByteArrayOutputStream();
		Bitmap.createScaledBitmap(bitmap, 150, Math.max(1, 150 * bitmap.getHeight() / bitmap.getWidth()), true)
				.compress(Bitmap.CompressFormat.JPEG, 80, thumb);
		msg.thumbData = thumb.toByteArray();
		send(msg, scene);
	}

	private void send(WXMediaMessage msg, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
