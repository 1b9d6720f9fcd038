/*
 * ScrollView that, after setReboundViews supplies an image's layout params and base bottom margin,
 * moves that image on a downward drag. The bottom margin follows a third of the drag distance. On
 * release it starts a ReboundRunnable on a new thread. The handler, created on the thread that
 * builds the view, hands posted messages to ReboundCallback.
 */
package com.melberia.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
	private Context context;

	private int lastY;
	private int downY;
	private int upY;
	private int moveY;

	private boolean pulling = false;
	private boolean configured = false;

	private LinearLayout.LayoutParams layoutParams;
	private ImageView imageView;
	int baseMargin;
	int dragDistance;

	Handler handler = new Handler(new ReboundCallback(this));

	final void setMargin(int margin) {
		layoutParams.setMargins(0, 0, 0, margin);
		imageView.setLayoutParams(layoutParams);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void setReboundViews(LinearLayout.LayoutParams layoutParams, ImageView imageView, int baseMargin) {
		this.configured = true;
		this.layoutParams = layoutParams;
		this.imageView = imageView;
		this.baseMargin = baseMargin;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The normal scroll handling runs first and its result is returned unchanged; the rebound
		// logic only adds to it.
		boolean handled = super.onTouchEvent(event);
		if (configured) {
			switch (event.getAction()) {
				//按下
				case MotionEvent.ACTION_DOWN:
					downY = (int) event.getY();
					break;
				//移动
				case MotionEvent.ACTION_MOVE:
					moveY = (int) event.getY();
					dragDistance += moveY - lastY;
					if (!pulling) {
						// The first move after a release discards its delta, because lastY still
						// holds the previous gesture; that move only records lastY.
						dragDistance = 0;
					}

					if (dragDistance >= 0){
						// The margin is applied only while it stays at or below zero. With base
						// -300, a 600-pixel drag gives -300 + 200 = -100. A 960-pixel drag gives
						// 20 and is ignored.
						boolean marginValid = (this.baseMargin + (dragDistance / 3)) <= 0 ? true : false;
						if (marginValid && pulling) {
							int margin = this.baseMargin + (dragDistance / 3);
							setMargin(margin);
						}
						pulling = true;
						lastY = moveY;
					}
					break;
				//松开
				case MotionEvent.ACTION_UP:
					upY = (int) event.getY();
					pulling = false;
					Thread th = new Thread(new ReboundRunnable(this));    //实例化线程类
					th.start();
					break;
			}
		}
		return handled;
	}
}
