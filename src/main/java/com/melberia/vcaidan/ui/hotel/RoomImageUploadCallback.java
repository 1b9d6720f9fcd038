/*
 * Follows a room picture upload: it shows a loading dialog and advances an optional per-item
 * progress bar. On a successful reply it saves a copy of the editor's picBitmap, scaled with 512
 * and 384, under the app's files directory at the "big" form of the returned path. In mode 0 it
 * also stores the returned path in roomsModel.pictures and finishes the editor. In any other mode
 * it instead clears the old image under fileKey from the file cache and from AppUtil.cache, then
 * broadcasts MSG_didChangeRoomsThumb with the new bigPath.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.melberia.model.ApiResponse;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.R;

import java.io.File;

final class RoomImageUploadCallback implements ProgressRequestListener {

	final HotelEditRoomsDetailActivity activity;
	/**
	 * Key of the image being replaced. It is read only outside mode 0, to clear that image's
	 * cached file and its AppUtil.cache entry.
	 */
	private final String fileKey;
	/**
	 * May be null, and then progress updates are ignored.
	 */
	private final ProgressBar progressBar;

	RoomImageUploadCallback(
			HotelEditRoomsDetailActivity paramHotelEditRoomsDetailActivity,
			String paramString, ProgressBar paramProgressBar) {
		this.activity = paramHotelEditRoomsDetailActivity;
		this.fileKey = paramString;
		this.progressBar = paramProgressBar;
	}

	@Override
	public final void onStart() {
		LoadingDialog.show(this.activity.context,
				"\u6b63\u5728\u4e0a\u4f20\u56fe\u7247...", false);
	}

	@Override
	public final void onProgress(int paramInt) {
		if (this.progressBar != null) {
			// A value under getMax shows and advances the bar. Reaching the max hides the bar
			// together with item_progress_delete.
			if (paramInt < this.progressBar.getMax()) {
				if (this.progressBar.getVisibility() != View.VISIBLE) {
					this.progressBar.setVisibility(View.VISIBLE);
					((View) this.progressBar.getParent()).findViewById(
							R.id.item_progress_delete).setVisibility(
							View.VISIBLE);
				}
				this.progressBar.setProgress(paramInt);
			} else {
				this.progressBar.setVisibility(View.GONE);
				((View) this.progressBar.getParent())
						.findViewById(R.id.item_progress_delete)
						.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onSuccess(ApiResponse paramApi) {
		if (!paramApi.success) {
			paramApi.showMessage(this.activity.context, 0);
		} else {
			DialogHelper.showToast(this.activity.context, "\u56fe\u7247\u4e0a\u4f20\u6210\u529f\uff01");
			// Mode 0 ends in finishWithResult. Other modes keep the editor open and only refresh
			// the thumbnail, and only when a bitmap is present.
			if (this.activity.mode == 0) {
				this.activity.roomsModel.pictures = paramApi.message;
				if (this.activity.picBitmap != null) {
					String str = AppUtil.changeImageSize(paramApi.message,
							"big");
					// If the big path were /img/r/1.jpg, lastIndexOf gives 6, so i is 7 and
					// strPath is /img/r/. That directory is created under getFilesDir before
					// saveBitmap writes the file there.
					int i = str.lastIndexOf('/') + 1;
					String strPath = str.substring(0, i);
					File localFile = new File(this.activity.context
							.getFilesDir().getPath() + strPath);
					if (!localFile.exists())
						localFile.mkdirs();
					FileUtils.saveBitmap(new File(this.activity.context
							.getFilesDir().getPath() + str), BitmapUtil
							.scaleBitmap(this.activity.picBitmap, 512, 384));
				}
				HotelEditRoomsDetailActivity.finishWithResult(this.activity);
			} else {
				if (this.activity.picBitmap != null) {
					// The cached image for the old key is removed before the new file is written,
					// so no stale copy stays under fileKey.
					FileUtils.clearImageCache(this.activity.context,
							this.fileKey);
					String strPath = AppUtil.changeImageSize(paramApi.message,
							"big");
					int i = strPath.lastIndexOf('/') + 1;
					String str = strPath.substring(0, i);
					File localFile = new File(this.activity.context
							.getFilesDir().getPath() + str);
					if (!localFile.exists())
						localFile.mkdirs();
					FileUtils.saveBitmap(new File(this.activity.context
							.getFilesDir().getPath() + strPath), BitmapUtil
							.scaleBitmap(this.activity.picBitmap, 512, 384));

					// The in-memory entry for fileKey is dropped as well. The broadcast then hands
					// receivers the new big path relative to the files directory.
					AppUtil.cache.remove(this.fileKey);
					Intent localIntent = new Intent();
					localIntent.putExtra("bigPath", strPath);
					CommonUtils.sendBroadcast((Context) this.activity.context,
							localIntent, "MSG_didChangeRoomsThumb");
				}
			}
		}
	}

	@Override
	public final void onError(String paramVolleyError) {
	}

	@Override
	public final void onFinish() {
	}
}
