/*
 * Lets the shop replace either its page background or its scan cover picture, chosen by the
 * "isComeFromSanCodeCover" extra that is read into isFrontCover. In cover mode, onCreate queries
 * the cover state, and onResult uses the reply to set frontCoverEnabled, the toggle image and
 * whether the picture buttons can be used. A picture picked from the gallery or taken with the
 * camera comes back through onActivityResult as a file path, which uploadImage sends. The toggle
 * and restore buttons call uploadImage with null. uploadImage builds a URL-encoded token path and
 * runs HttpRequestTask with either UpdateFrontCover or UpdateBackground, and the task's result
 * goes to BackgroundUploadCallback.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.picturechooser.CameraActivity;
import com.melberia.picturechooser.Main;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.HotelPromotion;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.RoundProgressBar;
import com.android.volley.RequestQueue;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HotelSettingBackGroundActivity extends Activity implements ResultCallback {
	Context context;
	/**
	 * Starts as an empty HotelPromotion from onCreate, so uploadImage can read frontCover before
	 * any query reply has arrived.
	 */
	HotelPromotion coverInfo;
	/**
	 * uploader
	 */
	private HttpRequestTask uploader;
	Restaurant shopInfo;
	/**
	 * editing the scan cover instead of the background
	 */
	boolean isFrontCover;
	ImageView previewImage;
	ImageView toggleImage;
	/**
	 * pickRequestCode + 12 and cameraRequestCode + 11 both come to 112, so gallery and camera
	 * results share one request code.
	 */
	private final int pickRequestCode = 100;
	private final int cameraRequestCode = 101;
	private final int cropRequestCode = 110;
	private RequestQueue queue;
	private ServiceRequester request;
	private RoundProgressBar progressBar;
	/**
	 * Whether the scan cover is switched on, as last reported by the query reply; uploadImage uses
	 * it to choose the flag it sends.
	 */
	boolean frontCoverEnabled;
	
	/**
	 * A null or empty path means a switch or restore with no picture, while a non-empty path is a
	 * picture upload and shows a loading dialog first. Calls are synchronized on the activity.
	 */
	private synchronized void uploadImage(String path) {
		if(!CommonUtils.isEmpty(path)) {
			LoadingDialog.show(context, "正在上传图片...", false);
		}
		String token = null;
		if (path == null) {
			boolean frontCover = isFrontCover;
		}
		// Switching an enabled cover off while it has no picture yet is refused with a hint to
		// upload one.
		if(frontCoverEnabled && CommonUtils.isEmpty(path) && CommonUtils.isEmpty(coverInfo.frontCover))
			DialogHelper.showToast(context, "启用封面后请上传封面图片~！");
		else{
			try {
				// The flag is true when the cover is on and a picture is given, or when the cover
				// is off and no picture is given, as from a toggle tap. Example: frontCoverEnabled
				// false and path null give the encoded token followed by /true.
				if((!frontCoverEnabled && CommonUtils.isEmpty(path)) || (frontCoverEnabled && !CommonUtils.isEmpty(path))) {
					token = CommonUtils.format("{0}/{1}", URLEncoder.encode(AppUtil.cachedUser2.token, "UTF-8"), true);
				} else if(frontCoverEnabled && CommonUtils.isEmpty(path) || !frontCoverEnabled && !CommonUtils.isEmpty(path)){
					// The other two cases send false: a cover that is on and tapped with no
					// picture, which is only reached when a cover picture already exists, or a
					// picture uploaded while the cover is off.
					token = CommonUtils.format("{0}/{1}", URLEncoder.encode(AppUtil.cachedUser2.token, "UTF-8"), false);
				}
				
				// Background uploads carry only the encoded token, which replaces either flag form
				// built above.
				if(!isFrontCover) {
					token = CommonUtils.format("{0}", URLEncoder.encode(AppUtil.cachedUser2.token, "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, token stays null and the check below skips the upload.
				e.printStackTrace();
			}
			
			// Upload results go to BackgroundUploadCallback, which is built with this activity and
			// the path, and not to onResult.
			uploader = new HttpRequestTask(this, null, new BackgroundUploadCallback(this, path));
			final String method = isFrontCover? "UpdateFrontCover": "UpdateBackground";
			if (!CommonUtils.isEmpty(token)) {
				// For a toggle or a restore, the task runs with a null path.
				uploader.execute(method, token, path);
			}
		}
	}
	
	void setButtonsEnabled(boolean enabled) {
		// Despite its name, textid holds a color value: black when the buttons are enabled and
		// gray when they are not. It is applied to the pick, camera and restore buttons together
		// with their enabled state.
		int textid = this.context.getResources().getColor(enabled ? R.color.black : R.color.gray);
		((Button)this.findViewById(R.id.hotelPic_pic)).setTextColor(textid);
		((Button)this.findViewById(R.id.hotelPic_camera)).setTextColor(textid);
		((Button)this.findViewById(R.id.hotelPic_restore)).setTextColor(textid);
		((Button)this.findViewById(R.id.hotelPic_pic)).setEnabled(enabled);
		((Button)this.findViewById(R.id.hotelPic_camera)).setEnabled(enabled);
		((Button)this.findViewById(R.id.hotelPic_restore)).setEnabled(enabled);
	}
	
	@Override
	public final void onResult(String type, ApiResponse result) {
		// Only the cover query is handled here, because uploads report through their own callback.
		if ("QueryFrontCover".equals(type)) {
			if (result.success) {
				// A successful reply with an empty hint changes nothing, so the buttons stay
				// disabled as onCreate left them.
				if (!CommonUtils.isEmpty(result.hint)) {
					coverInfo = HotelPromotion.parseCover(result.hint);
					if(coverInfo.enableCover) {
						toggleImage.setImageResource(R.drawable.toggle_on);
						frontCoverEnabled = true;
					} else {
						toggleImage.setImageResource(R.drawable.toggle_off);
						frontCoverEnabled = false;
					}
					setButtonsEnabled(frontCoverEnabled);
					// Shows the stored cover, with the default background drawable as placeholder,
					// after the buttons have been enabled only if the cover is on.
					BitmapUtil.displayImageWithProgress(context, previewImage, coverInfo.frontCover, progressBar, R.drawable.hotelview_defaultbg);
				}
			} else if(result.code != -1) {
				toggleImage.setImageResource(R.drawable.toggle_off);
				frontCoverEnabled = false;
			}
		}
	}

	public void hotelPicSelector(View v) {
		Intent in = null;
		switch (v.getId()) {
		case R.id.hotelPic_pic:
			in = new Intent(context, Main.class);
			in.putExtra("crop", true);
			in.putExtra("dimens_x", 480);
			// Crop size is 480 wide by 854 tall for the cover, or 480 by 296 for the background.
			in.putExtra("dimens_y", isFrontCover ? 854 : 296);
			startActivityForResult(in, pickRequestCode + 12);
			// 返回标识
			break;
		case R.id.hotelPic_camera:
			in = new Intent(context, CameraActivity.class);
			in.putExtra("crop", true);
			in.putExtra("dimens_x", 480);
			in.putExtra("dimens_y", isFrontCover ? 854 : 296);
			startActivityForResult(in, cameraRequestCode + 11);
			// 返回标识
			break;
		case R.id.hotelPic_restore:
		// Restore and toggle both send a null path. Only restore is visible in background mode,
		// and only the toggle in cover mode.
		case R.id.hotelPic_toggle:
			uploadImage(null);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		// Because both the gallery and the camera return code 112, this one check handles both; a
		// cancelled picker is ignored.
		if (resultCode == RESULT_OK && requestCode == pickRequestCode + 12) {
			String path = in.getStringExtra("imgPath");
			File file = new File(path);
			// The upload runs only when the returned file exists on disk.
			if(file.exists()){
				uploadImage(file.getPath());
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_setting_background);
		context = this;
		// Both caches are loaded before shopInfo is read and before later requests read the token.
		AppUtil.getCachedShop(context);
		AppUtil.getSecondUser(context);
		shopInfo = AppUtil.cachedShop;
		coverInfo = new HotelPromotion();
		
		Intent intent = getIntent();
		isFrontCover = intent.getBooleanExtra("isComeFromSanCodeCover", false);
		queue = ((Location) getApplication()).getQueue();
		progressBar = (RoundProgressBar) findViewById(R.id.bar);
		// Without a cached shop the screen stops here: previewImage and toggleImage stay unset and
		// no query is sent.
		if(shopInfo == null) { return; }
		
		previewImage = (ImageView) this.findViewById(R.id.hotelPic_img);
		toggleImage = (ImageView) this.findViewById(R.id.hotelPic_toggle);
		if (!isFrontCover) {
			// Full screen width, with height equal to width / 1.618. On a 1080-pixel screen that
			// is 1080 by 667, close to the shape of the 480 by 296 crop.
			FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(this), (int) (CommonUtils.getScreenWidth(this) / 1.618));
			previewImage.setLayoutParams(para);
			LoadingNavHelper.setBackArrowButton(context);
			LoadingNavHelper.setBackButtonText(context, "设置商家背景");
			toggleImage.setVisibility(View.GONE);
			// hotelType 1 uses the default background as placeholder, and any other type uses the
			// takeaway one.
			if (shopInfo.hotelType != 1) {
				BitmapUtil.displayImageWithProgress(context, previewImage, shopInfo.background, progressBar, R.drawable.hotelview_takeawaybg);
			} else {
				BitmapUtil.displayImageWithProgress(context, previewImage, shopInfo.background, progressBar, R.drawable.hotelview_defaultbg);
			}
		} else {
			// Cover mode asks for the current cover state, and the reply in onResult then drives
			// the toggle and the buttons.
			request = new ServiceRequester(context, queue, this, null);
			JSONObject json = RequestBuilder.buildTokenOnlyRequest(AppUtil.cachedUser2.token);
			request.postJsonRequest("QueryFrontCover", json);
			// Half the screen width by width * 854 / 960 in integer math. On 1080 pixels that
			// gives 540 by 960, the same shape as the 480 by 854 crop.
			FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(this) / 2, CommonUtils.getScreenWidth(this) * 854 / 960);
			previewImage.setLayoutParams(para);
			LoadingNavHelper.setBackArrowButton(context);
			LoadingNavHelper.setBackButtonText(context, "设置扫码封面");
			((TextView)this.findViewById(R.id.title)).setText("开启扫码封面");
			
			((Button)this.findViewById(R.id.hotelPic_restore)).setVisibility(View.GONE);
			this.findViewById(R.id.hotelPic_line).setVisibility(View.GONE);
			// The picture buttons stay disabled until the query reports the cover as on.
			setButtonsEnabled(false);
		}
	}
	
	@Override
	protected void onStop() {
		// Cancels this activity's pending requests in the shared queue.
		queue.cancelAll(this);
		super.onStop();
	}
}
