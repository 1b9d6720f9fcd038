/*
 * Click handler that closes the AboutActivity passed to its constructor by calling finish on it,
 * whichever view was clicked.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

final class AboutFinishClickListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutFinishClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.finish();
	}
}
