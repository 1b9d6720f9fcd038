package com.melberia.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Runs on the print worker thread: connects the job to the configured printer and reads its state with
 * the ESC/POS real-time status requests DLE EOT 2 (offline cause) and DLE EOT 3 (error cause).
 * A job with an order then prints (what 100); a job without one only checks the printer and
 * reports its state.
 */
final class ConnectRunnable implements Runnable {
	private final PrintJob job;

	ConnectRunnable(PrintJob job) {
		this.job = job;
	}

	@Override
	public final void run() {
		boolean connected = false;
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(AppUtil.cachedConfig.address, job.port), 5000);
			connected = true;
			socket.setSoTimeout(3000);
			job.socket = socket;
			job.input = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			job.writer = new PrintWriter(new OutputStreamWriter(out, "GBK"));
			out.write(new byte[] { 16, 4, 2 });
			int offlineCause = Math.max(job.input.read(), 0);
			out.write(new byte[] { 16, 4, 3 });
			int errorCause = Math.max(job.input.read(), 0);
			job.coverOpen = (offlineCause & 4) != 0;
			job.outOfPaper = (offlineCause & 32) != 0;
			job.cutterError = (errorCause & 8) != 0;
			job.otherError = (errorCause & 32) != 0;
			job.overheated = (errorCause & 64) != 0;
		} catch (SocketTimeoutException e) {
			// A printer that does not answer the status requests is taken as ready.
			if (!connected)
				job.offline = true;
		} catch (IOException e) {
			job.offline = true;
		}
		if (job.order == null)
			job.sendResult(false, null);
		else
			job.printHandler.sendEmptyMessage(100);
	}
}
