/*
 * Click handler that dismisses whichever dialog DialogHelper's static field holds at the moment of
 * the click.
 */
package com.melberia.utils;

import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		DialogHelper.dialog.dismiss();
	}
}
