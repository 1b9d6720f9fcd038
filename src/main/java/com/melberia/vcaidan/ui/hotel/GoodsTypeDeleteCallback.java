/*
 * Reports on deleting a goods category. onStart shows a loading dialog. A successful reply clears
 * the editor's goodsType and finishes it with a result, and a refused reply shows the response
 * message. Both replies close the indicator through LoadingDialog2. A transport error only shows
 * its text in a toast.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.model.ApiResponse;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.RequestListener;

import android.widget.Toast;

/**
 * 删除分类后的异步任务回调
 */
final class GoodsTypeDeleteCallback implements RequestListener {

	final HotelEditGoodsTypeActivity activity;

	GoodsTypeDeleteCallback(
			HotelEditGoodsTypeActivity paramHotelEditGoodsTypeActivity) {
		this.activity = paramHotelEditGoodsTypeActivity;
	}

	@Override
	public final void onStart() {
		LoadingDialog.show(this.activity.context,
				"\u6b63\u5728\u5220\u9664\u5206\u7c7b...", false);
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		if (!response.success) {
			response.showMessage(activity.context, 1);
			LoadingDialog2.dismissLoading();
		} else {
			this.activity.goodsType = null;
			LoadingDialog2.dismissLoading();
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
