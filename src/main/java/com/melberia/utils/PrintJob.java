package com.melberia.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.melberia.model.OrderInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

/**
 * One print of an order to a network printer on port 9100. Connecting and printing run on one
 * worker thread; results and toasts go back to the main looper.
 */
public final class PrintJob {

	Context context;
	OrderInfo order;
	ArrayList dishes;
	ArrayList extraDishes;

	Socket socket;
	InputStream input;
	PrintWriter writer;

	// 打印机状态
	boolean coverOpen;
	boolean outOfPaper;
	boolean cutterError;
	boolean overheated;
	boolean offline;
	boolean otherError = false;

	Handler resultHandler;
	Handler printHandler;
	private static HandlerThread printThread;
	double totalPrice;
	double totalQuantity;

	int port = 9100;

	private final int msgPrinterStatus;
	boolean printing = false;

	/**
	 * The first list holds the dishes and the second the extra dishes; a null or empty list leaves
	 * its field null.
	 */
	public PrintJob(Context context, OrderInfo order, ArrayList... dishes) {

		// Same value PrintJobCallback checks in msg.what to start printing.
		msgPrinterStatus = 100;

		this.context = context;
		this.order = order;

		if (dishes != null && dishes.length > 0 && dishes[0] != null && dishes[0].size() > 0) {

			this.dishes = dishes[0];
		}

		if (dishes != null && dishes.length > 1 && dishes[1] != null && dishes[1].size() > 0) {

			this.extraDishes = dishes[1];
		}

		AppUtil.getCachedConfig(this.context);
	}

	/** 关闭与打印机的连接 */
	static void closeConnection(PrintJob job) {

		// Closes input, then writer, then socket; an exception skips the rest.
		try {

			if (job.input != null) {

				job.input.close();
			}
			if (job.writer != null) {

				job.writer.close();
			}
			if (job.socket != null) {

				job.socket.close();
			}
		}
		catch (IOException e) {

			e.printStackTrace();
		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	public final void startPrint() {

		// 打印账单
		if (AppUtil.cachedConfig != null) {

			// Results are handled on the main looper so the callback can show toasts; the socket
			// work (connect, then what 100) runs on the worker thread.
			PrintJobCallback callback = new PrintJobCallback(this);
			resultHandler = new Handler(context.getMainLooper(), callback);
			if (printThread == null) {

				printThread = new HandlerThread("printer");
				printThread.start();
			}
			printHandler = new Handler(printThread.getLooper(), callback);

			if (!CommonUtils.isEmpty(AppUtil.cachedConfig.address)) {

				if (AppUtil.cachedConfig != null) {

					printHandler.post(new ConnectRunnable(this));
				}
			}
			else {

				DialogHelper.showToast(context, "检测到未设置打印机！请先设置打印机信息");
			}
		}
	}

	final void sendResult(boolean result, String err) {

		// what stays 0, so the callback treats this as a result, not the print trigger.
		Message msg = new Message();
		Bundle bd = new Bundle(); // 用来存放发送的消息、字符串
		bd.putBoolean("result", result);
		bd.putString("err", err);
		msg.setData(bd);
		resultHandler.sendMessage(msg);
	}
}
