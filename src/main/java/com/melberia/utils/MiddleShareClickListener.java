/*
 * Serves the share rows other than the last. It dismisses ActionDialog.currentDialog, then hands
 * listener, which is not null-checked, the label in the row's item_share view.
 */
package com.melberia.utils;

import android.view.View;
import android.widget.TextView;

import com.melberia.vcaidan.R;

final class MiddleShareClickListener implements View.OnClickListener {
	private final ItemSelectListener listener;
	
	MiddleShareClickListener(ItemSelectListener listener){
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		ActionDialog.currentDialog.dismiss();
		listener.onItemSelected(((TextView)v.findViewById(R.id.item_share)).getText().toString());
	}
}
