package com.melberia.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melberia.dao.UserTokenDao;
import com.melberia.model.LoginSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every screen: one preference store, broadcasts by action, keyboard,
 * dates, money text, login gates and the app's storage paths. Each other name callers use for a
 * behaviour is a one-line alias of the method that does the work.
 */
public final class CommonUtils {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final long EXPIRY_MS = 6 * 60 * 60 * 1000L; // "此订单已经超过6小时，已经失效！"
	private static final String BIND_PAGE = "com.melberia.vcaidan.ui.friend.FriendBindPhoneNumActivity";
	private static final String HOTEL_LOGIN_PAGE = "com.melberia.vcaidan.ui.hotel.HotelLoginActivity";

	public static final String rootPath = Environment.getExternalStorageDirectory().getPath() + "/_vcaidan/";
	public static final String LOCAL_PATH = rootPath;
	public static final String LOCAL_PATH_PREFIX = rootPath.toLowerCase(Locale.getDefault());
	public static final String localPathPrefix = LOCAL_PATH_PREFIX;
	// Cache files, shared pictures and the crash logs (.txt) that syncTxtFile sends.
	public static final String CACHE_DIR = rootPath + "cache/";
	public static final String cacheDir = CACHE_DIR, cacheDirPath = CACHE_DIR, cachePath = CACHE_DIR;
	public static final String fileNamePrefix = CACHE_DIR, filePathPrefix = CACHE_DIR;
	public static final String storageDir = CACHE_DIR, txtDir = CACHE_DIR;
	public static final String picDir = rootPath + "PIC/";
	public static final String tempDir = rootPath + "temp/";
	public static final String voiceDir = rootPath + "voice/";
	public static final String DOWNLOAD_DIR = rootPath + "download/";
	public static final String downloadDir = DOWNLOAD_DIR;

	private static Context appContext;
	private static final Map<String, BroadcastReceiver> receivers = new HashMap<String, BroadcastReceiver>();
	private static long lastClickTime;
	private static final Random random = new Random();

	private CommonUtils() {
	}

	// ---- application context (for the no-Context helpers) and screen hooks ----

	public static void initialize(Context context) {
		if (context != null)
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void initMenuHead(Context context, View header) { initialize(context); }
	public static void bindMenuHeader(Context context, View header) { initialize(context); }

	// ---- strings ----

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** A name is invalid when AppUtil.isValidName rejects it (for example a scanned payee). */
	public static boolean isInvalidText(String text) {
		return !AppUtil.isValidName(text);
	}

	public static boolean isNumber(String text) {
		return text != null && text.matches("\\d+(\\.\\d+)?");
	}

	/** Luhn check of a card number given as digits only. */
	public static boolean isBankCardValid(String cardNumber) {
		if (cardNumber == null || !cardNumber.matches("\\d{2,}"))
			return false;
		int sum = 0;
		for (int i = cardNumber.length() - 1, n = 0; i >= 0; i--, n++) {
			int digit = cardNumber.charAt(i) - '0';
			if (n % 2 == 1)
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** MessageFormat text ("{0}/{1}"); numbers are inserted as plain digits, without grouping. */
	public static String format(String pattern, Object... args) {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++)
			values[i] = args[i] instanceof Number ? String.valueOf(args[i]) : args[i];
		return MessageFormat.format(pattern, values);
	}

	public static StringBuffer replaceInBuffer(StringBuffer buffer, String target, String replacement) {
		return new StringBuffer(buffer.toString().replace(target, replacement));
	}

	/** Phone numbers from both fields, split on separators; always at least one entry. */
	public static String[] splitPhones(String mobile, String contactPhone) {
		List<String> phones = new ArrayList<String>();
		for (String field : new String[] { mobile, contactPhone })
			if (!isBlank(field))
				for (String phone : field.split("[,，;；/、\\s]+"))
					if (!isEmpty(phone) && !phones.contains(phone))
						phones.add(phone);
		return phones.isEmpty() ? new String[] { "" } : phones.toArray(new String[0]);
	}

	// ---- money and quantity text ----

	/** Two decimals, no grouping and no currency sign, so Double.parseDouble reads it back. */
	public static String formatMoney(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static String formatMoney(String value) {
		return formatMoney(AppUtil.parseDoubleSafe(value).doubleValue());
	}

	/** Drops trailing decimal zeros: "2.00" gives "2", "2.50" gives "2.5". */
	public static String trimZero(String number) {
		return isEmpty(number) || number.indexOf('.') < 0 ? number : number.replaceAll("0+$", "").replaceAll("\\.$", "");
	}

	/** Money rounded to cents with trailing zeros dropped: 12.5 gives "12.5", 2.0 gives "2". */
	public static String formatNumber(double value) {
		return trimZero(formatMoney(value));
	}

	public static String formatNumber(String value) { return formatNumber(AppUtil.parseDoubleSafe(value).doubleValue()); }

	public static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/** The currency sign in front of a non-empty price text. */
	public static String appendSymbol(String price, String symbol) {
		return isEmpty(price) ? "" : symbol + price;
	}

	public static String padZero(int value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	// ---- dates ("yyyy-MM-dd HH:mm:ss" unless a pattern is given) ----

	public static Date now() {
		return new Date();
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static String currentTime(String pattern) {
		return formatDate(now(), pattern);
	}

	public static String currentDateTime() { return currentTime(DATE_TIME); }
	public static String getCurrentDate() { return currentTime("yyyy-MM-dd"); }
	public static String getTimeSpan() { return currentTime("yyyyMMddHHmmss"); }

	/**
	 * A null or empty pattern reads "yyyy-MM-dd HH:mm:ss" cut to the text's length, so "2015-03-01",
	 * "2015-03-01 12:30" and the server's "2015-03-01T12:30:00.123" all parse. Null when unparseable.
	 */
	public static Date parseDate(String text, String pattern) {
		if (isBlank(text))
			return null;
		if (isEmpty(pattern)) {
			text = text.trim().replace('T', ' ');
			pattern = DATE_TIME.substring(0, Math.min(text.length(), DATE_TIME.length()));
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(isEmpty(pattern) ? DATE_TIME : pattern, Locale.CHINA).format(date);
	}

	/** Re-formats date text: read with inPattern (see parseDate), written with outPattern. */
	public static String formatDate(String text, String inPattern, String outPattern) {
		return formatDate(parseDate(text, inPattern), outPattern);
	}

	public static String formatDate(String text, String outPattern) { return formatDate(text, null, outPattern); }
	public static String formatDate(String text) { return formatDate(text, null, "yyyy-MM-dd"); }
	// The recharge serial starts with createNonce's yyyyMMddHHmm.
	public static String formatTime(String serialTime) { return formatDate(serialTime == null || serialTime.length() <= 12 ? serialTime : serialTime.substring(0, 12), "yyyyMMddHHmm", "yyyy-MM-dd HH:mm"); }

	/** Day header of a chat: "今天", "昨天" or the date. */
	public static String formatDay(Date date) {
		if (date == null)
			return "";
		Calendar day = toCalendar(date);
		Calendar today = Calendar.getInstance();
		if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))
			return "今天";
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))
			return "昨天";
		return formatDate(date, "yyyy-MM-dd");
	}

	/** "刚刚", "N分钟前", "N小时前", "N天前" (under 30 days), else the date. */
	public static String formatRelativeTime(Date date) {
		if (date == null)
			return "";
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return minutes / 60 + "小时前";
		if (minutes < 30 * 24 * 60)
			return minutes / (24 * 60) + "天前";
		return formatDate(date, "yyyy-MM-dd");
	}

	public static String getWeekDay(Date date) {
		return date == null ? "" : "星期" + "日一二三四五六".charAt(toCalendar(date).get(Calendar.DAY_OF_WEEK) - 1);
	}

	public static Calendar toCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/** An order placed more than six hours ago has lapsed. */
	public static boolean isExpired(String dateTime) {
		Date date = parseDate(dateTime, null);
		return date != null && System.currentTimeMillis() - date.getTime() > EXPIRY_MS;
	}

	public static boolean isNowBetween(String start, String end) {
		Date from = parseDate(start, null), to = parseDate(end, null), now = now();
		return from != null && to != null && !now.before(from) && !now.after(to);
	}

	// ---- nonces and ids ----

	/** Time-stamped unique text: yyyyMMddHHmmssSSS plus four random digits. */
	public static String createNonce() {
		return currentTime("yyyyMMddHHmmssSSS") + (1000 + random.nextInt(9000));
	}

	public static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8");
	}

	// ---- JSON ----

	public static JSONObject parseJson(String text) {
		try {
			return isEmpty(text) ? null : new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	/** A reply whose hint carries no JSON object is an error. */
	public static boolean isResponseError(String hint) {
		return parseJson(hint) == null;
	}

	// ---- preferences: one store for every name ----

	private static SharedPreferences prefs(Context context) {
		initialize(context);
		return appContext.getSharedPreferences("vcaidan", Context.MODE_PRIVATE);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	// PushMessageReceiver stores the "updateFaceList" flag through this name; it is a preference.
	public static void sendBroadcast(Context context, String key, boolean value) { putBoolean(context, key, value); }

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	/** Milliseconds of the currentDateTime() text saved under key, 0 when none. */
	public static long getRecordTime(Context context, String key) {
		Date date = parseDate(getString(context, key), null);
		return date == null ? 0L : date.getTime();
	}

	/** First-run defaults: chat and order alerts on. */
	public static void initDefaultSettings(Context context) {
		putBoolean(context, "isVcaidanChatMsgWarning", true);
		putBoolean(context, "isVcaidanOrderMsgWarning", true);
	}

	// ---- broadcasts by action ----

	public static void sendBroadcast(Context context, Intent intent, String action) {
		initialize(context);
		context.sendBroadcast(intent.setAction(action));
	}

	public static void sendBroadcast(Context context, String action) { sendBroadcast(context, new Intent(), action); }
	// The live chat list (MainActivity) redraws on MSG_updateLiveAdapterList.
	public static void notifyFriendChatRefresh(Context context) { sendBroadcast(context, "MSG_updateLiveAdapterList"); }
	// CoreService marks "loadNoticeMsg" on MSG.didChangeNoticeMsg; the main screens reload notices.
	public static void notifyNoticeRefresh(Context context) { sendBroadcast(context, "MSG.didChangeNoticeMsg"); }

	public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
		initialize(context);
		context.registerReceiver(receiver, new IntentFilter(action));
		synchronized (receivers) {
			receivers.put(action, receiver);
		}
	}

	/** Unregisters the receiver last registered here for the action. */
	public static void unregisterBroadcast(Context context, String action) {
		BroadcastReceiver receiver;
		synchronized (receivers) {
			receiver = receivers.remove(action);
		}
		if (receiver != null)
			context.unregisterReceiver(receiver);
	}

	// ---- keyboard ----

	/** Hides the soft keyboard; without a view, the one shown over the activity's window. */
	public static void hideKeyboard(Context context, View view) {
		if (view == null && context instanceof Activity)
			view = ((Activity) context).getWindow().getDecorView();
		if (view != null)
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideKeyboard(Context context) { hideKeyboard(context, null); }
	public static void hideKeyboard(View view) { hideKeyboard(view.getContext(), view); }

	public static void showKeyboard(Context context, View view) {
		view.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showKeyboard(View view) { showKeyboard(view.getContext(), view); }
	public static void showSoftInput(View view) { showKeyboard(view.getContext(), view); }

	public static void toggleKeyboard(Context context, View view) {
		view.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** Edit screens open with the keyboard hidden and pan the window when it shows. */
	public static void initWindow(Context context) {
		if (context instanceof Activity)
			((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	// ---- views and screen metrics ----

	/** Groups card and phone digits in fours as they are typed. */
	public static void setupInputField(EditText editText) {
		editText.addTextChangedListener(new SpacedTextWatcher(editText));
	}

	public static void underlineText(TextView view) {
		view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	public static void setViewsEnabled(ViewGroup group, boolean enabled) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setEnabled(enabled);
			if (child instanceof ViewGroup)
				setViewsEnabled((ViewGroup) child, enabled);
		}
	}

	public static void dismissLoading(Context context) {
		LoadingDialog.dismissDialog();
		LoadingDialog2.dismissLoading();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** True for a second tap within half a second of the last. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	// ---- images (Universal Image Loader) ----

	public static ImageLoader getImageLoader(Context context) {
		initialize(context);
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(appContext));
		return loader;
	}

	/** Cached options with the placeholder images[0]; a positive radius rounds the corners. */
	public static DisplayImageOptions createImageOptions(int cornerRadius, int[] images) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (images != null && images.length > 0)
			builder.showImageOnLoading(images[0]).showImageForEmptyUri(images[0]).showImageOnFail(images[0]);
		if (cornerRadius > 0)
			builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
		return builder.build();
	}

	public static void clearCache() {
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().clearMemoryCache();
	}

	// ---- login gates ----

	/** True with a session token; otherwise opens the login screen for the user type (1 hotel). */
	public static boolean checkLogin(Context context, LoginSession session, int userType) {
		if (session != null && !isBlank(session.token))
			return true;
		DialogHelper.showToast(context, "请先登录");
		if (userType == 1)
			startPage(context, HOTEL_LOGIN_PAGE);
		else
			openBindPage(context);
		return false;
	}

	/** The customer signs in by binding a phone number. */
	public static void openBindPage(Context context) {
		startPage(context, BIND_PAGE);
	}

	private static void startPage(Context context, String className) {
		Intent intent = new Intent().setClassName(context, className);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The server answered -3 (token expired or taken over): drop the customer session and re-bind. */
	public static void logout(Context context) {
		UserTokenDao.deleteTokensByType(context, 0);
		AppUtil.cachedUser = null;
		openBindPage(context);
	}

	// ---- device, network, storage ----

	public static boolean isNetworkAvailable() {
		return appContext != null && NetworkUtils.isAnyNetworkConnected(appContext);
	}

	public static boolean isNetworkUnavailable() { return !isNetworkAvailable(); }

	/** The SIM's subscriber id (PhoneInfo), or ANDROID_ID where the phone state is not readable. */
	public static String getDeviceId(Context context) {
		initialize(context);
		try {
			PhoneInfo info = PhoneInfo.getInstance(appContext);
			PhoneInfo.refresh();
			if (!isEmpty(info.getSubscriberId()))
				return info.getSubscriberId();
		} catch (RuntimeException e) {
			DialogHelper.placeholder();
		}
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceId() { return getDeviceId(appContext); }

	/** The Wi-Fi address's /24 prefix with its trailing dot, e.g. "192.168.1." (the printer scan appends host numbers). */
	public static String getLocalIpAddress(Context context) {
		int ip = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + ".";
	}

	/** Class name of the activity on top of this app's task, "" when unknown. */
	public static String getTopActivityName(Context context) {
		try {
			List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
			return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? "" : tasks.get(0).topActivity.getClassName();
		} catch (SecurityException e) {
			return "";
		}
	}

	/** Ringer silent or vibrate: the chat tone is not played. */
	public static boolean isMuted() {
		return appContext != null && ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free megabytes on external storage. */
	public static long getSdCardFreeSpace() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / (1024 * 1024);
	}

	/** The verification code (4 to 6 digits) in the latest inbox SMS, or null. */
	public static String readSmsCode(Context context) {
		try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" }, null, null, "date desc")) {
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				Matcher matcher = Pattern.compile("\\d{4,6}").matcher(cursor.getString(0));
				if (matcher.find())
					return matcher.group();
			}
		} catch (RuntimeException e) {
			DialogHelper.placeholder();
		}
		return null;
	}

	/** Blocking GET; the body, or null on failure. */
	public static String getUrlContent(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(30000);
			try {
				return FileUtils.readStream(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Fire-and-forget GET (portal login) off the calling thread. */
	public static void openUrl(final String url) {
		new Thread(() -> getUrlContent(url)).start();
	}

	/**
	 * Uploads a text log as the "stream" part of UploadLogFile/&lt;token&gt; through HttpRequestTask,
	 * which deletes the local file once the server reports success. Posted to the main looper
	 * because the task's handler needs one and callers may run on a worker thread.
	 */
	public static void syncTxtFile(final Context context, final String token, final String path) {
		initialize(context);
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				new HttpRequestTask(appContext, null, new DeleteFileCallback(path)).execute("UploadLogFile",
						URLEncoder.encode(token, "UTF-8"), FileUtils.readStream(new FileInputStream(path)));
			} catch (IOException e) {
				DialogHelper.placeholder();
			}
		});
	}

}
