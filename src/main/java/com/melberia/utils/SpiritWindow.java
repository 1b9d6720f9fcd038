/*
 * Floating view that shows an animated sprite. The constructor inflates the layout, records the
 * sprite size and wires the tap handler. setCusSpirit loads a 38-frame strip into the shared
 * SpiritState and starts the frame loop. hideSpirit stops the loop through message 1 and
 * broadcasts the removal. All animation state is static, so one sprite runs per process.
 */
package com.melberia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melberia.vcaidan.R;

public final class SpiritWindow extends LinearLayout {
	private static View spiritView;//精灵的View
	private ImageView clickMeImage;

	public static int spiritWidth;
	public static int spiritHeight;

	/**
	 * Handler(Callback) binds to the Looper of the thread that loads this class, and frame
	 * messages are handled there.
	 */
	static Handler handler = new Handler(new SpiritFrameHandler());
	
	public SpiritWindow(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// spiritView is static; setCusSpirit reads the image from it, so a SpiritWindow must be
		// constructed first.
		spiritView = inflater.inflate(R.layout.float_window_spirit, this);
		View view = findViewById(R.id.clickme_layout);
		spiritWidth = view.getLayoutParams().width;
		spiritHeight = view.getLayoutParams().height;
		clickMeImage = (ImageView) findViewById(R.id.clickme);
		clickMeImage.setOnClickListener(new SpiritClickListener(this, context));
	}

	static Thread spiritThread = null;
	static Runnable spiritRunnable = null;
	static SpiritState spiritState;//精灵的状态
	public static void hideSpirit(Context context) {//隐藏精灵
		handler.sendEmptyMessage(1);
		CommonUtils.sendBroadcast(context, "MSG_didRemoveSpirit");
	}

	public static void setCusSpirit(Activity context) {
		if (handler==null) return;
		

		// A queued frame message means the animation is already running, so the call returns
		// without resetting it.
		if (handler.hasMessages(0))
			return;//消息对列有消息
		if (spiritState==null) spiritState = new SpiritState();
		spiritState.imageView = (ImageView) spiritView
				.findViewById(R.id.clickme);
		// 精灵动画图横向排列38帧
		Bitmap remoteBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.cusspirit);
		spiritState.bitmap = remoteBitmap;
		// The strip is split into 38 equal frames: a 3800 px wide image gives frames 100 px wide.
		spiritState.frameWidth = spiritState.bitmap.getWidth() / 38;
		spiritState.frameHeight = spiritState.bitmap.getHeight();
		spiritState.frameIndex = 0;
		spiritState.frameDelay = 130;//每帧显示的间隔(毫秒)
		spiritState.context = context;
		spiritRunnable = new SpiritTickRunnable();
		// The thread only sends the first message; every frame after that is drawn by
		// SpiritFrameHandler.
		spiritThread = new Thread(spiritRunnable);
		spiritThread.start();
	}
}
