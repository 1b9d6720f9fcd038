/*
 * Click listener that finishes the given activity; setBackArrowButton attaches it to the
 * back-arrow button.
 */
package com.melberia.utils;

import android.app.Activity;
import android.view.View;

final class BackArrowFinishListener implements View.OnClickListener {
	private final Activity activity;

	BackArrowFinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
