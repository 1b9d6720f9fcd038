/*
 * Closes whichever dialog ActionDialog.currentDialog holds, with no callback; it serves as the
 * cancel button.
 */
package com.melberia.utils;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		ActionDialog.currentDialog.dismiss();
	}
}
