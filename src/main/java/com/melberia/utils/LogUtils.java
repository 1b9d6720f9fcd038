package com.melberia.utils;

import android.content.Context;

/**
 * Log calls of the location, push and storage code. The messages are built by the callers and
 * dropped: nothing is logged.
 */
public final class LogUtils {
	public static void log() {
	}

	public static void logError() {
	}

	public static void showToast(Context context, String message) {
		DialogHelper.showToast(context, message);
	}
}
