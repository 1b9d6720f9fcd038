/*
 * Follows the picture upload for a goods item. onStart shows a loading dialog, and onProgress
 * drives a per-item progress bar together with its sibling delete view. A transport error shows a
 * toast and still finishes the editor with a result. A successful reply also finishes it, while a
 * refused reply only shows the response's message and leaves the editor open.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.ProgressBar;

import com.melberia.model.ApiResponse;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.ProgressRequestListener;
import com.melberia.vcaidan.R;

/**
 * 保存菜品图片的异步任务回调
 */
final class GoodsDetailSaveCallback implements ProgressRequestListener {

	/**
	 * May be null, and then every progress update is ignored.
	 */
	private final ProgressBar progressBar;
	final HotelEditGoodsDetailActivity activity;

	GoodsDetailSaveCallback(HotelEditGoodsDetailActivity paramHotelEditGoodsDetailActivity,
			ProgressBar paramProgressBar) {
		this.activity = paramHotelEditGoodsDetailActivity;
		this.progressBar = paramProgressBar;
	}

	@Override
	public final void onStart() {
		LoadingDialog.show(this.activity.context,
				"\u6b63\u5728\u4fdd\u5b58\u83dc\u54c1\u56fe\u7247...", false);
	}

	@Override
	public final void onProgress(int paramInt) {
		if (this.progressBar != null)
			if (paramInt < this.progressBar.getMax()) {
				// Visibility is switched only on the first update that finds the bar hidden, not
				// on every tick.
				if (this.progressBar.getVisibility() != View.VISIBLE) {
					this.progressBar.setVisibility(View.VISIBLE);
					((View) this.progressBar.getParent()).findViewById(
							R.id.item_progress_delete).setVisibility(View.VISIBLE);
				}
				this.progressBar.setProgress(paramInt);
			} else {
				this.progressBar.setVisibility(View.GONE);
				((View) this.progressBar.getParent()).findViewById(
						R.id.item_progress_delete).setVisibility(View.GONE);
			}
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		if (!response.success) {
			response.showMessage(activity.context, 0);
		} else {
			// The response message becomes goods.pictures before the editor finishes with its
			// result.
			activity.goods.pictures = response.message;
			HotelEditGoodsDetailActivity.finishWithResult(this.activity);
		}

	}

	@Override
	public final void onError(String paramVolleyError) {
		DialogHelper.showToast(this.activity.context,
				"\u5f88\u62b1\u6b49\uff0c\u4e0a\u4f20\u83dc\u54c1\u56fe\u7247\u5931\u8d25~\uff01");
		HotelEditGoodsDetailActivity.finishWithResult(this.activity);
	}

	@Override
	public final void onFinish() {
	}
}
