/*
 * Handles the reply to saving a goods item. On success it replaces the editor's goods with the
 * item parsed from the response hint, then either uploads the chosen image or finishes at once. A
 * refused reply shows the response message, and a transport error shows a toast. Both leave the
 * editor open.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.model.ApiResponse;
import com.melberia.model.GoodsItem;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

import android.widget.Toast;

/**
 * 保存菜品后的异步任务回调
 */
final class GoodsDetailSaveResultCallback implements RequestListener {

	final HotelEditGoodsDetailActivity activity;

	GoodsDetailSaveResultCallback(
			HotelEditGoodsDetailActivity paramHotelEditGoodsDetailActivity) {
		this.activity = paramHotelEditGoodsDetailActivity;
	}

	@Override
	public final void onStart() {
		LoadingDialog.show(this.activity.context,
				"\u6b63\u5728\u4fdd\u5b58\u83dc\u54c1...", false);
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		if (!response.success) {
			response.showMessage(activity.context, 1);
		} else {
			// The server's copy of the item, parsed from hint, replaces the edited one before the
			// image step runs.
			this.activity.goods = GoodsItem.fromJson(response.hint);
			// When CommonUtils.isEmpty reports imagePath as empty, the upload is skipped and the
			// editor finishes immediately.
			if (!CommonUtils.isEmpty(this.activity.imagePath)) {
				this.activity.uploadPic(this.activity.imagePath);
			} else {
				HotelEditGoodsDetailActivity.finishWithResult(this.activity);
			}
		}
	}

	@Override
	public final void onError(String paramVolleyError) {
		Toast.makeText(this.activity.context,
				"\u4fdd\u5b58\u83dc\u54c1\u5931\u8d25", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onFinish() {
	}

}
