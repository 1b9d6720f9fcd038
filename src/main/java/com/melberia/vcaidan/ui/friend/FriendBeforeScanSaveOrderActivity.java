/*
 * Shows the checkout page for a scan-to-order flow and sends the order to the service, with
 * optional payment from a wallet. onCreate reads the goods, hotel, room and saved-order extras
 * from the launching intent, queries the wallet for online-payment hotels and renders the unsent
 * and already-sent lists. Tapping resumeorder or returning from ScanActivity picks a route by
 * hotel.icaidanAccount and hotel.openOnlinePayment: AskOrder then SaveOrder, SaveOrder directly,
 * or the password dialog, whose ValidatePassWord response leads on to SaveOrder. onResult
 * dispatches every response by its funTag, and after SaveOrder it may call FriendPayForPondWithPwd
 * before showOrderSuccess broadcasts and finishes. The steps share requestTask, payPassword,
 * sufficientBalance, balance and saveOrderResult, so a later request depends on fields an earlier
 * response set.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.GoodsItem;
import com.melberia.model.OrderInfo;
import com.melberia.model.Restaurant;
import com.melberia.model.RoomCode;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.PasswordInputDialog;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.ScanActivity;
import com.melberia.vcaidan.wxapi.OnlineRechargeActivity;
import com.melberia.view.exts.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码下单结算账单
 */
public class FriendBeforeScanSaveOrderActivity extends Activity implements CompoundButton.OnCheckedChangeListener, ResultCallback {
    /**
     * Taken from the application in onCreate. onStop cancels the requests whose tag is this
     * activity.
     */
    com.android.volley.RequestQueue requestQueue;

    /**
     * Copied from the intent and shown as the total of the unsent list. It is not recomputed from
     * selectedGoods.
     */
    private int totalCount;
    /**
     * Amount the wallet balance is compared with and the amount sent for wallet payment, both
     * after CommonUtils.formatMoney.
     */
    private float totalPrice;
    Context context;

    /**
     * The empty list is replaced in onCreate by the "currentTotalGoodsList" extra.
     */
    private ArrayList<GoodsItem> selectedGoods = new ArrayList<GoodsItem>();
    /**
     * Filled from the "orderDetail" extra in onCreate and again from the scan result.
     * onActivityResult swaps a null result for an empty list.
     */
    private ArrayList<FoodOrderItem> savedOrderDetails = new ArrayList<FoodOrderItem>();
    /**
     * Raw list that renderSavedGoods casts to FoodOrderItem. Its items add to the price total but
     * not to the dish count.
     */
    private ArrayList sundryOrderDetails;

    /**
     * From the "hotel" extra. Its icaidanAccount and openOnlinePayment values choose every
     * ordering and payment route.
     */
    private Restaurant hotel;
    private Drawable arrowDownDrawable;
    private Drawable arrowRightDrawable;
    /**
     * Read from the "roomID" extra. It is used only to keep isScan true when it is positive.
     */
    private int roomId;
    private String roomName;
    /**
     * Built in onCreate without zero padding. For example, hour 9 and minute 5 give the "9:5"
     * part.
     */
    private String orderTime;
    /**
     * Set in submitOrder. If encoding throws, it keeps its previous value, which is null on the
     * first submit.
     */
    private String encodedOrderTime;
    /**
     * Defaults to 1 when the intent or the scan result carries no "accountType".
     */
    private int accountType;
    /**
     * Request code for ScanActivity. onActivityResult compares against this.requestCode because
     * its parameter has the same name.
     */
    private final int requestCode = 141;
    /**
     * 是否能扫码发起下单
     */
    private boolean canScanSendOrder;
    /**
     * 是否扫码入口进
     */
    private boolean isScan = false;
    /**
     * Look-only mode. onCreate hides the scan controls and the unsent section, and skips the
     * wallet query.
     */
    private boolean isLook;
    /**
     * Starts from the "icaidanAccount" extra and is overwritten by the scanned model. A positive
     * value, together with isScan and a false canScanSendOrder, blocks ordering.
     */
    private int account;
    /**
     * Room id sent with AskOrder when resumeorder is tapped. The scan route uses the model's aid
     * instead.
     */
    private int aRoomId;
    /**
     * Address from the launching intent. When it is non-empty for a hotel with a positive
     * icaidanAccount, resumeorder starts with AskOrder.
     */
    private String locationIpAddress;
    private SwitchButton payOnlineSwitch;
    Button submitButton;
    /**
     * Replaced for each request, so only the latest request is referenced.
     */
    ServiceRequester requestTask;
    ImageView progressBar;
    /**
     * When non-empty it sends the order to wallet payment after SaveOrder in openOnlinePayment 1.
     * Turning the switch off or a failed validation empties it.
     */
    String payPassword;
    /**
     * 是否账户余额充足
     */
    private boolean sufficientBalance = false;
    /**
     * Stays -1 until a QueryWallet response is parsed, so ClickRechange passes "-1.0" before that.
     */
    private double balance = -1;
    /**
     * Parsed from the SaveOrder hint. payWithWallet and both success paths read its id, so it must
     * be set before any wallet payment.
     */
    private OrderInfo saveOrderResult;

    /**
     * 渲染待下单商品
     */
    private void renderSelectedGoods() {
        // Rebuilds the unsent list from selectedGoods on every call, clearing the old rows first.
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.beforescan_goods_warp);
        mainLayout.removeAllViews();
        // With no selected goods, nosave_whole is hidden. The total line below is still
        // written.
        if (selectedGoods.size() == 0) {
            ((LinearLayout) findViewById(R.id.nosave_whole)).setVisibility(View.GONE);
        } else {
            for (GoodsItem item : selectedGoods) {
                // Inflated without a parent, so the row's root layout params are not applied
                // before addView.
                View v = inflater.inflate(R.layout.item_hadselectedgoodsitem, null);
                ((TextView) v.findViewById(R.id.itemName)).setText(item.itemName);
                // The VIP price is shown only for promoted items that have one. Any other item
                // shows its regular price.
                if (!CommonUtils.isEmpty(item.vipPrice) && item.promoted) {
                    ((TextView) v.findViewById(R.id.itemPrice)).setText(item.vipPrice);
                } else {
                    ((TextView) v.findViewById(R.id.itemPrice)).setText(item.price);
                }
                ((TextView) v.findViewById(R.id.itemUnit)).setText(CommonUtils.isEmpty(item.unit) ? "/份" : "/" + item.unit);
                ((TextView) v.findViewById(R.id.itemNum)).setText(String.valueOf(CommonUtils.formatNumber(CommonUtils.round(item.orderNum))));
                // The remark row is hidden when empty, so a row shows a remark only if its item
                // has one.
                if (!CommonUtils.isEmpty(item.orderRemark)) {
                    ((TextView) v.findViewById(R.id.orderRemark)).setText(item.orderRemark);
                    ((TextView) v.findViewById(R.id.orderRemark)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) v.findViewById(R.id.orderRemark)).setVisibility(View.GONE);
                }
                // The picture marker shows when the item has pictures or thumbs. The later
                // pictures check repeats part of this test.
                if (!CommonUtils.isEmpty(item.pictures) || !CommonUtils.isEmpty(item.thumbs))
                    v.findViewById(R.id.itemPic).setVisibility(View.VISIBLE);
                if (item.promoted)
                    v.findViewById(R.id.itemDiscount).setVisibility(View.VISIBLE);
                if (item.recommended)
                    v.findViewById(R.id.itemRecommend).setVisibility(View.VISIBLE);
                if (!CommonUtils.isEmpty(item.pictures))
                    v.findViewById(R.id.itemPic).setVisibility(View.VISIBLE);

                mainLayout.addView(v);
            }
        }
        ((TextView) findViewById(R.id.goods_total)).setText(totalCount + "道菜，合计￥" + CommonUtils.formatMoney(totalPrice));

    }

    /**
     * 点好钱包支付
     *
     * @param orderID
     */
    private void payWithWallet(int orderID) {
        //调用支付服务
        String rand = CommonUtils.createNonce();
        // The loading options pass submitButton with the "paying" text while the request runs.
        requestTask = new ServiceRequester(context, requestQueue, this, null, (byte) 0);
        requestTask.setLoadingOptions("正在支付中，请稍后...", progressBar, false, submitButton);
        // Arguments are hotel id, the amount as formatMoney text parsed back to a Double, a note,
        // the saved order number, the order id and payPassword. The response returns to onResult
        // under "FriendPayForPondWithPwd".
        requestTask.requestPayment("FriendPayForPondWithPwd", AppUtil.cachedUser.token, rand, RequestBuilder.joinSignatureArgs(hotel.id, Double.valueOf(CommonUtils.formatMoney(totalPrice)), "在线支付！", saveOrderResult.orderNum, orderID, payPassword));
    }

    /**
     * 发起 AskOrder 请求
     *
     * @param ipAddress
     * @param roomID
     */
    private void requestAskOrder(String ipAddress, int roomID) {
        // Built with the given address, unlike the other requests, which use the constructor
        // without one.
        requestTask = new ServiceRequester(context, requestQueue, ipAddress, this);
        requestTask.setLoadingOptions("准备就绪中，请稍后...", progressBar, false, submitButton);
        // Sends the hotel's icaidanAccount, the room id, the whole unsent list and the profile
        // mobile. Success makes onResult call submitOrder.
        JSONObject obj = RequestBuilder.buildGoodsListRequest(hotel.icaidanAccount, roomID, selectedGoods, AppUtil.cachedProfile.mobile);
        requestTask.postJsonRequest("AskOrder", obj);
    }

    /**
     * 渲染已下单商品
     */
    private void renderSavedGoods() {
        // Shows the already-sent items and computes their totals here rather than using totalCount
        // and totalPrice.
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.beforescan_goods_warp_already);
        mainLayout.removeAllViews();
        int localTotalCount = 0;
        double localTotalPrice = 0;
        // Each saved item adds foodNum to the count and foodNum times its parsed price to the
        // total.
        for (FoodOrderItem item : savedOrderDetails) {
            View v = inflater.inflate(R.layout.item_hadselectedgoodsitem, null);
            ((TextView) v.findViewById(R.id.itemName)).setText(item.foodName);
            ((TextView) v.findViewById(R.id.itemPrice)).setText(item.price);
            ((TextView) v.findViewById(R.id.itemUnit)).setText(CommonUtils.isEmpty(item.unit) ? "/份" : "/" + item.unit);
            ((TextView) v.findViewById(R.id.itemNum)).setText(String.valueOf(CommonUtils.formatNumber(CommonUtils.round(item.foodNum))));
            if (!CommonUtils.isEmpty(item.remark)) {
                ((TextView) v.findViewById(R.id.orderRemark)).setText(item.remark);
                ((TextView) v.findViewById(R.id.orderRemark)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) v.findViewById(R.id.orderRemark)).setVisibility(View.GONE);
            }

            localTotalCount += item.foodNum;
            double price = AppUtil.parsePrice(item.price);
            localTotalPrice += item.foodNum * price;

            mainLayout.addView(v);
        }
        // Sundry items add only to the price. For example, 2 dishes at "8" plus 1 sundry at "3"
        // show 2 dishes and a total of 19.
        if (sundryOrderDetails != null && sundryOrderDetails.size() > 0)
            for (FoodOrderItem item : (ArrayList<FoodOrderItem>) sundryOrderDetails) {
                View v = inflater.inflate(R.layout.item_hadselectedgoodsitem, null);
                ((TextView) v.findViewById(R.id.itemName)).setText(item.foodName);
                ((TextView) v.findViewById(R.id.itemPrice)).setText(item.price);
                ((TextView) v.findViewById(R.id.itemUnit)).setText(CommonUtils.isEmpty(item.unit) ? "/份" : "/" + item.unit);
                ((TextView) v.findViewById(R.id.itemNum)).setText(String.valueOf(CommonUtils.formatNumber(CommonUtils.round(item.foodNum))));
                if (!CommonUtils.isEmpty(item.remark)) {
                    ((TextView) v.findViewById(R.id.orderRemark)).setText(item.remark);
                    ((TextView) v.findViewById(R.id.orderRemark)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) v.findViewById(R.id.orderRemark)).setVisibility(View.GONE);
                }
                // Price text goes through AppUtil.parsePrice, the same as for the saved items.
                double price = AppUtil.parsePrice(item.price);
                localTotalPrice += item.foodNum * price;
                mainLayout.addView(v);

            }

        ((TextView) findViewById(R.id.goods_total_already)).setText(localTotalCount + "道菜，合计￥" + CommonUtils.round(localTotalPrice));
    }

    /**
     * 下单成功弹窗提示
     *
     * @param orderId 订单id
     */
    private void showOrderSuccess(int orderId) {
        // 本地保存订单id
        CommonUtils.putInt(context, "CustomSaveOrderSucceed_OrderID", orderId);
        // The toast comes first, then the broadcasts, then finish, so listeners hear of the order
        // before this page closes.
        DialogHelper.showToast(context, "下单成功！您可以在[" + getString(R.string.tab_live) + " ->  订单] 中查看。", 1);
        CommonUtils.sendBroadcast(context, "MSG.didSaveOrder");
        CommonUtils.sendBroadcast(context, "MSG_OrderFinish");
        Intent intent = new Intent();
        intent.putExtra("currentIndex", 1);
        // Asks the receiving screen to select tab index 1 through the "MSG.didSelectTab"
        // broadcast.
        CommonUtils.sendBroadcast(context, intent, "MSG.didSelectTab");
        finish();
    }

    /**
     * 查询钱包
     */
    private void queryWallet() {
        // The response is handled in the QueryWallet branch of onResult, which sets balance,
        // sufficientBalance and the button states.
        requestTask = new ServiceRequester(context, requestQueue, this, null, (byte) 0);
        requestTask.setLoadingOptions("正在查询钱包余额，请稍后...", progressBar, true);
        JSONObject obj = RequestBuilder.buildTokenQueryRequest(AppUtil.cachedUser.token);
        requestTask.postJsonRequest("QueryWallet", obj);
    }

    /**
     * 显示支付密码弹窗
     */
    private void showPayPasswordDialog() {
        // The dialog is not kept. Its click listener is given this activity.
        PasswordInputDialog passwordInputDialog = new PasswordInputDialog(new DialogHelper(), context, new FriendBeforeScanSaveOrderPasswordClickListener(this));
    }

    /**
     * Builds and posts the SaveOrder request. Its response is handled in onResult, which then
     * picks wallet payment or the success dialog.
     */
    private void submitOrder() {
        // The profile mobile goes as the contact name, and an empty value becomes "". phoneNum is
        // always sent as "".
        String name = AppUtil.cachedProfile.mobile;
        if (CommonUtils.isEmpty(name)) {
            name = "";
        }
        String phoneNum = "";
        if (CommonUtils.isEmpty(phoneNum))
            phoneNum = "";
        // Three parallel lists, one entry per selected item in the same order, so index i in each
        // describes one item.
        List<Integer> foodIDs = new ArrayList<Integer>();
        List<Double> foodCounts = new ArrayList<Double>();
        List<String> orderRemarks = new ArrayList<String>();
        if (selectedGoods != null) {
            for (GoodsItem item : selectedGoods) {
                foodIDs.add(item.goodsId);
                foodCounts.add(item.orderNum);
                // An empty remark is sent as "" so the remarks list keeps the same length as the
                // id and count lists.
                orderRemarks.add(CommonUtils.isEmpty(item.orderRemark) ? "" : item.orderRemark);
            }
        } else {
            DialogHelper.showToast(context, "您还未选择菜品哟...");
        }
        String hotelName = AppUtil.cachedProfile.getDisplayName();
        try {
            encodedOrderTime = CommonUtils.encode(orderTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestTask = new ServiceRequester(context, requestQueue, this, null);
        requestTask.setLoadingOptions("正在提交订单...", progressBar, false, submitButton);
        // The room id is read from the stored "vRoomID" value, not from roomId or aRoomId. The
        // free-text remark comes from the orderRemarks field.
        JSONObject obj = RequestBuilder.buildOrderCreateRequest(AppUtil.cachedUser.token, hotel.id, name, phoneNum, CommonUtils.getInt(context, "vRoomID"), roomName, encodedOrderTime, 0,
                accountType, false, ((EditText) findViewById(R.id.orderRemarks)).getText().toString(), foodIDs, foodCounts, orderRemarks, hotelName, 0,
                2, 1
        );

        requestTask.postJsonRequest("SaveOrder", obj);
    }

    /**
     * Opens the recharge page with the last known balance as text. For example, 12.5 is sent as
     * "12.5".
     */
    public void ClickRechange(View v) {
        Intent intent = new Intent(context, OnlineRechargeActivity.class);
        intent.putExtra("MyBalance", balance + "");
        startActivity(intent);
    }

    @Override
    public final void onResult(String funTag, ApiResponse response) {
        // Only successful responses are handled, except a refused wallet payment: the order is
        // already saved, so it is shown as placed with the refusal, to be paid from the orders tab
        // rather than saved again. Another failure leaves the page as it is.
        if (!response.success && "FriendPayForPondWithPwd".equals(funTag)) {
            // Finishes the page and then shows the server's refusal message.
            showOrderSuccess(saveOrderResult.id);
            response.showMessage(context, 1);
        }
        if (response.success) {
            if ("AskOrder".equals(funTag)) {
                submitOrder();
                return;
            } else if ("SaveOrder".equals(funTag)) {
                // The goods and the raw hint are saved before saveOrderResult is parsed from the
                // same hint.
                DialogHelper.saveGoodsList(context, selectedGoods, response.hint);
                saveOrderResult = OrderInfo.parseOrder(response.hint);
                // Payment routing after SaveOrder. With icaidanAccount 0 and openOnlinePayment 1, the wallet
                // is charged only when payPassword is non-empty. With openOnlinePayment 2 it is always
                // charged. Every other hotel goes straight to the success dialog.
                if (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 1) {
                    // 有支付密码时钱包支付，否则直接提示下单成功
                    if (!CommonUtils.isEmpty(payPassword)) {
                        // Pays with the id of the order just saved. A refused payment still ends
                        // in showOrderSuccess through the failure branch above.
                        payWithWallet(saveOrderResult.id);
                    } else {
                        showOrderSuccess(saveOrderResult.id);
                    }
                } else if (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 2) {
                    payWithWallet(saveOrderResult.id);
                } else {
                    showOrderSuccess(saveOrderResult.id);
                    return;
                }
            } else if ("QueryWallet".equals(funTag)) {
                // A response code of 50001 only shows the toast. balance, sufficientBalance and
                // the buttons stay as they were.
                if (response.code == 50001) {
                    DialogHelper.showToast(context, "您尚未开通钱包~!", 1);
                } else {
                    try {
                        // If parsing fails, balance keeps its old value. The first time that is
                        // -1, which is below any amount, so the recharge panel shows.
                        balance = new JSONObject(response.hint).getDouble("Balance");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 余额
                    double walletBalance = balance;
                    // 支付金额
                    double payBalance = Double.parseDouble(CommonUtils.formatMoney(totalPrice));
                    // 点好支付
                    if (hotel.openOnlinePayment == 1) {
                        ((TextView) findViewById(R.id.payinfo)).setText("该商家支持在线支付！");
                    } else if (hotel.openOnlinePayment == 2) {
                        ((TextView) findViewById(R.id.payinfo)).setText("该商家仅支持在线支付！");
                    }
                    // For example, a balance of 20 against an amount of 25.5 shows a shortfall of
                    // 5.5 and disables resumeorder and btnscan.
                    if (walletBalance >= payBalance) {
                        // 余额充足
                        findViewById(R.id.resumeorder).setEnabled(true);
                        findViewById(R.id.btnscan).setEnabled(true);
                        // 隐藏充值布局
                        findViewById(R.id.rechangeWrap_layout).setVisibility(View.GONE);
                        // onCheckedChanged reads this flag when the switch is turned back on.
                        sufficientBalance = true;
                    } else {
                        // 显示充值布局
                        findViewById(R.id.rechangeWrap_layout).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.rechangeTip)).setText("我的钱包余额￥ " + CommonUtils.formatNumber(walletBalance) +
                                "\n" + "支付此单还差￥ " + CommonUtils.formatNumber(payBalance - walletBalance));
                        findViewById(R.id.resumeorder).setEnabled(false);
                        findViewById(R.id.btnscan).setEnabled(false);
                        sufficientBalance = false;
                    }
                }
            } else if ("ValidatePassWord".equals(funTag)) {
                // In openOnlinePayment 1 an empty payPassword makes the later SaveOrder branch finish
                // without paying from the wallet.
                if (!response.success)
                    payPassword = "";
                else
                    //此接口返回的为字符串，用 message 字段做判断
                    if (response.message.equals("OK"))
                        submitOrder();
                    else
                        payPassword = "";
            } else if ("FriendPayForPondWithPwd".equals(funTag)) {
                //支付成功
                if (response.message.equals("OK"))
                    showOrderSuccess(saveOrderResult.id);
            }
        }
    }

    /**
     * 显示订单号
     */
    public void clickOrderDetail(View v) {
        // Toggles the order detail panel and swaps the arrow. The mobile line is refreshed only
        // when the panel opens.
        LinearLayout orderDetailLayout = (LinearLayout) findViewById(R.id.orderDetail);
        if (orderDetailLayout.getVisibility() == View.VISIBLE) {
            orderDetailLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.ordernumber)).setCompoundDrawables(null, null, arrowRightDrawable, null);
        } else {
            orderDetailLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.mobile)).setText("电    话：" + AppUtil.cachedProfile.mobile);
            ((TextView) findViewById(R.id.ordernumber)).setCompoundDrawables(null, null, arrowDownDrawable, null);
        }
    }

    /**
     * 按钮点击事件处理
     *
     * @param v
     */
    public void clickOrderHandler(View v) {
        Intent intent;
        switch (v.getId()) {
            // ScanActivity's result returns to onActivityResult with requestCode, which can start
            // an order on its own.
            case R.id.btnscan:
                //打开扫描页面，需传入本页面返回码
                intent = new Intent(context, ScanActivity.class);
                //是否从首页扫码入口进
                intent.putExtra("isFromMain", false);
                //是否从保存订单页面进去扫码
                intent.putExtra("isComeFromSaveOrder", true);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.addgoods:
                // Passes the current goods, totals, hotel and remark to FriendPreActivity. This
                // page stays open underneath.
                intent = new Intent(context, FriendPreActivity.class);
                intent.putExtra("hotel", hotel);
                intent.putExtra("currentTotalGoodsList", selectedGoods);
                intent.putExtra("currentTotalPrice", totalPrice);
                intent.putExtra("currentTotalCount", totalCount);
                intent.putExtra("orderRemark", ((EditText) findViewById(R.id.orderRemarks)).getText().toString());
                startActivity(intent);
                break;
            // Tapping resumeorder does nothing when isScan is false, and onCreate shows this
            // button as "立即下单" only in scan mode.
            case R.id.resumeorder:
                //如果是直接扫码进来下单,且酒店不能够多人下单
                if (account > 0 && isScan && !canScanSendOrder) {
                    DialogHelper.showToast(context, "当前酒店已设置不充许多人下单！");
                } else {
                    if (isScan) {
                        // The branches are exclusive. A local hotel with an ipAddress asks first.
                        // A local hotel without one, or openOnlinePayment 0, saves directly. openOnlinePayment 1 asks
                        // for the password only when the switch is on. openOnlinePayment 2 always asks.
                        // icaidanAccount 0 with any other openOnlinePayment does nothing.
                        if (hotel.icaidanAccount > 0 && !CommonUtils.isEmpty(locationIpAddress)) {
                            // Uses the address and room id from the launching intent.
                            requestAskOrder(locationIpAddress, aRoomId);
                        }
                        //非官网直接下单
                        else if (hotel.icaidanAccount > 0 || (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 0)) {
                            submitOrder();
                        }
                        // 点好模式
                        else if (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 1) {
                            //判断是否开启支付
                            if (payOnlineSwitch.isChecked()) {
                                showPayPasswordDialog();
                            } else {
                                submitOrder();
                            }
                        } else if (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 2) {
                            showPayPasswordDialog();
                        }

                    }
                }


                break;
            default:
                break;
        }
    }

    /**
     * 订单状态点击，展示
     *
     * @param v
     */
    public void goodsStateClick(View v) {
        // Each case toggles its panel only when its list has items, so an empty list keeps its
        // arrow and panel unchanged.
        LinearLayout mDetailAlreadySave = (LinearLayout) findViewById(R.id.alreadysave_detail);
        LinearLayout mDetailNoSave = (LinearLayout) findViewById(R.id.nosave_detail);
        switch (v.getId()) {
            case R.id.alreadysave_btn: //已下单
                if (savedOrderDetails.size() > 0) {
                    if (mDetailAlreadySave.getVisibility() == View.VISIBLE) {
                        mDetailAlreadySave.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.alreadysave_btn)).setCompoundDrawables(null, null, arrowRightDrawable, null);
                    } else {
                        mDetailAlreadySave.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.alreadysave_btn)).setCompoundDrawables(null, null, arrowDownDrawable, null);
                    }
                }
                break;
            case R.id.nosave_btn://未下单
                if (selectedGoods.size() > 0) {
                    if (mDetailNoSave.getVisibility() == View.VISIBLE) {
                        mDetailNoSave.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.nosave_btn)).setCompoundDrawables(null, null, arrowRightDrawable, null);
                    } else {
                        mDetailNoSave.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.nosave_btn)).setCompoundDrawables(null, null, arrowDownDrawable, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更多按钮点击事件
     */
    public void moreClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for this page's scan request is handled. Other results are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // A hotel id of 0 passes the check below. Any other id must match: with hotel.id 7, a
            // scanned 9 only shows the wrong-hotel toast.
            int id = data.getIntExtra("hotelID", 0);
            RoomCode model = (RoomCode) data.getSerializableExtra("hotelModelForScan");
            // The scan result replaces the saved list, accountType, isScan and canScanSendOrder
            // before the hotel check, even when the hotel is wrong.
            savedOrderDetails = (ArrayList<FoodOrderItem>) data.getSerializableExtra("orderDetail");
            accountType = data.getIntExtra("accountType", 1);
            isScan = data.getBooleanExtra("isScan", false);
            canScanSendOrder = data.getBooleanExtra("canScanSendOrder", false);
            account = model.icaidanAccount;
            if (id > 0 && id != hotel.id) {
                DialogHelper.showToast(context, "亲，你的酒店选错了哦~");
            } else {
                // Unlike onCreate, which tests only for null, an empty room name here also hides
                // the room button.
                if (CommonUtils.isEmpty(model.roomName)) {
                    findViewById(R.id.hotel_rooms).setVisibility(View.GONE);
                    roomName = "";
                } else {
                    ((Button) findViewById(R.id.hotel_rooms)).setText("台房：" + model.roomName);
                    findViewById(R.id.hotel_rooms).setVisibility(View.VISIBLE);
                    roomName = model.roomName;
                }
                if (savedOrderDetails == null) {
                    savedOrderDetails = new ArrayList<FoodOrderItem>();
                }
                //如果是直接扫码进来下单
                //如果酒店设置了不能多人下单
                if (account > 0 && isScan && !canScanSendOrder) {

                    DialogHelper.showToast(context, "当前酒店已设置不充许多人下单！");
                } else {
                    // This route keys on the scanned room's account and ipAddress. The resumeorder
                    // button uses hotel.icaidanAccount and locationIpAddress from the launching
                    // intent instead. A scanned ipAddress sends AskOrder first, and SaveOrder
                    // follows from onResult.
                    if (model.icaidanAccount > 0 && !CommonUtils.isEmpty(model.localIp)) {
                        //发起AskOrder
                        requestAskOrder(model.localIp, model.aid);
                    }
                    //非官网直接下单
                    else if (hotel.icaidanAccount > 0 || (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 0)) {
                        // Uses the same conditions as the resumeorder branch, with the scanned
                        // room's values for the AskOrder test.
                        submitOrder();
                    }

                    // 点好模式 1
                    else if (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 1) {
                        //判断是否开启支付
                        if (payOnlineSwitch.isChecked()) {
                            showPayPasswordDialog();
                        } else {
                            submitOrder();
                        }
                    } else if (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 2) {
                        showPayPasswordDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switched on, both buttons follow sufficientBalance. Switched off, the recharge panel
        // hides. openOnlinePayment 1 hotels may then order unpaid, while others still follow
        // sufficientBalance. Clearing payPassword makes the SaveOrder branch skip wallet payment
        // for openOnlinePayment 1.
        if (isChecked) {
            // sufficientBalance is false until a QueryWallet response shows enough balance, so the
            // buttons stay disabled until then.
            if (sufficientBalance) {
                findViewById(R.id.resumeorder).setEnabled(true);
                findViewById(R.id.btnscan).setEnabled(true);
                // 隐藏充值布局
                findViewById(R.id.rechangeWrap_layout).setVisibility(View.GONE);
            } else {
                // 显示充值布局
                findViewById(R.id.rechangeWrap_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.resumeorder).setEnabled(false);
                findViewById(R.id.btnscan).setEnabled(false);
            }
        } else {
            findViewById(R.id.rechangeWrap_layout).setVisibility(View.GONE);
            // Only openOnlinePayment 1 lets the user order without paying. Other modes still need
            // the balance.
            if (hotel.openOnlinePayment == 1) {
                findViewById(R.id.resumeorder).setEnabled(true);
                findViewById(R.id.btnscan).setEnabled(true);
            } else {
                if (sufficientBalance) {
                    findViewById(R.id.resumeorder).setEnabled(true);
                    findViewById(R.id.btnscan).setEnabled(true);
                } else {
                    findViewById(R.id.resumeorder).setEnabled(false);
                    findViewById(R.id.btnscan).setEnabled(false);
                }
            }
            //将支付密码置空
            payPassword = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_beforescansaveorder);

        // context is set first because the helpers and requests below all receive it.
        context = this;
        AppUtil.getCachedProfile(context);
        // The application is cast to Location to reach the shared request queue.
        requestQueue = ((Location) getApplication()).getQueue();
        progressBar = (ImageView) findViewById(R.id.CusImaProgressBar);
        payOnlineSwitch = (SwitchButton) findViewById(R.id.switchBtn_pay);
        submitButton = (Button) findViewById(R.id.resumeorder);
        //支付开关监听
        payOnlineSwitch.setOnCheckedChangeListener(this);
        CommonUtils.initialize(context);
        LoadingNavHelper.setBackButtonText(context, "订单详情");

        arrowDownDrawable = getResources().getDrawable(R.drawable.icon_down);
        arrowRightDrawable = getResources().getDrawable(R.drawable.more);

        // setCompoundDrawables draws with the drawable's current bounds, so bounds are set once
        // here from the minimum size.
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
        arrowRightDrawable.setBounds(0, 0, arrowRightDrawable.getMinimumWidth(), arrowRightDrawable.getMinimumHeight());


        // Totals and goods come from the intent. This page does not recompute totalPrice, which
        // later drives the wallet check and the payment amount.
        totalPrice = getIntent().getFloatExtra("currentTotalPrice", 0f);
        totalCount = getIntent().getIntExtra("currentTotalCount", 0);
        selectedGoods = (ArrayList<GoodsItem>) getIntent().getSerializableExtra("currentTotalGoodsList");
        hotel = (Restaurant) getIntent().getSerializableExtra("hotel");
        locationIpAddress = getIntent().getStringExtra("ICaidanLocationIPAddr");
        account = getIntent().getIntExtra("icaidanAccount", 0);
        // The extra key is read exactly as "ARooomID".
        aRoomId = getIntent().getIntExtra("ARooomID", 0);
        Calendar calendar = Calendar.getInstance();
        //年
        int year = calendar.get(Calendar.YEAR);
        //月
        int month = calendar.get(Calendar.MONTH) + 1;
        //日
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //小时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //分钟
        int min = calendar.get(Calendar.MINUTE);
        // Sent with SaveOrder after encoding. The on-screen time below uses a space instead of the
        // slash before the hour.
        orderTime = year + "/" + month + "/" + day + "/" + hour + ":" + min;
        ((TextView) findViewById(R.id.scancode_order_time)).setText(year + "/" + month + "/" + day + "  " + hour + ":" + min);
        ((TextView) findViewById(R.id.hotel_name)).setText(hotel.itemName);
        savedOrderDetails = (ArrayList<FoodOrderItem>) getIntent().getSerializableExtra("orderDetail");
        sundryOrderDetails = (ArrayList) getIntent().getSerializableExtra("listOrderDetailForSundry");
        // Defaults to the field's own value, 0, when the extra is absent.
        roomId = getIntent().getIntExtra("roomID", roomId);
        roomName = getIntent().getStringExtra("roomName");
        isScan = getIntent().getBooleanExtra("isScan", isScan);
        isLook = getIntent().getBooleanExtra("isLook", false);
        canScanSendOrder = getIntent().getBooleanExtra("canScanSendOrder", false);
        accountType = getIntent().getIntExtra("accountType", 1);

        // Only a null room name hides the button. An empty string still shows "台房：" with nothing
        // after it.
        if (roomName == null) {
            findViewById(R.id.hotel_rooms).setVisibility(View.GONE);
            roomName = "";
        } else {
            ((Button) findViewById(R.id.hotel_rooms)).setText("台房：" + roomName);
            findViewById(R.id.hotel_rooms).setVisibility(View.VISIBLE);
        }
        if (isScan) {
            // Scan mode is kept only for a positive roomID. With roomID 0, isScan becomes false,
            // so resumeorder shows but does nothing.
            isScan = roomId > 0;
            findViewById(R.id.scanorder).setVisibility(View.GONE);
            findViewById(R.id.resumeorder).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.resumeorder)).setText("立即下单");
        }

        if (isLook) {
            findViewById(R.id.scanorder).setVisibility(View.GONE);
            findViewById(R.id.nosave_whole).setVisibility(View.GONE);
            // Opens the already-sent panel so look-only mode starts with those items visible.
            goodsStateClick(findViewById(R.id.alreadysave_btn));
            findViewById(R.id.title_status).setVisibility(View.GONE);
        } else {
            // The wallet is queried only for icaidanAccount 0 with openOnlinePayment 1 or 2.
            if (hotel.openOnlinePayment != 0) {
                // 默认开启在线支付
                if (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 1) {
                    // The payment layout and the wallet query appear only for icaidanAccount 0.
                    // Another hotel with a non-zero openOnlinePayment gets neither.
                    findViewById(R.id.payForOrder_layout).setVisibility(View.VISIBLE);
                    com.melberia.utils.ToastHelper.show(context, "该商家支持在线支付，您可以选择在线支付哦！", 1);
                    payOnlineSwitch.setChecked(true);
                    //查询钱包
                    queryWallet();
                } else if (hotel.icaidanAccount == 0 && hotel.openOnlinePayment == 2) {
                    findViewById(R.id.payForOrder_layout).setVisibility(View.VISIBLE);
                    com.melberia.utils.ToastHelper.show(context, "该商家仅仅支持在线支付，您必须在线支付才能下单哦！", 1);
                    payOnlineSwitch.setChecked(true);
                    // openOnlinePayment 2 requires online payment, so the switch is locked on.
                    payOnlineSwitch.setEnabled(false);
                    //查询钱包
                    queryWallet();
                }
            }
            // 渲染已选的商品
            renderSelectedGoods();

            //初始未下单展示
            goodsStateClick(findViewById(R.id.nosave_btn));
        }

        // An empty or missing saved list hides the whole already-sent section.
        if (savedOrderDetails != null && savedOrderDetails.size() > 0) {
            renderSavedGoods();
        } else {
            ((LinearLayout) findViewById(R.id.alreadysave_whole)).setVisibility(View.GONE);
        }

    }

    /**
     * 重新获取余额
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the query, so each stored success triggers only one wallet
        // refresh.
        if (CommonUtils.getBoolean(context, "RechargeSucceed")) {
            CommonUtils.putBoolean(context, "RechargeSucceed", false);
            queryWallet();
        }
    }

    @Override
    protected void onStop() {
        // Pending requests are cancelled before the activity stops, so their results do not reach
        // onResult after the page has stopped.
        requestQueue.cancelAll(this);
        super.onStop();
    }

}
