/*
 * Closes the date picker's dialog when the cancel button is tapped, reading it from the helper at
 * tap time.
 */
package com.melberia.utils;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{

	final DatePickerHelper owner;
	
	CancelClickListener(DatePickerHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
	}
}
