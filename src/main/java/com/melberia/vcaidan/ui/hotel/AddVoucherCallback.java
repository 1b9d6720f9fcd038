/*
 * Reports the progress of the request that adds or saves a coupon for HotelAddVoucherActivity and
 * acts on its result. onError, onFinish and a failed response each re-enable the submit button. A
 * successful response copies the server's ID and Images into the activity's coupon, broadcasts the
 * coupon under MSG_AddOneCouponModelSucceed, and closes the activity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;

import com.melberia.model.ApiResponse;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.ProgressRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

final class AddVoucherCallback implements ProgressRequestListener {
	final HotelAddVoucherActivity activity;

	AddVoucherCallback(HotelAddVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(String message) {
		DialogHelper.showToast(this.activity.context, message);
		this.activity.submitButton.setEnabled(true);
	}

	@Override
	public final void onFinish() {
		this.activity.submitButton.setEnabled(true);
	}

	@Override
	public final void onProgress(int progress) {}

	@Override
	public final void onStart() {
		// A coupon id of 0 marks a coupon not yet saved, so the adding text is shown; any other id
		// shows the saving text.
		LoadingDialog.show(this.activity.context,
				  this.activity.coupon.id == 0 ? "正在添加我的新优惠券，请稍后..." : "正在修改保存我的优惠券信息，请稍后...", false);
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		if (!response.success) {
			DialogHelper.showToast(this.activity.context, response.message);
			this.activity.submitButton.setEnabled(true);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("AddCouponModel", this.activity.coupon);
		JSONObject json;
		try {
			// response.hint must hold a JSON object with ID and Images; if parsing fails or a key
			// is missing, the exception is only printed, and the broadcast and finish below still
			// run with the coupon's fields unchanged.
			json = new JSONObject(response.hint);
			this.activity.coupon.id = json.getInt("ID");
			this.activity.coupon.images = json.getString("Images");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonUtils.sendBroadcast(this.activity.context, intent, "MSG_AddOneCouponModelSucceed");
		this.activity.finish();
	}
}
