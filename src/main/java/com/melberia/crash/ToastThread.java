/*
 * Shows the crash toast on a thread given its own Looper, which Toast requires; loop() blocks, so
 * exit runs only after that looper quits.
 */
package com.melberia.crash;

import android.os.Looper;
import android.widget.Toast;

final class ToastThread extends Thread {
	final CrashHandler crashHandler;

	ToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		Toast.makeText(this.crashHandler.context, "很抱歉，程序正在开小差...", Toast.LENGTH_LONG).show();
		Looper.loop();
		System.exit(0);
	}
}
