/*
 * Dismisses the current ActionDialog, then calls onConfirm when a listener was supplied, so a null
 * callback just closes the dialog.
 */
package com.melberia.utils;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	private final ConfirmListener listener;

	ConfirmClickListener(ConfirmListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		ActionDialog.currentDialog.dismiss();
		if(listener!=null){
			listener.onConfirm();
		}
	}
}
