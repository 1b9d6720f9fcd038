/*
 * Dismiss listener that DialogHelper.showLoadingDialog attaches to each loading dialog. On
 * dismissal it sends the MSG_ShowScanView broadcast through CommonUtils only when scanViewPending
 * is true.
 */
package com.melberia.utils;

import android.content.Context;
import android.content.DialogInterface;

final class ScanViewDismissListener implements DialogInterface.OnDismissListener {
	private final Context context;
	private final boolean scanViewPending = false;

	ScanViewDismissListener(Context context) {
        this.context = context;
    }

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		if (this.scanViewPending)
			CommonUtils.sendBroadcast(this.context, "MSG_ShowScanView");
	}
}
