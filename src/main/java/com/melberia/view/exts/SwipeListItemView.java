package com.melberia.view.exts;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.melberia.vcaidan.R;

/**
 * Swipe-to-reveal list row. The content holds left_holder (as wide as the row) and right_holder
 * (the action that a left swipe reveals). ListViewCompat feeds it the list's touches.
 */
public class SwipeListItemView extends FrameLayout {
	/** 0 closed, 1 moving, 2 open. */
	public int slideState;
	private final Scroller scroller;
	private SlideListener slideListener;
	private View holder;
	private int lastX;
	private int lastY;

	public SwipeListItemView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public void setContentView(View view) {
		removeAllViews();
		addView(view);
		holder = view.findViewById(R.id.right_holder);
	}

	public void setOnSlideListener(SlideListener listener) {
		slideListener = listener;
	}

	public boolean isSwipeable() {
		return holderWidth() > 0;
	}

	public boolean isAnimating() {
		return !scroller.isFinished();
	}

	/** Closes at once, without animation or notice. */
	public void reset() {
		scroller.abortAnimation();
		scrollTo(0, 0);
		slideState = 0;
	}

	public void close() {
		smoothScrollTo(0);
		setSlideState(0);
	}

	/** One touch event of the list, in list coordinates. */
	void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			setSlideState(1);
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = x - lastX;
			// Mostly vertical moves belong to the list.
			if (isSwipeable() && Math.abs(dx) >= Math.abs(y - lastY) * 2) {
				scrollTo(Math.max(0, Math.min(holderWidth(), getScrollX() - dx)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Opens when more than a quarter of the action shows.
			boolean open = isSwipeable() && getScrollX() * 4 > holderWidth();
			smoothScrollTo(open ? holderWidth() : 0);
			setSlideState(open ? 2 : 0);
			break;
		}
		lastX = x;
		lastY = y;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The conversation fills the row; the action lies past its right edge.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		View content = getChildAt(0);
		if (content != null && holder != null) {
			content.findViewById(R.id.left_holder).getLayoutParams().width = width;
			content.getLayoutParams().width = width + holderWidth();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	private int holderWidth() {
		return holder == null ? 0 : holder.getLayoutParams().width;
	}

	private void smoothScrollTo(int x) {
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
		invalidate();
	}

	private void setSlideState(int state) {
		slideState = state;
		if (slideListener != null) {
			slideListener.onSlideStateChanged(this, state);
		}
	}
}
