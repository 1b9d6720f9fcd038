/*
 * Handles the reply to saving a goods category. On success it parses the response hint into a
 * Category2, stores it as the editor's goodsType and finishes with a result. A refused reply shows
 * its message, and a transport error shows the error text in a toast. Both leave the editor open.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.Toast;
import com.melberia.model.ApiResponse;
import com.melberia.model.Category2;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

/**
 * 保存分类后的异步任务回调
 */
final class GoodsTypeSaveCallback implements RequestListener {

	final HotelEditGoodsTypeActivity activity;

	GoodsTypeSaveCallback(
			HotelEditGoodsTypeActivity paramHotelEditGoodsTypeActivity) {
		this.activity = paramHotelEditGoodsTypeActivity;
	}

	@Override
	public final void onStart() {
		LoadingDialog.show(this.activity.context,
				"\u6b63\u5728\u4fdd\u5b58\u5206\u7c7b...", false);
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		if (!response.success) {
			response.showMessage(activity.context, 1);
		} else {
			this.activity.goodsType = Category2.fromJson(response.hint);
			HotelEditGoodsTypeActivity.finishWithResult(this.activity);
		}
	}

	@Override
	public final void onError(String paramVolleyError) {
		Toast.makeText(this.activity.context, paramVolleyError, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onFinish() {
	}
}
