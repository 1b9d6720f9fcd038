/*
 * Click listener that dismisses the given PopupHelper; nothing happens if its window was never
 * created.
 */
package com.melberia.utils;

import android.view.View;

public final class PopupCloseListener implements View.OnClickListener {
	final PopupHelper popup;

	public PopupCloseListener(PopupHelper popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		popup.dismiss();
	}
}
