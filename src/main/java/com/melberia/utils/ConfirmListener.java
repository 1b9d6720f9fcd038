/*
 * Callback run after the user presses the confirm dialog's enter button.
 */
package com.melberia.utils;

/**
 * 只有确认时的监听器
 */
public interface ConfirmListener {
	void onConfirm();
}
