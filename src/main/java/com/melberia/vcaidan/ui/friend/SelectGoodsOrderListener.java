/*
 * Submits the current goods selection. It copies only items with a nonzero orderNum into
 * activity.resultGoods, then takes the first matching case: a scan order screen for a scanned
 * room, an OK result back to a pre-order caller, a dine-in order screen, or the takeaway path with
 * an optional discount. Hotels with hotelType 0 only get a toast.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melberia.model.GoodsItem;
import com.melberia.utils.DialogHelper;

import java.util.ArrayList;

final class SelectGoodsOrderListener implements View.OnClickListener {
	SelectGoodsOrderListener(FriendSelectGoodsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Any non-zero hotelType allows ordering. The values 1 and 2 select branches below;
		// another non-zero value with no flag set does nothing after filtering.
		if (activity.hotel.hotelType != 0) {
			// resultGoods is rebuilt on each click, so a previous result is discarded, and
			// selectedGoods is cast to an ArrayList of GoodsItem.
			activity.resultGoods = new ArrayList<GoodsItem>();
			for (GoodsItem item : (ArrayList<GoodsItem>) activity.selectedGoods)
				if (item.orderNum != 0)
					activity.resultGoods.add(item);
			// A scan with a positive roomId takes priority over every other flag and passes the
			// room, account, order detail and address extras along with the goods.
			if (activity.isScan && activity.roomId > 0) {
				Intent intent = new Intent(activity.context,
																	 FriendBeforeScanSaveOrderActivity.class);
				intent.putExtra("currentTotalPrice", activity.totalPrice);
				intent.putExtra("currentTotalCount", activity.totalCount);
				intent.putExtra("hotel", activity.hotel);
				intent.putExtra("currentTotalGoodsList", activity.resultGoods);
				intent.putExtra("orderDetail", activity.orderDetails);
				intent.putExtra("listOrderDetailForSundry", activity.listOrderDetailForSundry);
				intent.putExtra("roomID", activity.roomId);
				intent.putExtra("ARooomID", activity.aRoomId);
				intent.putExtra("roomName", activity.roomName);
				intent.putExtra("isScan", activity.isScan);
				intent.putExtra("canScanSendOrder", activity.canScanSendOrder);
				intent.putExtra("icaidanAccount", activity.icaidanAccount);
				intent.putExtra("accountType", activity.accountType);
				intent.putExtra("ICaidanLocationIPAddr", activity.ipAddress);
				activity.startActivity(intent);
			} else if (activity.comeFromPre) {
				// Pre-order callers get the filtered list and the hotel back, and this screen
				// closes without starting another activity.
				Intent data = new Intent();
				data.putExtra("currentTotalPrice", activity.totalPrice);
				data.putExtra("currentTotalCount", activity.totalCount);
				data.putExtra("currentTotalGoodsList", activity.resultGoods);
				data.putExtra("hotel", activity.hotel);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			} else if (!activity.isFromTakeAway && activity.hotel.hotelType == 1) {
				Intent intent = new Intent(activity.context,
																	 FriendBeforeScanSaveOrderActivity.class);
				intent.putExtra("currentTotalPrice", activity.totalPrice);
				intent.putExtra("currentTotalCount", activity.totalCount);
				intent.putExtra("icaidanAccount", activity.icaidanAccount);
				intent.putExtra("currentTotalGoodsList", activity.resultGoods);
				intent.putExtra("hotel", activity.hotel);
				activity.startActivity(intent);
			} else if (activity.isFromTakeAway || activity.hotel.hotelType == 2) {
				// 是否有外卖打折信息
				if (activity.discountInfo != null &&
						activity.discountInfo.isEnable != 0) {
					// 进行外卖打折
					FriendSelectGoodsActivity.showDiscountInfo(activity);
				} else {
					// Without enabled discount info, the takeaway screen opens directly with the
					// undiscounted total; with it, showDiscountInfo handles the next step instead.
					Intent intent = new Intent(activity.context,
																		 FriendSaveOrderForTakeawayActivity.class);
					intent.putExtra("currentTotalPrice", activity.totalPrice);
					intent.putExtra("currentTotalCount", activity.totalCount);
					intent.putExtra("currentTotalGoodsList", activity.resultGoods);
					intent.putExtra("hotel", activity.hotel);
					activity.startActivity(intent);
				}
			}
		} else {
			// Only hotelType 0 reaches this toast.
			DialogHelper.showToast(activity.context, "此商家未验证，您暂不能下单！");
		}
	}

	final FriendSelectGoodsActivity activity;
}
