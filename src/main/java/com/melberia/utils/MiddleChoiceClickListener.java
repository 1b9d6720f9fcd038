/*
 * Behaves like ChoiceClickListener for the non-last buttons: it dismisses the dialog, then reports
 * the button text to listener if listener is not null.
 */
package com.melberia.utils;

import android.view.View;
import android.widget.Button;

final class MiddleChoiceClickListener implements View.OnClickListener {
	private final ItemSelectListener listener;

	MiddleChoiceClickListener(ItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {

		ActionDialog.currentDialog.dismiss();
		if(listener!=null){
			listener.onItemSelected(((Button)v).getText().toString());
		}
	}
}
