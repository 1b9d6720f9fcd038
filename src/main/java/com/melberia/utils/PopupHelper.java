/*
 * Shows a full-screen PopupWindow at the bottom of the anchor's window, inflating layoutId once on
 * the first show and reusing that window and content view afterwards. Each show reapplies outside
 * touch, the animation style and the background, then calls the listener so the caller can fill in
 * or wire up the content. Any click on the content view dismisses the popup.
 */
package com.melberia.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melberia.vcaidan.R;

public final class PopupHelper {
	public PopupWindow popupWindow;
	public LayoutInflater inflater;
	public PopupShowListener listener;
	public int layoutId;
	public View contentView;

	public PopupHelper(LayoutInflater inflater, int layoutId, PopupShowListener listener) {
		this.inflater = inflater;
		this.layoutId = layoutId;
		this.listener = listener;
	}

	public final void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public final void show(View v) {
		// Inflation happens only once, so changing layoutId or inflater after the first show does
		// not change the content.
		if (popupWindow == null) {
			contentView = inflater.inflate(layoutId, null);
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			contentView.setOnClickListener(new PopupContentClickListener(this));
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimTop);
		popupWindow.setBackgroundDrawable(new ColorDrawable(inflater.getContext().getResources().getColor(R.color.result_view)));
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		if (listener != null) {
			listener.onPopupShow(this, v, contentView);
		}
	}
}
