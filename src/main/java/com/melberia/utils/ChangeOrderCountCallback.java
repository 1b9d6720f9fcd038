package com.melberia.utils;

import android.content.Intent;

import com.melberia.model.ApiResponse;

/**
 * After the server has counted a print of the job's order, tells the order screens the new count
 * (MSG_ChangeOrderPrintCountForHotel, extra printCount).
 */
final class ChangeOrderCountCallback implements RequestListener {
	private final PrintJob job;

	ChangeOrderCountCallback(PrintJob job) {
		this.job = job;
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		if (response.success)
			CommonUtils.sendBroadcast(job.context,
					new Intent().putExtra("printCount", ++job.order.printCount), "MSG_ChangeOrderPrintCountForHotel");
	}

	@Override
	public final void onError(String text) {
	}
}
