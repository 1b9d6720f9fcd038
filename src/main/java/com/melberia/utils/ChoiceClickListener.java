/*
 * Handles the bottom button of an item list. It dismisses ActionDialog.currentDialog first, then
 * passes the clicked button's text to listener only when one was given; v must be a Button for the
 * cast.
 */
package com.melberia.utils;

import android.view.View;
import android.widget.Button;

/**
 * 对话框按钮条目点击事件监听
 * @see com.melberia.utils.ActionDialog#showItemList(android.content.Context, String, String[], com.melberia.utils.ItemSelectListener)
 */
final class ChoiceClickListener implements android.view.View.OnClickListener {
	private final ItemSelectListener listener;
	
	ChoiceClickListener(ItemSelectListener listener){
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
