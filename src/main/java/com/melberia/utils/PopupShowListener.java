/*
 * Called by PopupHelper.show after each display, with the helper, the anchor and the content view.
 */
package com.melberia.utils;

import android.view.View;

public interface PopupShowListener {
	void onPopupShow(PopupHelper popup, View attachedOn, View popupView);
}
