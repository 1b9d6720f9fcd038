/*
 * Launch screen that checks for an app update and then routes on. When the internal file read has
 * empty content, StartSplashRunnable is posted; otherwise WelcomeDelayedRunnable is. onCreate
 * first clears leftovers from a recent update install, starts push and sets default
 * message-warning flags. It then either sends a GetLastVersion request answered through
 * UpdateCheckListener or, when offline or while a download runs, schedules navigation after one
 * second. enterMain stores default settings on first run, caches them in AppUtil.cachedSetting for
 * receivers such as LocationChangeReceiver, and opens the main screen for the user's type.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.baidu.android.pushservice.PushManager;
import com.baidu.exts.Utils;
import com.melberia.dao.UserSettingDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.AppVersion;
import com.melberia.model.BookingStatus;
import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.NetworkUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.hotel.HotelMainActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Welcome extends BaseActivity{
	
	/**
	 * Latest version info; startUpdateDownload reads its url and verName, so it must be set before
	 * that call.
	 */
	AppVersion settings = null;
	
	Timer timer;
	TimerTask timerTask;
	/**
	 * Delay of 0 ms used by proceedToMain, so an answered check adds no wait before the first-use
	 * splash.
	 */
	private final int initialStage = 0;
	Dialog dialog;
	private final int splashDelay = 2000;
	boolean ready = false;
	HttpPostTask updateTask;
	
	/**
	 * Cancels any pending timer and timer task, then posts the next step on a Handler. When the
	 * read file's content is empty, the splash runnable is posted after delay ms, with -1 meaning
	 * 0. Otherwise WelcomeDelayedRunnable is posted after a fixed 500 ms and delay is ignored.
	 */
	final void scheduleNavigation(int delay) {
		if (timer != null) {
			timer.cancel();
		}
		
		if (timerTask != null) {
			timerTask.cancel();
		}
		
		boolean firstUse = com.melberia.utils.CommonUtils.isEmpty(FileUtils.readInternalFile(context, "read"));
		if(firstUse) {
			// Example: startUpdateDownload passes -1, so the splash is posted at once;
			// proceedToSplash passes 2000, so it waits two seconds.
			new Handler().postDelayed(new StartSplashRunnable(this), delay == -1 ? 0 : delay);
		}else {
			new Handler().postDelayed(new WelcomeDelayedRunnable(this),500);
		}
	}
	
	/** After a failed or timed-out check: the welcome screen stays a moment longer. */
	void proceedToSplash() {
		scheduleNavigation(splashDelay);
	}

	/** After an answered check (up to date, or the user chose "later"). */
	void proceedToMain() {
		scheduleNavigation(initialStage);
	}

	/**
	 * 清理临时安装包，没有本地设置时保存默认设置，再按登录用户类型进入主页面
	 */
	void enterMain() {
		// downloadDir and _temp.apk are joined as a plain string, so any separator must come from
		// the directory string.
		File file = new File(CommonUtils.downloadDir + "_temp.apk");
		if (file.exists()) {
			file.delete();
		}
		BookingStatus setting = UserSettingDao.getUserSetting(context);
		// Defaults are written only when no setting is stored, so user choices are kept, and
		// initDefaultSettings runs only in that case.
		if (setting == null) {
			setting = new BookingStatus();
			// Default values: count 2000, limit 440100 and level -1. LocationChangeReceiver later
			// passes limit to the city lookup when the setting location is in use.
			setting.count = 2000;
			setting.limit = 440100;
			setting.enabled = true;
			setting.checked = true;
			setting.level = -1;
			UserSettingDao.insertUserSetting(context, setting);
			CommonUtils.initDefaultSettings(context);
		}
		// Cached globally so that LocationChangeReceiver can read it.
		AppUtil.cachedSetting = setting;
		LoginSession session = AppUtil.getCurrentUser(context);
		if (session != null) {
			String log = "Welcome页面tokenModel = " + session.toString() + "tokenModel.UserType:" + session.userType;
			DialogHelper.placeholder();
		}
		Intent intent;
		// userType 1 opens HotelMainActivity; no session, or any other type, opens MainActivity.
		if (session != null && session.userType == 1) {
			intent = new Intent(context, HotelMainActivity.class);
		} else {
			intent = new Intent(context, MainActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	void startUpdateDownload() {
		// Set before the download starts, so a relaunched Welcome skips the update check while the
		// flag is true (see onCreate).
		AppUtil.updateDownloading = true;
		new ApkUpdater(settings.url, settings.verName).start(context);
		// -1 posts the next step without delay while the download runs.
		scheduleNavigation(-1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest launch intent.
		setIntent(intent);
	}
	/**
	 * Created while the activity is constructed on the main thread, so its WelcomeHandler callback
	 * runs on the main looper.
	 */
	Handler handler = new Handler(new WelcomeHandler(this));
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = Welcome.this;
		
		DialogHelper.syncWithDelay(context);
		
		long currentTime = Calendar.getInstance().getTimeInMillis();
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(
					context.getPackageName(), 0);
			//升级安装后20秒内启动，删除read文件和已下载的安装包
			boolean hasInstall = CommonUtils.getBoolean(context, "IsUpdateApp");
			// Cleanup runs only within 20 s of the last install. Example: IsUpdateApp true with
			// lastUpdateTime 15 s ago passes; 25 s ago skips the cleanup and leaves the flag set.
			if(hasInstall && (currentTime - info.lastUpdateTime) < 20 * 1000) {
				String builder = "升级成功了，安装示例应用，删除read文件的路径是：" + context.getFilesDir().getPath() + "/read";
				DialogHelper.doNothing();
				FileUtils.deleteFileAt(context.getFilesDir().getPath() + "/read");
				//安装成功后，从sp中获得copy安装包名称，并删除
				String apkName = CommonUtils.getString(context, "downLoadApkName");
				// Clearing the flag limits this cleanup to the first launch after an update.
				CommonUtils.putBoolean(context, "IsUpdateApp", false);
				//存在apk安装包，则删除
				if(!CommonUtils.isEmpty(apkName)) {
					File file = new File(CommonUtils.downloadDir, apkName);
					if (file.exists()) {
						file.delete();
						builder = "安装示例应用，删除了 " + file +" 文件！";
						DialogHelper.doNothing();
					}
					// The stored name is cleared even when the file was already gone.
					CommonUtils.putString(context, "downLoadApkName", "");
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			// If the package lookup fails, the cleanup is skipped and startup continues.
			e1.printStackTrace();
		}
		DialogHelper.placeholder();

		/********************
		 * 注册Push服务
		 *******************/
		PushManager.startWork(this, 0,
				Utils.getMetaValue(this, "api_key"));
		// BindLocationSuccessed is reset to false on every launch.
		CommonUtils.putBoolean(context, "BindLocationSuccessed", false);
		
		// The chat and order warning defaults are written only while hasSetCustomMsgWarning is
		// false, so they are left alone once it is set.
		if(CommonUtils.getBoolean(context, "hasSetCustomMsgWarning")) {
			
		} else {
			//默认微聊，微订单消息有提示方式的消息通知
			CommonUtils.putBoolean(context, "isVcaidanChatMsgWarning", true);
			CommonUtils.putBoolean(context, "isVcaidanOrderMsgWarning", true);
			DialogHelper.placeholder();
		}
		
		timerTask = new WelcomeTimerTask(this);
		
		// Check update.
		if (NetworkUtils.isAnyNetworkConnected(context)&&!AppUtil.updateDownloading) {
			updateTask = new HttpPostTask(context,
					(ProgressBar) null, new UpdateCheckListener(this));
			JSONObject request = RequestBuilder.buildDeviceTypeRequest();
			updateTask.start("GetLastVersion", request);
		} else {
			// Offline or downloading: navigation is scheduled after 1000 ms.
			scheduleNavigation(1000);
		}
	}
}
