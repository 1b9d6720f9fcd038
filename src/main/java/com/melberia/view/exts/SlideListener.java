package com.melberia.view.exts;

import android.view.View;

/**
 * Told when a swipe row changes state: 0 closed, 1 moving, 2 open.
 */
public interface SlideListener {
	void onSlideStateChanged(View view, int state);
}
