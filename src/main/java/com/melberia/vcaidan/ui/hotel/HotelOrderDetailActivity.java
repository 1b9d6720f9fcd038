/*
 * Shows one hotel order's details and lets staff accept, cancel, void or print it. onCreate reads
 * the passed OrderInfo and its source code, then posts a detail query. That reply, handled in
 * onResult, fills the order, the main and sundry item lists and the running totals, then chains a
 * payment-status query. The second reply renders the header, totals and action buttons for the
 * takeaway, scan or reserve source, and showGoods then draws the item rows. Status changes go
 * through changeOrderStatus, and the static helpers let separate listener and callback classes
 * reach the activity's private members; a receiver registered in onCreate is released in
 * onDestroy.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.OrderInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FailureCallback;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.NetworkUtils;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.R.color;
import com.melberia.vcaidan.R.id;
import com.melberia.vcaidan.R.layout;
import com.melberia.vcaidan.R.style;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店版订单详情界面
 */
public class HotelOrderDetailActivity extends Activity implements
		View.OnClickListener, ResultCallback, FailureCallback {
	TextView nameView;
	private TextView timeView;
	TextView orderNumView, stateView;
	private Button addressButton, phoneButton;
	Button invalidButton;
	private TextView totalView, remarkView;
	TextView cancelReasonView, suspensionTip;
	Context context;
	Dialog dialog;
	private LayoutInflater inflater;
	//订单对象
	OrderInfo order;
	/**
	 * Sum of unit price times quantity over both the main and sundry lists, built when the detail
	 * reply arrives; it is only ever added to, never reset.
	 */
	private double totalPrice;
	/**
	 * Sum of quantities from the main list only; sundry items add to totalPrice but are not
	 * counted here, so the "dishes" figure shown covers main items alone.
	 */
	private int goodsCount;
	/**
	 * Chosen in onCreate from the status passed in: the no-print drawable for -1 or -2, otherwise
	 * the can-print one; it reaches the title bar only when the payment-status reply arrives.
	 */
	private int printIconRes;
	/**
	 * Read from the comeFrom intent extra; a missing extra gives 0, which matches none of the
	 * SOURCE constants, so the title stays empty and no rendering branch runs.
	 */
	int comeFrom;
	/**
	 * Shared request queue taken from the Application in onCreate and handed to both
	 * ServiceRequester instances.
	 */
	private com.android.volley.RequestQueue queue;
	/**
	 * Reassigned for the second query, so it always holds the requester of the latest request.
	 */
	private ServiceRequester orderLoader;
	/**
	 * Raw list of FoodOrderItem elements, replaced wholesale by the detail parse; it starts empty
	 * so the size checks in rendering work before any reply.
	 */
	ArrayList goodsList = new ArrayList();
	private ProgressBar progressBar;
	LinearLayout operationLayout;
	/**
	 * Sundry items parsed from the SundrylOrdersDetail key, shown in their own section and priced
	 * into totalPrice.
	 */
	ArrayList othersList = new ArrayList();
	/**
	 * Print-count listener registered in onCreate; onDestroy unregisters it only when it was
	 * created.
	 */
	private BroadcastReceiver receiver;
	private ColorStateList colorGreen;
	ColorStateList colorSubmitText;
	ColorStateList colorGray;
	ColorStateList colorSilver;
	private ColorStateList colorBlack;
	private ImageView loadingImage;
	/**
	 * Values the caller passes in the comeFrom extra to choose the title and the rendering branch
	 * for takeaway, scan or reserve orders.
	 */
	private final int SOURCE_TAKEAWAY = 100;
	private final int SOURCE_SCAN = 101;
	private final int SOURCE_RESERVE = 102;
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply with it marks the order
	 * confirmed locally, with no server call.
	 */
	private final int STATUS_CONFIRMED = 200;

	// 显示商品和备注列表
	private void showGoods() {
		// Each section is rebuilt from scratch, and removeAllViews keeps a repeated call from
		// duplicating rows; a section whose list is null or empty keeps its header as the layout
		// defines it.
		findViewById(id.RL_warp).setVisibility(View.VISIBLE);
		if (goodsList != null && goodsList.size() > 0) {
			((LinearLayout) findViewById(id.goods_shown))
					.setVisibility(View.VISIBLE);
			LinearLayout goodsLayout = (LinearLayout) findViewById(id.goods_warp);
			goodsLayout.removeAllViews();
			for (Object object : goodsList) {// 显示商品及其属性备注

				// The list is raw, so every element must be a FoodOrderItem or this cast throws.
				FoodOrderItem goods = (FoodOrderItem) object;
				View item = LayoutInflater.from(context).inflate(
						R.layout.item_hadselectedgoodsitem, null);
				// 隐藏分割线
				((View) item.findViewById(R.id.itemDividingline))
						.setVisibility(View.GONE);

				// 显示底部分割线
				((View) item.findViewById(R.id.itemdownline))
						.setVisibility(View.VISIBLE);

				((TextView) item.findViewById(R.id.itemName))
						.setText(goods.foodName);

				((TextView) item.findViewById(R.id.itemNum)).setText(CommonUtils.trimZero(String
						.valueOf(goods.foodNum)));
				((TextView) item.findViewById(R.id.itemUnit))
						.setText(CommonUtils.isEmpty(goods.unit) ? "/份" : "/" + goods.unit);

				// A vipPrice of exactly "0" means no member price, so the list price is shown; any
				// other string is parsed as the member price. Example: price "12.5" with vipPrice
				// "0" shows 12.5, while vipPrice "10" shows 10.
				float realPrice = 0;
				if (goods.vipPrice.equals("0"))
					realPrice = AppUtil.parsePrice(goods.price);
				else
					realPrice = AppUtil.parsePrice(goods.vipPrice);

				((TextView) item.findViewById(R.id.itemPrice)).setText(CommonUtils.formatMoney
						(realPrice));

				// The remark line is made visible only for items that carry a remark; otherwise it
				// keeps the row layout's default.
				if (!CommonUtils.isEmpty(goods.remark)) {

					((TextView) item.findViewById(R.id.orderRemark))
							.setVisibility(View.VISIBLE);
					((TextView) item.findViewById(R.id.orderRemark))
							.setText(goods.remark);
				}
				goodsLayout.addView(item);
			}
		}

		// Same row building as above, applied to the sundry list under its own header and
		// container.
		if (othersList != null && othersList.size() > 0) {
			((LinearLayout) findViewById(id.others_shown))
					.setVisibility(View.VISIBLE);
			LinearLayout otherLayout = (LinearLayout) findViewById(id.others_warp);
			otherLayout.removeAllViews();
			for (Object object : othersList) {// 显示商品及其属性备注

				FoodOrderItem goods = (FoodOrderItem) object;
				View item = LayoutInflater.from(context).inflate(
						R.layout.item_hadselectedgoodsitem, null);
				// 隐藏分割线
				((View) item.findViewById(R.id.itemDividingline))
						.setVisibility(View.GONE);

				// 显示底部分割线
				((View) item.findViewById(R.id.itemdownline))
						.setVisibility(View.VISIBLE);

				((TextView) item.findViewById(R.id.itemName))
						.setText(goods.foodName);

				((TextView) item.findViewById(R.id.itemNum)).setText(CommonUtils.trimZero(String
						.valueOf(goods.foodNum)));
				((TextView) item.findViewById(R.id.itemUnit))
						.setText(CommonUtils.isEmpty(goods.unit) ? "/份" : "/" + goods.unit);

				float realPrice = 0;
				if (goods.vipPrice.equals("0"))
					realPrice = AppUtil.parsePrice(goods.price);
				else
					realPrice = AppUtil.parsePrice(goods.vipPrice);

				((TextView) item.findViewById(R.id.itemPrice)).setText(CommonUtils.formatMoney
						(realPrice));

				if (!CommonUtils.isEmpty(goods.remark)) {

					((TextView) item.findViewById(R.id.orderRemark))
							.setVisibility(View.VISIBLE);
					((TextView) item.findViewById(R.id.orderRemark))
							.setText(goods.remark);
				}
				otherLayout.addView(item);
			}
		}
	}

	// 修改订单状态
	private void changeOrderStatus(int aStatus, String cancelReason) {
		// Posts ChangeOrderStatus with the user token, order id, the current status and the
		// requested one plus the reason; the progress bar shows during the post and
		// OrderStatusCallback receives the new status and reason to apply the result. Codes used
		// here are 1 to accept, -1 to cancel and -2 to void, and cachedUser2 and order must be
		// non-null.
		new HttpPostTask(context, progressBar, new OrderStatusCallback(
				this, aStatus, cancelReason))
				.start("ChangeOrderStatus", RequestBuilder
								.buildOrderStatusRequest(AppUtil.cachedUser2.token,
										order.id, order.status, // 同时传递原订单状态
										aStatus, cancelReason));
	}

	//发送即时通信消息
	private void sendOrderMessage(Intent aInputIntent) {
		// Sends the caller-filled intent under the MSG_ChangeOrderStatusForHotel action; onCreate
		// uses it to report a cleared unread count through the MsgCount and ID extras.
		CommonUtils.sendBroadcast(context, aInputIntent,
				"MSG_ChangeOrderStatusForHotel");
	}

	// 供外部回调发送订单状态消息
	static void broadcastStatusChange(HotelOrderDetailActivity activity, Intent intent) {
		// Static bridge so the separate callback classes can reach the private sendOrderMessage.
		activity.sendOrderMessage(intent);
	}

	// 供外部回调取消订单
	static void cancelWithReason(HotelOrderDetailActivity activity, String reason) {
		// -1 is the cancelled code, the same value the rendering treats as cancelled.
		activity.changeOrderStatus(-1, reason);
	}

	// 弹出打印选项
	static void showPrintOptions(HotelOrderDetailActivity activity) {
		// Cancelled (-1) and voided (-2) orders get a toast instead of options. Otherwise the two
		// entries keep their positions: index 0 prints, or reprints once printCount is nonzero,
		// and index 1 is the preview; OrderPrintCallback handles the chosen index.
		if (activity.order.status == -1) {
			DialogHelper.showToast(activity.context, "该订单已被取消！");
		} else if (activity.order.status == -2) {
			DialogHelper.showToast(activity.context, "该订单已作废！");
		} else {
			String[] items = {"打印", "打印预览"};
			String[] options = activity.order.printCount != 0 ? new String[]{"重新打印", "打印预览"} : items;
			ActionDialog.showItemList(activity.context, "打印选项", options,
					new OrderPrintCallback(activity));
		}
	}

	// 供外部回调接单
	static void confirmOrder(HotelOrderDetailActivity activity) {
		// 1 is the confirmed code, matching the confirmed branch in rendering.
		activity.changeOrderStatus(1, "");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.phone:
			// The number chooser is offered only for takeaway and reserve orders; scan orders hide
			// the phone button while rendering.
			if (comeFrom == SOURCE_TAKEAWAY
					|| comeFrom == SOURCE_RESERVE) {
				// The mobile text may hold several numbers, so full-width commas are turned into
				// ASCII ones before one split; for example "a,b，c" yields three choices.
				String phonestr = phoneButton.getText()
						.toString().replace("，", ",");
				String[] phoneArray = phonestr.split(",");
				new AlertDialog.Builder(context)
						.setTitle("请选择号码拨打")
						.setItems(phoneArray,
								new PhoneChoiceDialogListener(
										this, phoneArray)).show();
			}
			break;
		case R.id.cancleOrder:
			// payStatus 1 or 4 counts as paid, the same values that show the paid marker; paid
			// orders get a warning dialog whose buttons are handled by the listener classes, while
			// unpaid ones go straight to the reason dialog.
			if (order.payStatus == 4 || order.payStatus == 1) {
				dialog = DialogHelper
						.createEnterOrCancelDialog(
								context,
								"温馨提示",
								"此订单已付款，您是否要继续退单？",
								"",
								"退单",
								"取消",
								true,
								new OrderDetailDialogActionListener(this),
								new OrderDetailDialogCloseListener(
										this));
			} else {
				showCancelDialog();
			}
			break;
		case R.id.sumitOrder:
			// Acceptance needs a connection; without one only a toast is shown and the status is
			// left unchanged.
			if (!NetworkUtils
					.isAnyNetworkConnected(context)) {
				DialogHelper.showToast(context,
						"请连接网络再试！");
			} else {
				try {
					// Only orderFromType 0 is checked for expiry. Its addDate has the T separator
					// replaced by a space before isExpired reads it, and expired orders get the
					// expiry dialog instead of being accepted. Any exception from this check is
					// printed, and nothing is posted.
					if (order.orderFromType == 0) {
						if (CommonUtils.isExpired(order.addDate
								.replace("T", " ")))
							showExpiredDialog();
						else
							changeOrderStatus(1, "");
					} else
						changeOrderStatus(1, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.invalid:
			// -2 is the voided code, which the rendering draws in silver with no action buttons.
			changeOrderStatus(-2, "");// 修改订单状态为失效
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode,
			Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);
		// Applies the confirmed look locally: status becomes 1, the state text and name turn to
		// the submit colour, and the suspension tip and accept button are hidden.
		if (aResultCode == RESULT_OK
				&& aRequestCode == STATUS_CONFIRMED) {
			order.status = 1;
			stateView.setText("已确定");
			stateView.setTextColor(colorSubmitText);
			nameView.setTextColor(colorSubmitText);
			suspensionTip.setVisibility(View.GONE);
			((Button) findViewById(id.sumitOrder))
					.setVisibility(View.GONE);
		}
	}

	//撤单
	final void showCancelDialog() {
		// Reason dialog for cancelling; it cannot be dismissed by tapping outside, so one of its
		// two buttons must close it.
		final Dialog dialog = new Dialog(context,
				style.MyDialog);
		View view = inflater.inflate(
				layout.dialog_enter_or_cancel, null);
		((TextView) view.findViewById(id.dialog_title))
				.setVisibility(View.GONE);
		final EditText editText = (EditText) view
				.findViewById(id.dialog_title_et);
		// The edit field replaces the plain title so the user can type the cancellation reason.
		editText.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(id.hotel_dialog_title))
				.setText("您确定要退单吗？");
		dialog.setContentView(view);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Button btnCancel = (Button) view
				.findViewById(id.dialog_cancel);
		// The cancel button only dismisses; the enter button hands the edit field and dialog to
		// CancelReasonConfirmListener, which reads the typed reason.
		btnCancel.setOnClickListener(new OrderDetailDialogDismissOnlyListener(
				this, dialog));
		( (Button) view.findViewById(id.dialog_enter) )
				.setOnClickListener(new CancelReasonConfirmListener(
						this, editText, dialog));
		
	}

	//过期未确认提示
	final void showExpiredDialog() {
		// The dialog is stored in the field so the dismiss and hide listeners can close it later.
		dialog = DialogHelper.createEnterOrCancelDialog(context,
				"温馨提示",
				"此订单已经超过6小时，已经失效！", "",
				"确定", "取消", true,
				new OrderDetailDialogDismissListener(
						this),
				new OrderDetailDialogHideListener(
						this));
	}

	@Override
	public final void onResult(String requestCode, ApiResponse response) {
		// Second reply in the chain. If the hint is not valid JSON or lacks a key, the payment
		// fields keep their earlier values and rendering still runs.
		if ("QueryAnnalStatus".equals(requestCode)) {
			try {
				JSONObject json = new JSONObject(
						response.hint);
				order.openOnlinePayment = json
						.getInt("OpenOnlinePayment");
				order.icaidanAccount = json
						.getInt("ICaidanAccount");
				order.payStatus = json
						.getInt("PayStatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 设置打印按钮
			LoadingNavHelper.setRightImageButton(context, printIconRes,
					new OrderDetailActionListener(this));

			// The takeaway branch shows customer name, date with month, address and phone, and
			// colours everything by status.
			if (comeFrom == SOURCE_TAKEAWAY) {// 来自外卖订单							

				nameView.setText(order.userName);
				timeView.setText(CommonUtils.formatDate(
						order.addDate, null, "MM-dd HH:mm"));
				orderNumView.setText("订单号:" + order.orderNum);
				stateView.setText(order.getStatusText());
				addressButton.setText("地址:" + order.address);
				// The price line is hidden when the main list is empty or the total is zero, even
				// if sundry items exist.
				if (0 == goodsList.size() || totalPrice == 0)// 无商品或总价为0
					totalView.setVisibility(View.INVISIBLE);
				else {// 显示底部价格							
					// Example: totalPrice 28, packCost 2 and deductionCost 5 give a discount note
					// of 5 and a total of 28 + 2 - 5 = 25; with packCost 0 the pack fee is omitted
					// and the total is 28 - 5 = 23.
					String coupon = "";
					if (order.deductionCost > 0)
						coupon = "此单已优惠"
								+ order.deductionCost + "元，";
					if (order.packCost > 0)
						totalView.setText(coupon + "打包费￥"
								+ CommonUtils.formatMoney
										(order.packCost)

								+ "\n共" + goodsCount + "道菜合计￥"
								+ CommonUtils.formatMoney
										(totalPrice
												+ order.packCost
												- order.deductionCost)
								);
					else
						totalView.setText(coupon + "共"
								+ goodsCount + "道菜，合计￥"
								+ CommonUtils.formatMoney
										(totalPrice
												- order.deductionCost)

						);
					totalView.setGravity(Gravity.RIGHT);
				}
				if (!CommonUtils.isEmpty(order.remark))
					remarkView.setText(order.remark);
				else
					remarkView.setVisibility(View.GONE);
				phoneButton.setText(order.mobile);

				// Status 0 shows the action row and the suspension tip, status 1 hides only the
				// accept button, and -1 and -2 hide the action row; only -1 shows the void button
				// and the cancellation reason.
				if (order.status == 0) {// 未确定					
					operationLayout.setVisibility(View.VISIBLE);
					stateView.setTextColor(colorGreen);
					nameView.setTextColor(colorGreen);
					suspensionTip.setVisibility(View.VISIBLE);
					if (order.payStatus == 1
							|| order.payStatus == 4)
						findViewById(id.Paied)
								.setVisibility(
										View.VISIBLE);
				} else if (order.status == 1) {// 已确定					
					nameView.setTextColor(colorBlack);
					operationLayout.setVisibility(View.VISIBLE);
					stateView.setTextColor(colorSubmitText);
					orderNumView.setTextColor(colorGray);
					((Button) findViewById(id.sumitOrder))
							.setVisibility(View.GONE);
					if (order.payStatus == 1
							|| order.payStatus == 4)
						findViewById(id.Paied)
								.setVisibility(
										View.VISIBLE);
				} else if (order.status == -1) {// 已取消
					nameView.setTextColor(colorGray);
					stateView.setTextColor(colorGray);
					orderNumView.setTextColor(colorGray);
					operationLayout.setVisibility(View.GONE);
					invalidButton
							.setVisibility(View.VISIBLE);
					cancelReasonView
							.setVisibility(View.VISIBLE);
					cancelReasonView.setText("状态：已取消\n("
							+ order.cancelReason + ")");
				} else if (order.status == -2) {// 已失效
					nameView.setTextColor(colorBlack);
					stateView.setTextColor(colorSilver);
					orderNumView.setTextColor(colorGray);
					operationLayout.setVisibility(View.GONE);
				}

			} else if (comeFrom == SOURCE_SCAN) {// 来自扫码								
				// Scan orders show the mobile in the name slot and the time alone, hide the state
				// and phone, and keep the action row INVISIBLE so its space stays reserved; the
				// paid marker depends only on payStatus.
				nameView.setText(order.mobile);
				timeView.setText(CommonUtils.formatDate(
						order.addDate, null, "HH:mm"));
				orderNumView.setText("订单号:" + order.orderNum);
				stateView.setVisibility(View.INVISIBLE);
				addressButton.setText("台房："
						+ (CommonUtils.isEmpty(order.roomNum) ? "未选"
								: order.roomNum));
				// 显示底部价格
				if (0 == goodsList.size() || totalPrice == 0)// 无商品或总价为0
					totalView.setVisibility(View.INVISIBLE);
				else {// 显示钱						
					totalView
							.setText(goodsCount
									+ "道菜，合计￥"
									+ CommonUtils.formatMoney
											(totalPrice));
				}
				if (!CommonUtils.isEmpty(order.remark))
					remarkView.setText(order.remark);
				else
					remarkView
							.setVisibility(View.INVISIBLE);
				phoneButton.setVisibility(View.GONE);
				operationLayout
						.setVisibility(View.INVISIBLE);
				if (order.payStatus == 1
						|| order.payStatus == 4)
					findViewById(id.Paied).setVisibility(
							View.VISIBLE);
			} else if (comeFrom == SOURCE_RESERVE) {// 来自预订								
				nameView.setText(order.userName);
				timeView.setText(CommonUtils.formatDate(
						order.addDate, null, "MM-dd HH:mm"));
				orderNumView.setText("订单号:" + order.orderNum);
				stateView.setText(order.getStatusText());
				addressButton.setText("台房："
						+ (CommonUtils.isEmpty(order.roomNum) ? "未选"
								: order.roomNum));
				if (0 == goodsList.size() || totalPrice == 0)// 无商品或总价为0
					totalView.setVisibility(View.INVISIBLE);
				else {// 显示钱						
					totalView
							.setText(goodsCount
									+ "道菜，合计￥"
									+ CommonUtils.formatMoney
											(totalPrice));
				}
				if (!CommonUtils.isEmpty(order.remark))
					remarkView.setText(order.remark);
				else
					remarkView.setVisibility(View.GONE);
				phoneButton.setText(order.mobile);

				// Reloads the same colour resources as onCreate; colorBlack is not reloaded and is
				// not used in this branch.
				colorGreen = context.getResources()
						.getColorStateList(
								color.defaultGreen);
				colorSubmitText = context.getResources()
						.getColorStateList(
								color.defaultSubmitText);
				colorGray = context.getResources()
						.getColorStateList(color.gray);
				colorSilver = context
						.getResources()
						.getColorStateList(
								color.lightsilver);

				if (order.status == 0) {// 未确定									
					operationLayout.setVisibility(View.VISIBLE);
					stateView.setTextColor(colorGreen);
					nameView.setTextColor(colorGreen);
					suspensionTip.setVisibility(View.VISIBLE);
					if (order.payStatus == 1
							|| order.payStatus == 4)
						findViewById(id.Paied)
								.setVisibility(
										View.VISIBLE);
				} else if (order.status == 1) {// 已确定									
					operationLayout.setVisibility(View.VISIBLE);
					stateView.setTextColor(colorSubmitText);
					orderNumView
							.setTextColor(colorSubmitText);
					((Button) findViewById(id.sumitOrder))
							.setVisibility(View.GONE);
					if (order.payStatus == 1
							|| order.payStatus == 4)
						findViewById(id.Paied)
								.setVisibility(
										View.VISIBLE);
				} else if (order.status == -1) {// 已取消
					// Unlike the takeaway branch, a cancelled reserve order leaves the name colour
					// unchanged.
					stateView.setTextColor(colorGray);
					orderNumView.setTextColor(colorGray);
					operationLayout.setVisibility(View.GONE);
					invalidButton
							.setVisibility(View.VISIBLE);
					cancelReasonView
							.setVisibility(View.VISIBLE);
					cancelReasonView.setText("状态：已取消\n("
							+ order.cancelReason + ")");
				} else if (order.status == -2) {// 已失效
					stateView.setTextColor(colorSilver);
					orderNumView.setTextColor(colorSilver);
					operationLayout.setVisibility(View.GONE);
				}
			}

			// 显示已点菜
			showGoods();
		} else if ("QueryOrderByOrderIDSP1".equals(requestCode)) {// 返回了账单信息
			// First reply in the chain, used only on success. With an empty hint the lists and
			// totals stay as they were, but the payment query below is still posted.
			if (response.success) {// 成功获取商品列表
				if (!CommonUtils.isEmpty(response.hint)) {
					try {
						JSONObject json = new JSONObject(
								response.hint);
						// fillDetailFromJson returns the order used from here on. A JSONException
						// skips the remaining assignments, so a missing SundrylOrdersDetail key
						// keeps the previous othersList.
						order = OrderInfo
								.fillDetailFromJson(order,
										json);
						goodsList = FoodOrderItem
								.parseFoodListAlt(json
										.getString("ordersDetail"));
						othersList = FoodOrderItem
								.parseFoodListAlt(json
										.getString("SundrylOrdersDetail"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The typed iterator over the raw list needs FoodOrderItem elements, the same
					// as in showGoods.
					Iterator<FoodOrderItem> foodIter = goodsList
							.iterator();
					while (foodIter.hasNext()) {// 计算出总价
						FoodOrderItem foodOrderItem = foodIter
								.next();
						float realPrice = 0;
						if (foodOrderItem.vipPrice
								.equals("0"))
							realPrice = AppUtil.parsePrice(foodOrderItem.price);
						else
							realPrice = AppUtil.parsePrice(foodOrderItem.vipPrice);
						// Example: a main item priced 12.5 with vipPrice "0" and quantity 2 adds
						// 25 and raises goodsCount by 2; a sundry item with vipPrice "3" and
						// quantity 1 then adds 3, giving a total of 28.
						totalPrice += realPrice
								* foodOrderItem.foodNum;
						goodsCount += foodOrderItem.foodNum;
					}
					// Guarded against null, unlike the main list, which is iterated directly.
					if (othersList != null && othersList.size() > 0) {
						Iterator<FoodOrderItem> otherIter = othersList
								.iterator();
						while (otherIter.hasNext()) {// 其它
							FoodOrderItem foodOrderItem = otherIter
									.next();
							float realPrice = 0;
							if (foodOrderItem.vipPrice
									.equals("0"))
								realPrice = AppUtil.parsePrice(foodOrderItem.price);
							else
								realPrice = AppUtil.parsePrice(foodOrderItem.vipPrice);
							totalPrice += realPrice
									* foodOrderItem.foodNum;
						}
					}
				}
				// 查询支付状态						
				orderLoader = new ServiceRequester(context,
						queue, this, null, (byte) 0);
				// The fresh requester keeps this activity as its result callback, so the payment
				// reply comes back to onResult under QueryAnnalStatus.
				orderLoader.setLoadingOptions("努力为您加载中，请稍后...",
						loadingImage, true);
				// The payment query sends the token, order id and hotel id, so the detail parse
				// should have filled hotelId by this point.
				JSONObject json = RequestBuilder
						.buildHotelOrderRequest(
								AppUtil.cachedUser2.token,
								order.id,
								order.hotelId);
				orderLoader.postJsonRequest(
						"QueryAnnalStatus", json);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout.activity_hotel_order_takeaway);
		context = this;
		// The Application must be the Location subclass, which provides the shared queue;
		// otherwise this cast throws.
		queue = ((Location) getApplication())
				.getQueue();
		loadingImage = (ImageView) findViewById(id.CusImaProgressBar);
		// 加载界面上显示内容
		inflater = LayoutInflater.from(context);
		// Loads the cached config and shop before anything else on this screen reads them.
		AppUtil.getCachedConfig(context);
		AppUtil.getCachedShop(context);
		nameView = (TextView) findViewById(id.name);
		timeView = (TextView) findViewById(id.ordertime);
		orderNumView = (TextView) findViewById(id.orderNum);
		stateView = (TextView) findViewById(id.orderState);
		addressButton = (Button) findViewById(id.addr);
		phoneButton = (Button) findViewById(id.phone);
		addressButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		totalView = (TextView) findViewById(id.goods_totalCount);
		remarkView = (TextView) findViewById(id.orderRemark);
		operationLayout = (LinearLayout) findViewById(id.orderOperation);
		progressBar = (ProgressBar) findViewById(id.progressBar);
		cancelReasonView = (TextView) findViewById(id.cancleResean);
		suspensionTip = (TextView) findViewById(id.SuspensionTip);
		invalidButton = (Button) findViewById(id.invalid);

		/** 底部操作按钮 */
		findViewById(id.cancleOrder).setOnClickListener(
				this); //退单
		findViewById(id.sumitOrder).setOnClickListener(
				this); //接单
		invalidButton.setOnClickListener(this);

		// Colour lists are resolved once here and reused by the rendering branches and
		// onActivityResult.
		colorGreen = context.getResources().getColorStateList(
				color.defaultGreen);
		colorSubmitText = context.getResources()
				.getColorStateList(
						color.defaultSubmitText);
		colorGray = context.getResources().getColorStateList(
				color.gray);
		colorSilver = context.getResources()
				.getColorStateList(color.lightsilver);
		colorBlack = context.getResources().getColorStateList(
				color.black);

		// 获取对应的来源订单						
		order = (OrderInfo) getIntent().getSerializableExtra(
				"Order");
		// The caller must also pass an OrderInfo under the Order extra, because its status, id and
		// msgCount are read below without a check.
		comeFrom = getIntent().getIntExtra("comeFrom", 0);

		// 获取酒店基本信息，包括打印机属性等						
		if (AppUtil.cachedConfig == null
				&& AppUtil.cachedUser2 != null)
			new HttpPostTask(
					context,
					(ProgressBar) null,
					new ShopInfoCallback(this)).start(
					"SelectHotelPriterInfo",
					RequestBuilder
							.buildHotelTokenOnlyRequest(AppUtil.cachedUser2.token));

		// 获取标题
		String title = "";
		// An unknown source code leaves the title as an empty string.
		if (comeFrom == SOURCE_TAKEAWAY)
			title = "外卖单详情";
		else if (comeFrom == SOURCE_SCAN)
			title = "扫码单详情";
		else if (comeFrom == SOURCE_RESERVE)
			title = "预定单详情";
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonAction(context, title,
				new HotelOrderDetailCloseListener(this));
		// 判断是否可打印						
		if (order.status == -2 || order.status == -1)
			printIconRes = R.drawable.icon_noprint;
		else
			printIconRes = R.drawable.icon_canprint;

		// 开始读取单个订单信息						
		orderLoader = new ServiceRequester(context, queue, this,
				null);
		// The detail query starts the chain that ends with rendering; its reply reaches onResult
		// under QueryOrderByOrderIDSP1.
		orderLoader.setLoadingOptions("正在搜索中，请稍后...",
				loadingImage, true);
		// Requires cachedUser2 to be set, because its token is read here.
		JSONObject json = RequestBuilder.buildOrderMaxRowRequest(
				AppUtil.cachedUser2.token, order.id);
		orderLoader.postJsonRequest("QueryOrderByOrderIDSP1",
				json);

		// 更新订单未读状态						
		if (order.msgCount > 0) {
			// Clears the unread count locally before broadcasting it, so the intent carries
			// MsgCount 0 with the order id.
			order.msgCount = 0;
			Intent intent = new Intent();
			intent.putExtra("MsgCount", order.msgCount);
			intent.putExtra("ID", order.id);
			sendOrderMessage(intent);
			// A second broadcast with no order data asks listeners to refresh the message count.
			CommonUtils.sendBroadcast(context,
					"MSG.didUpdateMsgCount");
		}

		// 监听打印次数变化
		receiver = new PrintCountReceiver(this);
		CommonUtils.registerReceiver(context, receiver,
				"MSG_ChangeOrderPrintCountForHotel");
	}

	/**
	 * Request failures get no handling here, so the screen keeps whatever the earlier steps drew.
	 */
	@Override
	public final void onFailure(final String errorMsg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering in onDestroy pairs with the registration in onCreate so the receiver does
		// not outlive the activity.
		if (receiver != null)
			unregisterReceiver(receiver);
	}
}
