/*
 * Dismisses the popup on any click on its content view; dismissOnClick is always true, since only
 * the constructor sets it.
 */
package com.melberia.utils;

import android.view.View;

final class PopupContentClickListener implements View.OnClickListener {
	final PopupHelper popup;
	private final boolean dismissOnClick;

	PopupContentClickListener(PopupHelper popup) {
		super();
		this.popup = popup;
		dismissOnClick = true;
	}

	@Override
	public final void onClick(View v) {
		if (dismissOnClick) {
			popup.dismiss();
		}
	}
}
