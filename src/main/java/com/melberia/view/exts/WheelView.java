package com.melberia.view.exts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical number wheel of DatePickerHelper: a drag or fling turns it and it settles on the
 * nearest item. The centre item, between two lines, is the current one; a cyclic wheel wraps
 * around. Listeners hear every change of the current item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	/** Text size in px of the centre item; the others are drawn at three quarters of it. */
	public int textSize;
	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	/** How far (px) the items are drawn below their rest place; kept within half an item. */
	private float offset;
	private int flingY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Scroller scroller;
	private final GestureDetector detector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = context.getResources().getDimensionPixelSize(R.dimen.time_selector);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new TurnListener());
	}

	/** The current item is kept, or clamped to the new adapter's last item (31 → 28 days). */
	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(Math.min(currentItem, adapter.getItemsCount() - 1));
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index out of range wraps on a cyclic wheel and is clamped on another. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count > 0) {
			index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
			if (index != currentItem) {
				currentItem = index;
				for (OnWheelChangedListener listener : listeners)
					listener.onChanged(index);
			}
		}
		invalidate();
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int itemHeight() {
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	/** Moves the items down by dy px, stepping the current item back once per item height. */
	private void turn(float dy) {
		offset += dy;
		int steps = Math.round(offset / itemHeight());
		offset -= steps * itemHeight();
		setCurrentItem(currentItem - steps);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A release without a fling settles on the current item.
		if (!detector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			offset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			turn(scroller.getCurrY() - flingY);
			flingY = scroller.getCurrY();
			if (scroller.isFinished())
				offset = 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		int h = itemHeight();
		int count = adapter.getItemsCount();
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = (index % count + count) % count;
			else if (index < 0 || index >= count)
				continue;
			paint.setTextSize(i == 0 ? textSize : textSize * 0.75f);
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float y = getHeight() / 2f + i * h + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, (getHeight() - h) / 2f, getWidth(), (getHeight() - h) / 2f, paint);
		canvas.drawLine(0, (getHeight() + h) / 2f, getWidth(), (getHeight() + h) / 2f, paint);
	}

	/** Drags turn the wheel at once; a fling turns it through the scroller. */
	private final class TurnListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			turn(-distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			flingY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -1000000, 1000000);
			invalidate();
			return true;
		}
	}
}
