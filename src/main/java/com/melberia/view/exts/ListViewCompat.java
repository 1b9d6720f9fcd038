package com.melberia.view.exts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.melberia.model.ChatMessage;

/**
 * ListView whose rows are swipe rows: each touch gesture also goes to the row it started on.
 */
public class ListViewCompat extends ListView {
	private SwipeListItemView touchedRow;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Header rows and empty space hold no message.
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			Object item = position == INVALID_POSITION ? null : getItemAtPosition(position);
			touchedRow = item instanceof ChatMessage ? ((ChatMessage) item).itemView : null;
		}
		if (touchedRow != null) {
			touchedRow.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
