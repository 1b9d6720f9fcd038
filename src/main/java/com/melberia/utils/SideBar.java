/*
 * Vertical index that draws A to Z and # in equal bands. On touch it maps the finger's y position
 * to a band, reports each new letter to a listener and shows it in an optional TextView. The
 * chosen index is reset to -1 on release, which also hides the TextView and clears the background.
 * onDraw highlights the chosen letter.
 */
package com.melberia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melberia.vcaidan.R;

public class SideBar extends View {

	private Paint paint = new Paint();

	private TextView mTextDialog;

    public static String mLetters[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private int choose = -1;

	private OnLetterChangedListener onLetterChangedListener;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnLetterChangedListener listener = onLetterChangedListener;

		cv_placeholder:
		{
		}
		// The band is y divided by the view height times 27: on a 540-pixel view, y 100 gives 5,
		// the letter F. Values outside 0 to 26, e.g. from below the view, are ignored further
		// down. A touch slightly above the top truncates to 0.
		final int c = (int) (y / getHeight() * mLetters.length);

		// The view's context must be an Activity, since it is cast here on every touch and again
		// on every draw.
		CommonUtils.initialize((Activity) getContext());

		switch (action) {
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// Only a change of band notifies, so moving within one letter fires the listener once.
			// Every action other than up sets the highlighted background.
			if (oldChoose != c) {
				if (c >= 0 && c < mLetters.length) {
					if (listener != null) {
						listener.onLetterChanged(mLetters[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(mLetters[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}

					choose = c;
					invalidate();
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CommonUtils.initialize((Activity) getContext());
		super.onDraw(canvas);
		final int height = getHeight();
		final int width = getWidth();
		final int singleHeight = height / mLetters.length;

		for (int i = 0; i < mLetters.length; i++) {
			final Paint paint = this.paint;

			paint.setColor(Color.rgb(33, 65, 98)); // 颜色
			paint.setTypeface(Typeface.DEFAULT_BOLD); /*从这得到字体*/
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			if (i == choose) {
				paint.setColor(Color.parseColor("#2BA84A")); // 颜色
				paint.setFakeBoldText(true); // 加粗
			}

			float xPos = width / 2 - paint.measureText(mLetters[i]) / 2.0f;
			// Each baseline sits at the bottom of its band; singleHeight uses integer division, so
			// a 550-pixel view gets 20-pixel bands and 10 pixels left unused.
			float yPos = singleHeight * i + singleHeight;

			canvas.drawText(mLetters[i], xPos, yPos, paint);
			// reset clears the highlight colour and fake bold, so every letter starts from the
			// defaults that the loop reapplies.
			paint.reset(); // 重置
		}
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterChangedListener onLetterChangedListener) {
		this.onLetterChangedListener = onLetterChangedListener;
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}
}
