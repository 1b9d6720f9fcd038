/*
 * Reads a QR code with the camera, or takes text passed in for the NFC mode, and routes the text
 * to the matching screen or server request. onCreate reads the mode flags from the intent. The NFC
 * mode parses the text at once. The camera mode shows a loading dialog and posts a delayed task
 * after 400 ms. The camera opens through restartCamera and openCamera, either at once or from
 * surfaceCreated once the preview surface exists. Decoded text reaches handleDecode, which beeps,
 * vibrates, and then either stores the text for NFC writing or passes it to handleScanText.
 * handleScanText decrypts the app's own codes and dispatches on their number of "|" fields. Server
 * replies reach HttpPostTask callbacks that hold this activity, with openHotelView, openRoom and
 * returnHotelResult as the shown destinations. captureHandler exists only while the camera is
 * open; pause, back and restart quit it and set it to null.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.baidu.exts.LocationModel;
import com.baidu.exts.Utils;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.RoomCode;
import com.melberia.utils.AesCrypto;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.NetworkUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendBrowseHotelViewActivity;
import com.melberia.vcaidan.ui.friend.FriendPayForHotel;
import com.melberia.vcaidan.ui.friend.FriendSelectGoodsActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONObject;

public class ScanActivity extends Activity implements SurfaceHolder.Callback {
	Context context;
	ViewfinderView viewfinder;
	CaptureActivityHandler captureHandler;
	/**
	 * The shown code only ever assigns null to this and characterSet, so the capture handler is
	 * created with null hints.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrateOnScan;
	/**
	 * Set by the surface callbacks. restartCamera reads it to decide between opening the camera
	 * now and waiting for surfaceCreated.
	 */
	boolean surfaceReady;
	/**
	 * Sent negated as the last argument of the room-location request, and forced true in the NFC
	 * mode.
	 */
	boolean scanAllowed = true;
	/**
	 * Starts true, so onResume reopens nothing until restartCamera has run once and cleared it.
	 */
	private boolean cameraPaused = true;
	boolean scanPending = false;
	/**
	 * This field and the next four are filled from a five-field code before the Wi-Fi thread is
	 * started with this activity.
	 */
	String ssid;
	String pwid;
	int hotelId;
	int roomId;
	int accountType;
	RoomCode hotelModel;
	private final int requestCodeHotel = 100;
	private final int requestCodePay = 101;
	private final int requestCodeCoupon = 102;
	private final int requestCodeRoom = 103;
	/**
	 * This and the next three mode flags are read once from the intent in onCreate.
	 */
	private boolean fromNfc = false;
	private boolean writeNfc = false;
	private boolean fromActivityCode = false;
	private boolean fromCouponCode = false;
	Handler handler = new Handler(new PublishRoomsCallback(this));

	final void scanHotelByRoomCode(int hId, int rId, int aType, String ssidS,
			String pwidP) {
		// The callback receives the ids, account type and Wi-Fi values, so the reply can be
		// matched to this scan. A missing cached user sends the user to the bind page and closes
		// the scanner instead of making the request.
		HttpPostTask rPublishRoomTask = new HttpPostTask(context, (ProgressBar) null,
				new ScanOrderCallback(this, rId, hId, aType, ssidS, pwidP));
		if (AppUtil.cachedUser == null) {
			DialogHelper.showToast(context, "请绑定后再试");
			CommonUtils.openBindPage(context);
			finish();
			return;
		}
		// The request carries the user token, the hotel and room ids, the current LocationModel
		// coordinates, the account type and the negated scanAllowed.
		rPublishRoomTask.start("ScanHotelByRoomCode",
				RequestBuilder.buildHotelRoomLocationRequest(
						AppUtil.cachedUser.token, hId, rId,
						LocationModel.lat, LocationModel.lng, aType,
						!scanAllowed));

	}

	/**
	 * Open failures show a toast. captureHandler then stays null, so no decoding happens. The
	 * handler is created only once and kept while non-null.
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			DialogHelper.showToast(context, "摄像头打开失败");
			return;
		} catch (RuntimeException e) {
			DialogHelper.showToast(context, "摄像头打开失败");
			return;
		}

		if (captureHandler == null)
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
	}

	// 扫描到酒店房间后打开点菜或浏览页面
	void openHotelView(int hId, int rId, int aType, String ssidS,
			String pwidP, ArrayList orderDetail, ArrayList sundryDetail,
			boolean canSendOrder) {
		// A room id above 0 opens the ordering page, and 0 or less opens the browse page.
		// hotelModel must already be set, because its id, room name, account and local IP are read
		// here.
		Intent intent;
		if (rId > 0)
			intent = new Intent(context, FriendSelectGoodsActivity.class);
		else
			intent = new Intent(context, FriendBrowseHotelViewActivity.class);
		intent.putExtra("isScan", true);
		intent.putExtra("hotelID", hId);
		intent.putExtra("roomID", rId);
		intent.putExtra("ARooomID", hotelModel.aid);
		// The Wi-Fi extras are added only when an ssid was given; four-field codes pass null.
		if (ssidS != null) {
			intent.putExtra("ssid", ssidS);
			intent.putExtra("pwid", pwidP);
		}
		intent.putExtra("roomName", hotelModel.roomName);
		intent.putExtra("orderDetail", orderDetail);
		intent.putExtra("listOrderDetailForSundry", sundryDetail);
		intent.putExtra("icaidanAccount", hotelModel.icaidanAccount);
		intent.putExtra("ICaidanLocationIPAddr", hotelModel.localIp);
		intent.putExtra("canScanSendOrder", canSendOrder);
		intent.putExtra("accountType", aType);
		startActivity(intent);
		finish();
	}

	void openRoom(int hId, int rId, String roomTag, int roomParam,
			int extraParam, ArrayList orderDetail, boolean canSendOrder,
			int aType) {
		// Before the request, two preferences are stored: hotel id maps to roomTag, and roomTag
		// maps to the current time. The in-store server gets the user's mobile and name.
		HttpPostTask openRoomTask = new HttpPostTask(context, (ProgressBar) null,
				new RemoveRoomsTypeCallback(this, hId, orderDetail, canSendOrder,
						extraParam, aType), roomTag);
		CommonUtils.putString(context, String.valueOf(hId), roomTag);
		CommonUtils.putString(context, roomTag, CommonUtils.currentDateTime());
		// Needs a cached user and a cached profile, whose mobile number and real name are sent.
		JSONObject params = RequestBuilder.buildClientRoomRequest(rId,
				roomParam, AppUtil.cachedUser.mobile, AppUtil.getCachedProfile(context).trueName);
		String paramsText = "OpenRoom的参数:" + params;
		DialogHelper.placeholder();
		openRoomTask.start("OpenRoom", params);
	}

	// 将扫描到的酒店信息回传给上一个页面
	void returnHotelResult(int hId, ArrayList orderDetail,
			boolean canSendOrder, int aType) {
		// Hands the scanned hotel, including the whole hotelModel, back to the caller that started
		// this screen for a result.
		Intent intent = new Intent();
		intent.putExtra("isScan", true);
		intent.putExtra("hotelID", hId);
		intent.putExtra("hotelModelForScan", hotelModel);
		intent.putExtra("orderDetail", orderDetail);
		intent.putExtra("canScanSendOrder", canSendOrder);
		intent.putExtra("accountType", aType);
		setResult(RESULT_OK, intent);
		finish();
	}

	// Handler扫描处理
	private void handleScanText(String scanText) {
		// Text containing neither "melberia.com/app" nor "192.168." is shown as plain text.
		// Otherwise everything after "/app/" is cipher text: "~" becomes "+", and "!" and "|"
		// become "/".
		if (scanText.toLowerCase(Locale.getDefault()).indexOf("melberia.com/app") == -1
				&& scanText.toLowerCase(Locale.getDefault()).indexOf(
						"192.168.") == -1)
			openResultPage(scanText);
		else
			try {
				// Example: "x.melberia.com/app/Q1" gives pos 12, and 12 + 5 = 17 skips "/app/",
				// leaving "Q1".
				int pos = scanText.toLowerCase().indexOf("/app/");
				String cipherText = scanText.substring(pos + 5).replace('~', '+')
						.replace('!', '/').replace('|', '/');
				// The key is the manifest value that onCreate loads into AesCrypto.key.
				String scanResult = AesCrypto.decryptAes(cipherText,
						AesCrypto.key);
				// The limit of -1 keeps trailing empty fields, so "a|b|" splits into 3 fields, not
				// 2.
				String[] resultArr = scanResult.split("\\|", -1);
				if (resultArr.length == 3) {
					// With exactly three fields, the mode flags pick the extras returned to the
					// caller: tid, fid and aid for activity codes, or tid, fid and cid for coupon
					// codes.
					if (fromActivityCode) {
						Intent intent = new Intent();
						// 传递扫描结果给上一个页面
						intent.putExtra("tid", resultArr[0]);
						intent.putExtra("fid", resultArr[1]);
						intent.putExtra("aid", resultArr[2]);
						setResult(RESULT_OK, intent);
						finish();
					} else if (fromCouponCode) {
						Intent intent = new Intent();
						intent.putExtra("tid", resultArr[0]);
						intent.putExtra("fid", resultArr[1]);
						intent.putExtra("cid", resultArr[2]);
						setResult(RESULT_OK, intent);
						finish();
					} else if (!fromActivityCode && !fromCouponCode) {
						// Without either flag, an invalid third field shows the raw text.
						// Otherwise a payment page opens with the hotel id, amount and name passed
						// as strings.
						if (CommonUtils.isInvalidText(resultArr[2])) {
							Intent intent = new Intent(ScanActivity.this, ScanResult.class);
							intent.putExtra("RESULT", scanText);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(context, FriendPayForHotel.class);
							intent.putExtra("hotelID",resultArr[0]);
							intent.putExtra("payMoney", resultArr[1]);
							intent.putExtra("payName", resultArr[2]);
							intent.putExtra("isFromScan", true);
							startActivity(intent);
							finish();
						}
					}
				} else if (resultArr.length == 4) {
					// Four fields: only fields 2 and 3 are used, as hotel and room, with account
					// type 2 and no Wi-Fi values.
					scanHotelByRoomCode(Integer.parseInt(resultArr[2]),
							Integer.parseInt(resultArr[3]), 2, null, null);
				} else if (resultArr.length == 5) {
					accountType = Integer.parseInt(resultArr[0]);
					ssid = resultArr[1];
					pwid = resultArr[2];
					hotelId = Integer.parseInt(resultArr[3]);
					roomId = Integer.parseInt(resultArr[4]);
					// A non-empty ssid starts a background Wi-Fi thread. Otherwise the room is
					// requested at once if any network is connected, or the scanner restarts with
					// a toast.
					if (ssid.length() > 0) {
						Thread connectWifi = new Thread(new ActivityUtils(this));
						connectWifi.start();
					} else {
						if (NetworkUtils.isAnyNetworkConnected(context))
							scanHotelByRoomCode(hotelId, roomId, accountType,
									null, null);
						else {
							DialogHelper.showToast(context, "请连接网络后再试~");
							restartCamera(true);
						}
					}
				} else if (resultArr.length == 2) {
					// Two fields: the second is the friend id, which a parse failure sends to the
					// catch block. The lookup also sends the current coordinates.
					int friendId = Integer.parseInt(resultArr[1]);
					HttpPostTask mHttpPostTask = new HttpPostTask(context,
							(ProgressBar) null, new PublishRoomsTypeCallback(this));
					if (AppUtil.cachedUser == null) {
						DialogHelper.showToast(context, "请绑定后再试");
						CommonUtils.openBindPage(context);
						finish();
					} else {
						mHttpPostTask
								.start("QueryFriendInfoByID",
										RequestBuilder.buildFriendLocationRequest(
												AppUtil.cachedUser.token,
												LocationModel.lat,
												LocationModel.lng, friendId));
					}
				} else {
					// Any other field count shows the raw text.
					Intent intent = new Intent(ScanActivity.this, ScanResult.class);
					intent.putExtra("RESULT", scanText);
					startActivity(intent);
					finish();
				}
				// Runs after every branch that did not throw. Only the five-field branch updates
				// roomId here, so other codes store its earlier value, 0 at first.
				CommonUtils.putInt(context, "vRoomID", roomId);
			} catch (Exception ex) {
				// Decryption or number-parse failures show the raw text only when it contains
				// neither domain. Otherwise a message is shown and the scanner restarts.
				if (scanText.toLowerCase(Locale.getDefault()).indexOf(
						"melberia.com/") == -1
						&& scanText.toLowerCase(Locale.getDefault()).indexOf(
								"aicaidan.com/") == -1)
					openResultPage(scanText);
				else {
					DialogHelper.showToast(context, "无法识别该二维码");
					restartCamera(true);
				}
			}
	}

	// 重置扫描器
	void restartCamera(boolean closeCamera) {
		// The NFC mode has no camera to reset, so the screen simply closes.
		if (fromNfc)
			finish();
		else {
			cameraPaused = false;
			// Closing quits the old capture handler and driver, so that openCamera builds a fresh
			// handler.
			if (closeCamera) {
				if (captureHandler != null) {
					captureHandler.quitSynchronously();
					captureHandler = null;
				}
				if (CameraManager.get() != null)
					CameraManager.get().closeDriver();
			}
			try {
				// Waits 200 ms between closing and reopening the camera; this blocks the calling
				// thread.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			if (surfaceReady)
				openCamera(surfaceHolder);
			else {
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			decodeFormats = null;
			characterSet = null;

			playBeep = true;
			// The beep is enabled only in normal ringer mode; silent and vibrate modes turn it
			// off.
			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
				playBeep = false;
			// The player is built once and reused; a later restart only reads the ringer mode
			// again.
			if (playBeep && beepPlayer == null) {
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				beepPlayer = new MediaPlayer();
				beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				beepPlayer.setOnCompletionListener(completionListener);
				// 获取RAW目录下的音频源
				AssetFileDescriptor file = getResources().openRawResourceFd(
						R.raw.beep);
				try {
					beepPlayer.setDataSource(file.getFileDescriptor(),
							file.getStartOffset(), file.getLength());
					beepPlayer.setVolume(0.5f, 0.5f);
					beepPlayer.prepare();
				} catch (IOException e) {
					// A failed prepare leaves beepPlayer null, which handleDecode checks before
					// playing.
					beepPlayer.release();
					beepPlayer = null;
				} finally {
					// The raw resource descriptor is closed on both success and failure.
					try {
						file.close();
					} catch (IOException ce) {
					}
				}
			}
			vibrateOnScan = true;
			// Closes the initialising dialog that onCreate shows.
			LoadingDialog.dismissDialog();
		}
	}

	private void openResultPage(String scanResult) {
		Intent intent = new Intent(ScanActivity.this, ScanResult.class);
		// SINGLE_TOP reuses a result page that is already on top instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("RESULT", scanResult);
		startActivity(intent);
		finish();
	}

	public final ViewfinderView getViewfinder() {
		return viewfinder;
	}

	// 接收扫描结果
	public final void handleDecode(Result result) {
		// Called first on every decode, before any feedback or routing.
		inactivityTimer.onActivity();
		if (playBeep && beepPlayer != null)
			beepPlayer.start();
		if (vibrateOnScan) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
		String scanText = result.getText();
		// In write mode the raw text is stored under "NFCWriteData" unparsed, and the caller gets
		// isSuccess.
		if (writeNfc) {

			CommonUtils.putString(context, "NFCWriteData", scanText);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("isSuccess", true);
			setResult(RESULT_OK, resultIntent);
			finish();
		} else
			handleScanText(scanText);
	}

	/**
	 * Returns null whenever the camera is closed or failed to open.
	 */
	public final Handler getCaptureHandler() {
		return captureHandler;
	}

	public final void drawViewfinder() {
		viewfinder.drawViewfinder();
	}

	@Override
	public void onBackPressed() {
		// Releases the decoder and camera before finishing, as onPause does.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		if (CameraManager.get() != null)
			CameraManager.get().closeDriver();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppUtil.getCachedUser(context);
		// The key of the app's own codes is the manifest's qr_key meta-data, shared with the server.
		AesCrypto.key = Utils.getMetaValue(context, "qr_key");
		fromNfc = getIntent().getBooleanExtra("isFromNFC", false);
		writeNfc = getIntent().getBooleanExtra("isWriteNFC", false);
		fromActivityCode = getIntent().getBooleanExtra(
				"isFromScanActivityCode", false);
		fromCouponCode = getIntent().getBooleanExtra("isFromScanCouponCode",
				false);
		// NFC text is parsed without a layout. Any failure path calls restartCamera, which
		// finishes in this mode.
		if (fromNfc) {
			scanAllowed = true;
			handleScanText(getIntent().getStringExtra("NFC"));
		} else {
			setContentView(R.layout.activity_scan);
			((Button) findViewById(R.id.btnBack)).setText("扫描二维码");
			LoadingDialog.show(context, "正在初始化摄像头...", true);
			// Waits 400 ms before running the listener, while the loading dialog stays up.
			new Handler().postDelayed(new DeleteRoomsTypeListener(this), 400);
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is shut down only on the camera path, once the delayed camera set-up has made it.
		if (!fromNfc && inactivityTimer != null)
			inactivityTimer.shutdown();
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here leaves captureHandler null, so restartCamera(false) in onResume builds a
		// new one.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		if (CameraManager.get() != null)
			CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!cameraPaused)
			restartCamera(false);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera once per surface lifetime, even if the callback is registered more than
		// once.
		if (!surfaceReady) {
			surfaceReady = true;
			openCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	// 扫描成功后播放的音频
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinds the beep so the next start plays from the beginning.
			mp.seekTo(0);
		}
	};
}
