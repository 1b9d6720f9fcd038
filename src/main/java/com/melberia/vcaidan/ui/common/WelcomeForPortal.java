/*
 * Launch screen for links opened from a portal. It repeats Welcome's update check, setting
 * defaults and routing, and also reads the launch intent's data string. On network type 1, a
 * validkey link starts PortalFetchRunnable, waits until validKeyDone is true, and then opens a
 * hotel or navigates on; a vcaidan link opens a fixed login address. It can show a download dialog
 * that runs DownloadThread. installDownloadedApk hands _temp.apk to the installer only when the
 * archive's package name and signatures match this app's.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WelcomeForPortal extends BaseActivity {
	
	AppVersion settings = null;
	
	java.util.Timer timer;
	TimerTask timerTask;
	
	/**
	 * Dialog fields; showDownloadDialog assigns updateDialog, progressBar and percentageView.
	 */
	Dialog alertDialog;
	Dialog updateDialog;
	ProgressBar progressBar;
	TextView percentageView;
	
	LayoutInflater inflater;
	
	private final int stateIdle = 0;
	private final int stateDownloading = 1;
	private final int stateInstalling = 2;
	private final int stateDone = 3;
	int stage;
	// Set by the "cancel download" button; DownloadThread stops reading when it is set.
	volatile boolean downloadCancelled = false;
	
	/**
	 * Cancels any pending timer work, then posts PortalSplashRunnable after delay ms (-1 meaning
	 * 0) when the read file's content is empty. Otherwise it posts PortalCheckRunnable after a
	 * fixed 500 ms.
	 */
	final void scheduleNavigation(int delay) {
		if (timer != null) {
			timer.cancel();
		}
		
		if (timerTask != null) {
			timerTask.cancel();
		}
		
		boolean firstUse = CommonUtils.isEmpty(FileUtils.readInternalFile(context, "read"));
		if(firstUse) {
			new Handler().postDelayed(new PortalSplashRunnable(this), delay == -1 ? 0 : delay);
		}else {
			new Handler().postDelayed(new PortalCheckRunnable(this),500);
		}
	}

	private final int splashDelay = 2000;
	Context context;
	boolean installReady = false;
	/**
	 * Polled by the wait loop in handleIncomingIntent while the fetch thread runs; volatile, so a
	 * write from another thread is seen by the loop.
	 */
	volatile boolean validKeyDone = false;
	/**
	 * 0 means no hotel. A positive value, from the fetch or the hotelid query parameter, leads to
	 * OpenHotelRunnable for a logged-in userType 0.
	 */
	int hotelId = 0;
	/**
	 * Built while the activity is constructed on the main thread, so PortalHandler runs on the
	 * main looper.
	 */
	Handler handler = new Handler(new PortalHandler(this));
	
	/**
	 * 关闭当前页面，存在临时安装包时启动安装并删除read文件
	 */
	void installDownloadedApk() {
		((Activity) context).finish();
		File file = new File(CommonUtils.downloadDir, "_temp.apk");
		// Installs only when the file exists and hasSameSignature passes; otherwise the screen
		// just closes and nothing is launched.
		if (file.exists() && hasSameSignature(file)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A file URI with the package-archive MIME type asks the system installer to open the
			// APK.
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			context.startActivity(intent);
			String builder = "升级成功了，安装示例应用，删除read文件的路径是：" + context.getFilesDir().getPath() + "/read";
			DialogHelper.placeholder();
			// Removes read, the file whose content scheduleNavigation checks to choose the
			// first-use path.
			FileUtils.deleteFileAt(context.getFilesDir().getPath() + "/read");
		}
	}
	
	/**
	 * Returns true only when the archive parses, names this app's package, and has a signature
	 * array equal, element by element and in order, to the installed app's. A parse failure,
	 * missing signatures, another package or a failed own lookup all give false.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/** After a failed, timed-out or cancelled check or download. */
	void proceedToSplash() {
		scheduleNavigation(splashDelay);
	}

	/** After an answered check (up to date, or the user chose "later"). */
	void proceedToMain() {
		scheduleNavigation(0);
	}

	/**
	 * 清理临时安装包，没有本地设置时保存默认设置，再按登录用户类型进入主页面
	 */
	void enterMain() {
		// Same steps as Welcome.enterMain without the session log: remove the temporary APK, store
		// the defaults when no setting exists, cache the setting, and route userType 1 to the
		// hotel screen.
		File file = new File(CommonUtils.downloadDir + "_temp.apk");
		if (file.exists()) {
			file.delete();
		}
		BookingStatus setting = UserSettingDao.getUserSetting(context);
		if (setting == null) {
			setting = new BookingStatus();
			setting.count = 2000;
			setting.limit = 440100;
			setting.enabled = true;
			setting.checked = true;
			setting.level = -1;
			UserSettingDao.insertUserSetting(context, setting);
			CommonUtils.initDefaultSettings(context);
		}
		AppUtil.cachedSetting = setting;
		LoginSession session = AppUtil.getCurrentUser(context);
		Intent intent;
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
	
	/**
	 * 显示下载进度对话框并开始下载
	 */
	void showDownloadDialog() {
		// The dialog is shown before its content is set. Touches outside do not close it, and key
		// presses go to PortalKeyListener.
		View view = inflater.inflate(R.layout.single_btn_dialog, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		PortalKeyListener keyListener = new PortalKeyListener(this);
		updateDialog = new Dialog(context, R.style.MyDialog);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
		updateDialog.setContentView(view);
		updateDialog.setOnKeyListener(keyListener);
		((TextView) view.findViewById(R.id.hotel_dialog_title)).setText("正在下载");
		((Button) view.findViewById(R.id.dialog_cancel)).setText("取消下载");
		percentageView = (TextView) view.findViewById(R.id.Percentage);
		((Button) view.findViewById(R.id.dialog_cancel)).setOnClickListener(new PortalRetryListener(this));
		// Started last, after progressBar and percentageView have been assigned.
		new DownloadThread(this).start();
	}
	
	com.melberia.utils.HttpPostTask updateTask;	
	
	/**
	 * Handles a launch intent whose data string contains /app/validkey or /app/vcaidan, and only
	 * when NetworkUtils.getNetworkType returns 1. Returns true when one of these links was
	 * handled; any other intent returns false and changes nothing.
	 */
	private boolean handleIncomingIntent() {
		boolean result = false;
		
		Intent intent = getIntent();
		if (intent != null) {
			String data = intent.getDataString();
			if (CommonUtils.isEmpty(data) == false) {
				if (NetworkUtils.getNetworkType(context) == 1) {
					if (data.indexOf("/app/validkey") != -1) {
						validKeyDone = false;
						hotelId = 0;
						Thread fetchThread = new Thread(new PortalFetchRunnable(this));
						fetchThread.start();
						
						// Blocks the calling thread, the main thread from onCreate or onNewIntent,
						// in 500 ms sleeps until validKeyDone is set.
						while(!validKeyDone) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						DialogHelper.showToast(context, "来自示例网络智能WIFI");
						
						// Falls back to the hotelid query parameter when the fetch left hotelId at
						// 0. A missing or non-numeric value makes parseInt throw; the exception is
						// swallowed and hotelId stays 0.
						if (hotelId == 0) {
							Uri uri = Uri.parse(data);
							//hotelid有些不规则情况，可能带有乱数据
							try {
								hotelId = Integer.parseInt(uri.getQueryParameter("hotelid"));
							}
							catch (Exception e) {}
						}
						
						LoginSession session = AppUtil.getCurrentUser(context);
						
						//hotelid有效，且已登录、用户类型为0时打开饭店
		        		if (hotelId > 0 && session != null && session.userType == 0)
		        		{
		        			// Example: hotelId 35 with a logged-in userType 0 opens the hotel
		        			// after 1000 ms; hotelId 0, no session or userType 1 falls back to
		        			// scheduleNavigation(1000).
		        			new Handler().postDelayed(new OpenHotelRunnable(this), 1000);
		        		} else {
		        			scheduleNavigation(1000);
		        		}
		        		
		        		// Reported as handled even when no hotel id was found.
		        		result = true;
					}
					else if (data.indexOf("/app/vcaidan") != -1) {
						// Opens a fixed login address through CommonUtils.openUrl and reports the
						// link as handled, without scheduling navigation here.
						CommonUtils.openUrl("http://192.168.171.1/stform/weblogin?code=1110&type=3");
						
						DialogHelper.showToast(context, "来自样板科技智能WIFI");
						
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = WelcomeForPortal.this;
		
		inflater = LayoutInflater.from(context);
		// The return value is not used here; onCreate goes on with push setup and the update check
		// either way.
		handleIncomingIntent();
		
		DialogHelper.syncWithDelay(context);
		DialogHelper.placeholder();
		
		/********************
		 * 注册Push服务
		 *******************/
		PushManager.startWork(this, 0,
				Utils.getMetaValue(this, "api_key"));
		CommonUtils.putBoolean(context, "BindLocationSuccessed", false);
		
		if(CommonUtils.getBoolean(context, "hasSetCustomMsgWarning")) {
			
		} else {
			//默认微聊，微订单消息有提示方式的消息通知
			CommonUtils.putBoolean(context, "isVcaidanChatMsgWarning", true);
			CommonUtils.putBoolean(context, "isVcaidanOrderMsgWarning", true);
			DialogHelper.placeholder();
		}
		
		timerTask = new PortalTimerTask(this);
		
		// Check update.
		if (NetworkUtils.isAnyNetworkConnected(context)) {
			updateTask = new HttpPostTask(context,
					(ProgressBar) null, new PortalUpdateListener(this));
			JSONObject request = RequestBuilder.buildDeviceTypeRequest();
			updateTask.start("GetLastVersion", request);
		} else {
			scheduleNavigation(1000);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		
		// Re-runs link handling for an intent delivered to an existing instance. When a link was
		// handled, the main thread then sleeps 200 ms.
		boolean result = handleIncomingIntent();
		if (result) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
