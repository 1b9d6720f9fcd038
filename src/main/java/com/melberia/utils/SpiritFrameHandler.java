/*
 * Runs the sprite animation on the handler's thread. Message 0 cuts the current frame from the
 * horizontal strip in SpiritWindow.spiritState, shows it and queues the next frame after
 * frameDelay. At the end of the strip it hides the sprite and restarts the cycle about 4.9 s
 * later. Message 1 drops pending frames and the stored thread and runnable.
 */
package com.melberia.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class SpiritFrameHandler implements Handler.Callback {
	@Override
	public final boolean handleMessage(final Message msg) {
		boolean succ = false;
		switch (msg.what) {
		case 0:
			final Bitmap bitmap = Bitmap.createBitmap(SpiritWindow.spiritState.bitmap,
                    SpiritWindow.spiritState.frameIndex * SpiritWindow.spiritState.frameWidth, 0,
                    SpiritWindow.spiritState.frameWidth, SpiritWindow.spiritState.frameHeight);//位图剪切
			SpiritWindow.spiritState.imageView.setImageBitmap(bitmap);

            SpiritWindow.spiritState.frameIndex += 1;//计算第几帧

            // Stops once the next frame would not fit: with 38 frames of width w the loop ends
            // when frameIndex reaches 38, after all 38 have been shown.
            if ((SpiritWindow.spiritState.frameIndex + 1) * SpiritWindow.spiritState.frameWidth > SpiritWindow.spiritState.bitmap
					.getWidth()) {//判断精灵是否做完一个动画
                SpiritWindow.spiritState.frameIndex = 0;
				SpiritWindow.hideSpirit(SpiritWindow.spiritState.context);
				// Hiding sends message 1, which clears queued frames; SpiritRestartRunnable then
				// queues frame 0 again after the pause.
				new Handler().postDelayed(new SpiritRestartRunnable(this), 4870l);//稍后重新启动动画
			} else {
                SpiritWindow.handler.sendEmptyMessageDelayed(0, SpiritWindow.spiritState.frameDelay);
			}
			break;
		case 1:
			DialogHelper.placeholder();//打印信息
            // Removing queued message 0 is what stops the frame loop.
            SpiritWindow.handler.removeMessages(0);//清空事件队列
			if (SpiritWindow.spiritThread != null) {
				// 释放资源
				SpiritWindow.spiritThread = null; 
			}
			if (SpiritWindow.spiritRunnable != null) {
				// 释放资源
				SpiritWindow.spiritRunnable = null;
			}  
			break;
		}
		return succ;
	}
}
