/*
 * On click, dismisses the popup window if one was supplied, then stores true under "isClickScan"
 * through CommonUtils.putBoolean. The flag is set even when the popup is null.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;
import android.widget.PopupWindow;

import com.melberia.utils.CommonUtils;

final class PopupDismissListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
    final MainActivity activity;

    PopupDismissListener(MainActivity mainactivity, PopupWindow popupwindow) {
        activity = mainactivity;
        popupWindow = popupwindow;
    }

    @Override
    public final void onClick(View view) {
    	if (popupWindow != null) {
    		popupWindow.dismiss();
    	}
    	CommonUtils.putBoolean(activity.context, "isClickScan", true);
    }
}
