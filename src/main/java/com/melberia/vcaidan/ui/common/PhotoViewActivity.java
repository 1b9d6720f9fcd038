/*
 * Shows one image and offers an options panel to share it, save it to the gallery or hand it to a
 * system chooser. onCreate reads the "pathName" extra. A path under external storage is loaded as
 * a file URI, and any other path as a remote image URL, with a round progress bar and a touch
 * listener. A non-empty path also becomes sourcePath, which every share and save action needs.
 * Until it is set, a click on any option only toggles the panel and shows a toast. Share actions
 * copy the source to the fixed shareFilePath and share that copy, and onDestroy deletes it.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.ImageTouchListener;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.PopupHelper;
import com.melberia.utils.PopupShowListener;
import com.melberia.utils.WeChatShare;
import com.melberia.vcaidan.R;
import com.melberia.view.exts.RoundProgressBar;

import java.io.File;

public class PhotoViewActivity extends Activity implements PopupShowListener {
	Context context;
	private String pathName;
	private ImageView imageView;
	private RoundProgressBar progressBar;
	private ImageLoadTask loadTask;
	private LayoutInflater layoutInflater;
	/**
	 * Request code that onActivityResult checks before it reads the returned intent.
	 */
	private final int requestCode = 100;
	PopupHelper optionPopup;
	boolean optionMenuShown = false;
	String sourcePath;
	/**
	 * Destination of the temporary copy that is handed to the share helper; it is built once in
	 * onCreate.
	 */
	String shareFilePath;

	/**
	 * The direction is chosen from the panel's current visibility. If the panel is not VISIBLE, it
	 * fades in over 300 ms with no delay and its content slides down. Otherwise it fades out and
	 * the content slides up.
	 */
	final void toggleOptions() {
		View optView = findViewById(R.id.popup_option);

		if (optView.getVisibility() != View.VISIBLE) {
			AnimationHelper aniHelper = new AnimationHelper();
			aniHelper.fadeIn(optView, 300, 0);
			aniHelper.slideDownIn(optView.findViewById(R.id.content_warp));
		} else {
			AnimationHelper aniHelper = new AnimationHelper();
			aniHelper.fadeOut(optView, 300, 0);
			aniHelper.slideUpOut(optView.findViewById(R.id.content_warp));
		}
	}

	/**
	 * Click target for the options panel and its buttons; each branch first closes the panel with
	 * toggleOptions.
	 */
	public void OptClick(View view) {
		// With no image path there is nothing to share or save, so the panel is toggled and a
		// toast is shown.
		if (CommonUtils.isEmpty(sourcePath)) {
			toggleOptions();
			DialogHelper.showToast(context, "正在生成二维码，请稍后...");
			return;
		}
		switch (view.getId()) {
		case R.id.popup_option:
			// The more button resets optionMenuShown, so a click on the panel itself closes it
			// once per opening.
			if (!optionMenuShown) {
				toggleOptions();
				optionMenuShown = true;
			}
			break;
		case R.id.btn_weixin_friend: {
			toggleOptions();
			WeChatShare wShare = new WeChatShare(context);
			if (!wShare.isInstalled())
				DialogHelper.showToast(context, "此操作需要安装微信应用才能使用！");
			else {
				// The loading dialog is shown and dismissed on the calling thread, around a
				// synchronous copy.
				LoadingDialog2.showLoading(context, "正在处理图片...");
				File sourceFile = FileUtils.resolveFile(context, sourcePath);
				File shareFile = new File(this.shareFilePath);
				// The share helper receives the copy at shareFilePath, not the source file. If the
				// copy fails, a toast asks the user to check the storage card.
				if (FileUtils.copyFile(sourceFile, shareFile, true))
					wShare.shareToSession(shareFile);
				else
					DialogHelper.showToast(context, "发送失败！请确认SD卡是否可用。");
			}
			// This runs after both branches, including the not-installed branch where no dialog
			// was shown.
			LoadingDialog2.dismissLoading();
		}
			break;
		// Same steps as the previous case, except that the copy goes to shareToTimeline.
		case R.id.btn_weixin: {
			toggleOptions();
			WeChatShare wShare = new WeChatShare(context);
			if (!wShare.isInstalled())
				DialogHelper.showToast(context, "此操作需要安装微信应用才能使用！");
			else {
				LoadingDialog2.showLoading(context, "正在处理图片...");
				File sourceFile = FileUtils.resolveFile(context, sourcePath);
				File shareFile = new File(this.shareFilePath);
				if (FileUtils.copyFile(sourceFile, shareFile, true))
					wShare.shareToTimeline(shareFile);
				else
					DialogHelper.showToast(context, "发送失败！请确认SD卡是否可用。");
			}
			LoadingDialog2.dismissLoading();
		}
			break;
		case R.id.btn_save_local: {
			toggleOptions();
			LoadingDialog2.showLoading(context, "正在处理图片...");
			File sourceFile = FileUtils.resolveFile(context, sourcePath);
			// The result of the save is not checked, so the dialog closes whether or not it
			// worked.
			FileUtils.saveImageToGallery(context, sourceFile);
			LoadingDialog2.dismissLoading();
		}
			break;
		case R.id.btn_more_share:
			toggleOptions();
			// The chooser is built from AppUtil.createShareIntent, and sourcePath is not used
			// here.
			startActivity(Intent.createChooser(AppUtil.createShareIntent(),
					getTitle()));
			break;
		}
	}

	@Override
	public final void onPopupShow(PopupHelper helper, final View anchor,
			final View content) {
		// Wires a new PhotoMenuClickListener to each Button that is a direct child of
		// popup_content_warp, and to Buttons one level down inside nested LinearLayouts. Buttons
		// nested deeper, or inside other container types, get no listener.
		LinearLayout root = (LinearLayout) content
				.findViewById(R.id.popup_content_warp);
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof Button)
				child.setOnClickListener(new PhotoMenuClickListener(this));
			else if (child instanceof LinearLayout) {
				LinearLayout subRoot = (LinearLayout) child;
				for (int j = 0; j < subRoot.getChildCount(); j++) {
					View subchild = subRoot.getChildAt(j);
					if (subchild instanceof Button)
						subchild.setOnClickListener(new PhotoMenuClickListener(
								this));
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK)
			if (reqCode == requestCode) {
				imageView.setDrawingCacheEnabled(true);
				imageView.getDrawingCache();
				data.getSerializableExtra("UserBaseModel");
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		context = this;
		layoutInflater = LayoutInflater.from(context);

		pathName = getIntent().getStringExtra("pathName");
		// The name suffix is fixed, so every instance writes the same file. For example, a prefix
		// "/x/" gives "/x/_vPicShare.png".
		shareFilePath = CommonUtils.filePathPrefix + "_vPicShare.png";
		optionPopup = new PopupHelper(layoutInflater,
				R.layout.popup_select_photo_opt, this);

		// 标题及按钮设置
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "查看图片");
		progressBar = (RoundProgressBar) findViewById(R.id.bar);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The more button, sourcePath, the image load and touch handling exist only for a
		// non-empty path. Otherwise the view stays blank.
		if (!CommonUtils.isEmpty(pathName))// 存储图片路径
		{
			LoadingNavHelper.setRightImageButton(context,
					R.drawable.icon_righttop_more,
					new PhotoViewClickListener(this));
			sourcePath = pathName;
			String photoUrl = pathName.startsWith(Environment
					.getExternalStorageDirectory().getPath()) ? Uri.fromFile(
					new File(pathName)).toString() : BitmapUtil
					.fullImageUrl(AppUtil.changeImageSize(pathName, ""));

			// 加载图片
			ImageLoader imageLoader = CommonUtils.getImageLoader(context);
			// Decoded images are cached in memory and on disk, EXIF orientation is applied, and
			// RGB_565 stores 2 bytes per pixel with no alpha.
			DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
			options.cacheInMemory(true);
			options.cacheOnDisk(true);
			options.considerExifParams(true);
			BitmapUtil.displayWithProgress(imageLoader,
					options.bitmapConfig(Bitmap.Config.RGB_565).build(), photoUrl,
					imageView, progressBar);
			imageView.setOnTouchListener(new ImageTouchListener(context));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the temporary share copy so it does not outlive the screen.
		if (!CommonUtils.isEmpty(shareFilePath)) {
			File shareFile = new File(this.shareFilePath);
			if (shareFile.exists())
				shareFile.delete();
		}
		if (loadTask != null)
			loadTask.cancel(true);
	}
}
