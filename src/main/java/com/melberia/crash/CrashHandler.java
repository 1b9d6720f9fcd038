/*
 * Installs a process-wide handler for uncaught exceptions. It shows a toast, gathers the app
 * version and the fields of android.os.Build into a map, and writes those entries plus the stack
 * trace to a timestamped text file on external storage. There is one eagerly built instance, and
 * init must be called with a Context before a crash, because uncaughtException uses that context
 * for the toast and the package lookup. After saving, it waits three seconds and kills its own
 * process. The previously installed handler is called only when the throwable is null.
 */
package com.melberia.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** ☆ 异常处理类 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance = new CrashHandler();
	/**
	 * Shared between collection in uncaughtException and writing in saveCrashInfoToFile; it is
	 * never cleared, and a repeated key overwrites its old value.
	 */
	private Map infos = new HashMap();
	/**
	 * The file name has one-second resolution, so a crash in the same second as an earlier one
	 * reuses the name, and the new FileOutputStream overwrites that file.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/** 把收集的信息和异常堆栈写入文件，返回文件名，失败时返回 null */
	private String saveCrashInfoToFile(Throwable th) {
		// Header lines come first, one key=value per line, in the HashMap's iteration order, which
		// is unspecified.
		StringBuffer stringBuffer = new StringBuffer();
		for (Map.Entry entry : (Set<Map.Entry>) this.infos.entrySet()) {
			String key = (String) entry.getKey();
			stringBuffer.append(new StringBuilder(String.valueOf(key)).append("=").append((String) entry.getValue()).append("\n").toString());
		}
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		th.printStackTrace(printWriter);
		for (Throwable cause = th.getCause(); cause != null; cause = cause.getCause()) {
			cause.printStackTrace(printWriter);
		}
		printWriter.close();
		stringBuffer.append(stringWriter.toString());
		String fileName;
		try {
			long currentTimeMillis = System.currentTimeMillis();
			fileName = "vCrash_" + this.formatter.format(new Date()) + ".txt";
			// When external storage is not mounted, nothing is written but the file name is still
			// returned; null comes back only when an exception is thrown.
			if (Environment.getExternalStorageState().equals("mounted")) {
				File file = new File(CommonUtils.storageDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The path is plain concatenation, so CommonUtils.storageDir must already end with
				// a separator for the file to land inside the directory created above.
				FileOutputStream fileOutputStream = new FileOutputStream(CommonUtils.storageDir + fileName);
				try {
					fileOutputStream.write(stringBuffer.toString().getBytes());
				} finally {
					fileOutputStream.close();
				}
			}
		} catch (Exception e3) {
			String message = "an error occured while writing file..." + e3;
			DialogHelper.placeholder();
			fileName = null;
		}
		return fileName;
	}

	public final void init(Context context) {
		this.context = context;
		// The current default handler is saved before this one replaces it, so it can still be
		// delegated to later.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable th) {
		// Stays true for every non-null throwable, so the saved handler is reached only for a null
		// one.
		boolean handled = true;
		if (th != null) {
			new ToastThread(this).start();
			Context appContext = this.context;
			try {
				PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 1);
				if (packageInfo != null) {
					String versionName = packageInfo.versionName != null ? packageInfo.versionName : "null";
					String versionCode = new StringBuilder(String.valueOf(packageInfo.versionCode)).toString();
					this.infos.put("versionName", versionName);
					this.infos.put("versionCode", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("CrashHandler", "an error occured when collect package info", e);
			}
			// Each field is read on its own, so a field that cannot be read is logged and skipped
			// without stopping the rest.
			for (Field field : Build.class.getDeclaredFields()) {
				try {
					field.setAccessible(true);
					this.infos.put(field.getName(), field.get(null).toString());
					Log.d("CrashHandler", new StringBuilder(String.valueOf(field.getName())).append(" : ").append(field.get(null)).toString());
				} catch (Exception e2) {
					Log.e("CrashHandler", "an error occured when collect crash info", e2);
				}
			}
			saveCrashInfoToFile(th);
		} else {
			handled = false;
		}
		if (!handled && this.defaultHandler != null) {
			this.defaultHandler.uncaughtException(thread, th);
			return;
		}
		try {
			// The pause gives the toast thread time to show its message before the process is
			// killed.
			Thread.sleep(3000);
		} catch (InterruptedException e4) {
			String message = "error : " + e4;
			DialogHelper.placeholder();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
