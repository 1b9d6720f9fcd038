/*
 * Shows one takeaway or scan order and runs the actions on it: cancel, pay from the wallet,
 * reorder or scan to add dishes, share a screenshot, and send the device address with the room
 * number over a socket. onCreate posts QueryOrderByOrderIDSP1. Its reply in onResult parses the
 * dishes, builds the rows through fillGoodsList and posts QueryAnnalStatus, whose reply sets the
 * payment fields and the button states. Every server reply returns to onResult keyed by API name,
 * and wallet replies are handled as QueryWallet (balance check), ValidatePassWord (which posts the
 * payment) and FriendPayForPondWithPwd. The running totalPrice and totalNum from fillGoodsList
 * feed the shown total, the pay amount and the reorder screen.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.GoodsItem;
import com.melberia.model.OrderInfo;
import com.melberia.udp.ChatSocketClient;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.PasswordInputDialog;
import com.melberia.utils.FileUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.MainActivity;
import com.melberia.vcaidan.ui.common.ScanActivity;
import com.melberia.vcaidan.wxapi.PayForOrderActivity;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the popup and its buttons, and as the ResultCallback for
 * every ServiceRequester it creates, so every request result lands in onResult.
 */
public class FriendTakeOrScanOrderDetailActivity extends Activity implements View.OnClickListener, ResultCallback {
    /**
     * Comes from the orderModel extra and is then updated in place by the detail reply and the
     * QueryAnnalStatus reply, so its fields change after onCreate.
     */
    private OrderInfo order;
    Context context;
    /**
     * Main dishes parsed from ordersDetail, null until the detail reply parses. The payment
     * models, the reorder screen and totalNum use only this list.
     */
    private List goodsList;
    /**
     * Extra items parsed from SundrylOrdersDetail. They are shown in a separate block and added to
     * totalPrice but never to totalNum.
     */
    private ArrayList sundryGoodsList;
    /**
     * Sum of unit price times quantity over both lists, built by fillGoodsList. Pack cost and
     * deduction are applied only where the total is used.
     */
    private float totalPrice = 0;
    private int totalNum = 0;
    /**
     * Set only when the QueryAnnalStatus reply arrives, so it stays null, and onDestroy skips
     * unregistering, if that reply never comes.
     */
    private BroadcastReceiver orderMsgReceiver;
    /**
     * From the isFromMain extra. When set, the popup opens by itself once QueryAnnalStatus is
     * handled.
     */
    private boolean fromMain;
    private Uri telUri = null;
    /**
     * Numbers split from the hotel mobile and contact phone, kept so the chooser callback can dial
     * the one picked.
     */
    private String[] phoneNumbers = null;
    /**
     * Read from the isTakeAway extra with default false. It selects the takeaway or scan rules for
     * labels, buttons and the address or room line.
     */
    private boolean isTakeAway = true;
    /**
     * Phone saved for this hotel, set only when togglePopupMenu shows the call button. It becomes
     * the server of the socket client.
     */
    private String callPhoneNumber;

    /**
     * A fresh nonce made for each payment after the password is validated.
     */
    private String payNonce;
    com.android.volley.RequestQueue requestQueue;
    ImageView progressBar;
    /**
     * Replaced by a new instance before each request, each one with this activity as its callback.
     */
    ServiceRequester requestHelper;
    Dialog walletDialog;
    /**
     * Pay password passed into the payment signature args, and cleared when validation does not
     * return OK.
     */
    String password;
    private File shareImageFile = null;
    /**
     * While set, clicks on the popup area do not toggle again. The QueryAnnalStatus handler clears
     * it before opening the popup when fromMain is set.
     */
    boolean popupBusy = false;

    /**
     * Created on the first call-button press and reused after that, then closed and dropped in
     * onDestroy.
     */
    private ChatSocketClient phoneClient = null;
    Handler handler = new Handler(new CallWaiterHandler(this));

    /**
     * Inflates one row per item into two containers. Sundry items go into a new rounded block
     * inserted as the second child of LL_warp, and main items go into all_goods_warp_scan, which
     * is cleared first. Each row shows vipPrice unless it is the string "0", otherwise price, and
     * the same choice feeds the total. The totals are added to and never reset here.
     */
    private void fillGoodsList() {
        LinearLayout goodsWarp = findViewById(R.id.all_goods_warp_scan);
        LayoutInflater inflater = LayoutInflater.from(context);
        goodsWarp.removeAllViews();
        LinearLayout sundryGoodsWarp;
        if (this.sundryGoodsList != null && this.sundryGoodsList.size() > 0) {
            sundryGoodsWarp = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, CommonUtils.dipToPx(context, 10.0F), 0, 0);
            sundryGoodsWarp.setLayoutParams(params);
            sundryGoodsWarp.setOrientation(LinearLayout.VERTICAL);
            sundryGoodsWarp.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.rectangle_fillet_pressed));
            ((LinearLayout) findViewById(R.id.LL_warp)).addView(sundryGoodsWarp, 1, params);

            FoodOrderItem goodsItem;
            // The for-update clause adds each item's cost after its row is built. With price
            // "12.5", vipPrice "0" and foodNum 2 it adds 25.0, and with vipPrice "10" it adds
            // 20.0. price and vipPrice must be non-null numeric strings, because equals and
            // parseFloat run on them directly.
            for (Iterator sundryIterator = this.sundryGoodsList.iterator(); sundryIterator.hasNext(); this.totalPrice = (float) ((double) this.totalPrice + (goodsItem.vipPrice.equals("0") ? Float.parseFloat(goodsItem.price) : Float.parseFloat(goodsItem.vipPrice)) * (double) goodsItem.foodNum)) {
                goodsItem = (FoodOrderItem) sundryIterator.next();
                View goodsItemContainer = inflater.inflate(R.layout.item_hadselectedgoodsitem, null);
                goodsItemContainer.findViewById(R.id.itemDividingline).setVisibility(View.GONE);
                goodsItemContainer.findViewById(R.id.itemdownline).setVisibility(View.VISIBLE);
                goodsItemContainer.setClickable(false);
                goodsItemContainer.setFocusable(false);
                TextView tv_foodName = goodsItemContainer.findViewById(R.id.itemName);
                tv_foodName.setText(goodsItem.foodName);

                if (goodsItem.vipPrice.equals("0")) {
                    ((TextView) goodsItemContainer.findViewById(R.id.itemPrice)).setText("￥" + CommonUtils.formatMoney(AppUtil.parsePrice(goodsItem.price)));
                } else {
                    ((TextView) goodsItemContainer.findViewById(R.id.itemPrice)).setText("￥" + CommonUtils.formatMoney(AppUtil.parsePrice(goodsItem.vipPrice)));
                }

                ((TextView) goodsItemContainer.findViewById(R.id.itemUnit)).setText(CommonUtils.isEmpty(goodsItem.unit) ? "/份" : ("/" + goodsItem.unit));
                ((TextView) goodsItemContainer.findViewById(R.id.itemNum)).setText(String.valueOf(CommonUtils.trimZero(CommonUtils.formatMoney(goodsItem.foodNum))));
                // Only items with a remark get the remark line made visible and filled.
                if (!CommonUtils.isEmpty(goodsItem.remark)) {
                    goodsItemContainer.findViewById(R.id.orderRemark).setVisibility(View.VISIBLE);
                    ((TextView) goodsItemContainer.findViewById(R.id.orderRemark)).setText(goodsItem.remark);
                }

                sundryGoodsWarp.addView(goodsItemContainer);
            }
        }

        if (this.goodsList != null && this.goodsList.size() > 0) {
            FoodOrderItem goodsItem;
            // Same per-item cost rule as the sundry loop, applied after each main row is built.
            for (Iterator goodsIterator = this.goodsList.iterator(); goodsIterator.hasNext(); this.totalPrice = (float) ((double) this.totalPrice + (goodsItem.vipPrice.equals("0") ? Float.parseFloat(goodsItem.price) : Float.parseFloat(goodsItem.vipPrice)) * (double) goodsItem.foodNum)) {
                goodsItem = (FoodOrderItem) goodsIterator.next();
                View goodsItemContainer = inflater.inflate(R.layout.item_hadselectedgoodsitem, null);
                goodsItemContainer.findViewById(R.id.itemDividingline).setVisibility(View.GONE);
                goodsItemContainer.findViewById(R.id.itemdownline).setVisibility(View.VISIBLE);
                goodsItemContainer.setClickable(false);
                goodsItemContainer.setFocusable(false);
                ((TextView) goodsItemContainer.findViewById(R.id.itemName)).setText(goodsItem.foodName);
                if (goodsItem.vipPrice.equals("0")) {
                    ((TextView) goodsItemContainer.findViewById(R.id.itemPrice)).setText("￥" + CommonUtils.formatMoney(AppUtil.parsePrice(goodsItem.price)));
                } else {
                    ((TextView) goodsItemContainer.findViewById(R.id.itemPrice)).setText("￥" + CommonUtils.formatMoney(AppUtil.parsePrice(goodsItem.vipPrice)));
                }

                ((TextView) goodsItemContainer.findViewById(R.id.itemUnit)).setText(CommonUtils.isEmpty(goodsItem.unit) ? "/份" : ("/" + goodsItem.unit));
                ((TextView) goodsItemContainer.findViewById(R.id.itemNum)).setText(String.valueOf(CommonUtils.trimZero(CommonUtils.formatMoney(goodsItem.foodNum))));
                if (!CommonUtils.isEmpty(goodsItem.remark)) {
                    goodsItemContainer.findViewById(R.id.orderRemark).setVisibility(View.VISIBLE);
                    ((TextView) goodsItemContainer.findViewById(R.id.orderRemark)).setText(goodsItem.remark);
                }

                // Only main dishes are counted here, so sundry items never raise totalNum.
                this.totalNum = (int) ((double) this.totalNum + goodsItem.foodNum);
                goodsWarp.addView(goodsItemContainer);
            }
        }

    }

    /**
     * Posts ChangeOrderStatus for this order with the token and the fixed arguments 0, -1 and an
     * empty string. Its reply in onResult marks the order -1, broadcasts that and closes the
     * screen. Called by the cancel button, the popup cancel entry and a successful
     * FriendPayForPondCancel reply.
     */
    private void requestChangeOrderStatus() {
        requestHelper = new ServiceRequester(context, requestQueue, this, null);
        requestHelper.setLoadingOptions(null, progressBar, true);
        JSONObject params = RequestBuilder.buildOrderStatusRequest(
                AppUtil.cachedUser.token,
                this.order.id,
                0,
                -1,
                ""
        );
        requestHelper.postJsonRequest("ChangeOrderStatus", params);
    }

    /**
     * Shows the popup when it is hidden and sets the add button's label and icon, or hides it
     * otherwise. Each popup button handler calls this first, so the popup closes before its action
     * runs.
     */
    final void togglePopupMenu() {
        View optionView = findViewById(R.id.popup_option);
        if (optionView.getVisibility() != View.VISIBLE) {
            AnimationHelper animHelper = new AnimationHelper();
            animHelper.fadeIn(optionView, 300, 0);
            animHelper.slideDownIn(optionView.findViewById(R.id.content_warp));
            Drawable dr;
            // Scan orders with icaidanAccount > 0 get a scan-to-add button, and all others get a
            // reorder button.
            if (this.order.icaidanAccount > 0 && !this.isTakeAway) {
                ((Button) findViewById(R.id.btn_add)).setText("扫码加菜");
                dr = this.context.getResources().getDrawable(R.drawable.scan);
                // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size
                // is applied first.
                dr.setBounds(0,0,dr.getIntrinsicWidth(),dr.getIntrinsicHeight());
                ((Button)findViewById(R.id.btn_add)).setCompoundDrawables(null, dr, null, null);
                long nowTime;
                // The call button is considered only while the order status is 0 and a phone has
                // been saved under the hotel id as key.
                if (this.order.status == 0) {
                    String mobile = CommonUtils.getString(this.context, String.valueOf(this.order.hotelId));
                    if (!CommonUtils.isEmpty(mobile)) {
                        nowTime = CommonUtils.currentTime();
                        // 18000000 ms is 5 × 3600 × 1000. A record saved four hours ago shows the
                        // button, and one saved six hours ago does not.
                        long time = 18000000L;
                        // the call button is offered only within five hours of the saved record
                        if (nowTime - CommonUtils.getRecordTime(this.context, mobile) <= time) {
                            optionView.findViewById(R.id.btn_call).setVisibility(View.VISIBLE);
                            optionView.findViewById(R.id.call_line).setVisibility(View.VISIBLE);
                            callPhoneNumber = mobile;
                            return;
                        }
                    }
                }
            } else {
                ((Button) findViewById(R.id.btn_add)).setText("再次下单");
                dr = this.context.getResources().getDrawable(R.drawable.icon_resaveorder);
                dr.setBounds(0,0,dr.getIntrinsicWidth(),dr.getIntrinsicHeight());
                ((Button) findViewById(R.id.btn_add)).setCompoundDrawables(null,dr,null,null);
            }
        } else {
            // Reverses the show animation. The add button label and the call button are left as
            // they were set.
            AnimationHelper animHelper = new AnimationHelper();
            animHelper.fadeOut(optionView, 300, 0);
            animHelper.slideUpOut(optionView.findViewById(R.id.content_warp));
        }

    }

    /**
     * Copies each main dish into a GoodsItem for the pay and reorder screens and stamps the
     * order's hotelId on each. Sundry items are not included, and goodsList must be non-null
     * because its iterator is taken directly.
     */
    private List buildGoodsModels() {
        List<GoodsItem> models = new ArrayList<>();
        Iterator goodsIterator = this.goodsList.iterator();
        while (goodsIterator.hasNext()) {
            FoodOrderItem fi = (FoodOrderItem) goodsIterator.next();
            GoodsItem model = new GoodsItem();
            model.itemName = fi.foodName;
            model.price = fi.price;
            model.unit = fi.unit;
            model.orderNum = (double) fi.foodNum;
            model.goodsId = fi.goodsId;
            model.vipPrice = fi.vipPrice;
            model.remark = fi.remark;
            model.hotelId = this.order.hotelId;
            model.goodsType = fi.goodsTypeId;
            models.add(model);
        }
        return models;
    }

    /**
     * Walks every interface and address and returns the first non-loopback IPv4 address not
     * containing 10.0.2.15. If only such addresses match, the last one seen is returned. If none
     * match, or listing throws SocketException, the result is the last match so far or an empty
     * string.
     */
    private static String getLocalIpAddress() {
        String hostIp = "";
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;

            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();

                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    if (!ia.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ia.getHostAddress())) {
                        hostIp = ia.getHostAddress();
                        // skip the emulator's default address
                        if (!hostIp.contains("10.0.2.15")) {
                            return ia.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("ipcheck", "获取本地ip地址失败");
            e.printStackTrace();
        }

        return hostIp;
    }

    /**
     * Handles the hotel name, hotel phone, order info rows and the cancel button by view id.
     */
    public void Onclick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.hotel_name:
                intent = new Intent(this.context, FriendBrowseHotelViewActivity.class);
                intent.putExtra("hotelID", this.order.hotelId);
                this.startActivity(intent);
                return;
            case R.id.hotel_phone:
                // With more than one number a chooser opens and its callback dials. With exactly
                // one the dialer opens directly, so splitPhones must return at least one entry
                // because index 0 is read.
                this.phoneNumbers = CommonUtils.splitPhones(this.order.hotelMobile, this.order.hotelContactPhone);
                if (this.phoneNumbers.length > 1) {
                    ActionDialog.showItemList(this.context, "请选择号码拨打", this.phoneNumbers, new TakeOrScanOrderDetailDialCallback(this));
                } else {
                    this.telUri = Uri.parse("tel:" + this.phoneNumbers[0]);
                    // ACTION_DIAL opens the dialer with the number filled in. It does not place
                    // the call.
                    this.startActivity(new Intent("android.intent.action.DIAL", this.telUri));
                }
                return;
            case R.id.orderStatus:
            case R.id.ordernumber:
            case R.id.ExpendOrderInfo:
                // Toggles the order_more section. The status button shows icon_down while the
                // section is open and icon_more while it is closed.
                LinearLayout moreView = findViewById(R.id.order_more);
                int i = View.VISIBLE;
                Drawable d = this.context.getResources().getDrawable(R.drawable.icon_more);
                Drawable d_down = this.context.getResources().getDrawable(R.drawable.icon_down);
                // Bounds from the minimum size are needed so setCompoundDrawables can draw these
                // icons.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                d_down.setBounds(0, 0, d_down.getMinimumWidth(), d_down.getMinimumHeight());
                if (moreView.getVisibility() == View.VISIBLE) {
                    i = View.GONE;
                    ((Button) findViewById(R.id.orderStatus)).setCompoundDrawables(null, null, d, null);
                } else {
                    ((Button) findViewById(R.id.orderStatus)).setCompoundDrawables(null, null, d_down, null);
                }

                moreView.setVisibility(i);
                return;
            case R.id.cancel:
                // The button's label chooses the action, so this text must match the label set in
                // the QueryAnnalStatus branch. Any other label cancels the order. Paying goes on in
                // PayForOrderActivity: the dishes, the amount due after packing fee and discount,
                // the balance with its recharge link, then the pay password.
                if (((Button) findViewById(R.id.cancel)).getText().toString().equals("立即支付")) {
                    Intent pay = new Intent(this.context, PayForOrderActivity.class);
                    pay.putExtra("isFromLiveOrder", true);
                    pay.putExtra("listGoods", (Serializable) this.buildGoodsModels());
                    pay.putExtra("packCost", this.order.packCost);
                    // Amount due is totalPrice plus packCost minus deductionCost, e.g. 50 + 2 − 5
                    // = 47.
                    pay.putExtra("payMoney", this.totalPrice + this.order.packCost - (float) this.order.deductionCost);
                    pay.putExtra("payName", this.order.hotelName);
                    pay.putExtra("hotelID", this.order.hotelId);
                    pay.putExtra("orderNum", this.order.orderNum);
                    pay.putExtra("orderID", this.order.id);
                    pay.putExtra("DiscountMoney", this.order.deductionCost);
                    this.startActivity(pay);
                } else {
                    this.requestChangeOrderStatus();
                }

        }

    }

    /**
     * Dispatches on the API name, and nothing runs when response.success is false. Branches read
     * response.hint as JSON or check response.message for OK.
     */
    @Override
    public final void onResult(String callApiName, ApiResponse response) {
        JSONObject json;
        if (response.success) {
            if (callApiName.equals("QueryOrderByOrderIDSP1")) {
                if (!CommonUtils.isEmpty(response.hint)) {
                    try {
                        // hint carries the order detail JSON. fillDetailFromJson updates
                        // this.order before the two dish lists are parsed.
                        json = new JSONObject(response.hint);
                        this.order = OrderInfo.fillDetailFromJson(this.order, json);
                        this.goodsList = FoodOrderItem.parseFoodListAlt(json.getString("ordersDetail"));
                        this.sundryGoodsList = FoodOrderItem.parseFoodListAlt(json.getString("SundrylOrdersDetail"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    requestHelper = new ServiceRequester(this.context, this.requestQueue, this, null, (byte) 0);
                    requestHelper.setLoadingOptions("努力为您加载中，请稍后...", progressBar, true);
                    json = RequestBuilder.buildHotelOrderRequest(AppUtil.cachedUser.token, this.order.id, this.order.hotelId);
                    requestHelper.postJsonRequest("QueryAnnalStatus", json);
                    // Rows and totals are built here, so totalPrice and totalNum are set before
                    // the summary line below reads them.
                    this.fillGoodsList();
                    if (this.goodsList != null && this.goodsList.size() > 0) {
                        ((LinearLayout) findViewById(R.id.goods_shown)).setVisibility(View.VISIBLE);
                        String swapfrist = "";
                        // The discount text appends the raw double, so a deduction of 5 reads as
                        // 5.0 followed by a comma.
                        if (this.order.deductionCost > 0.0D) {
                            swapfrist = ("此单已优惠" + this.order.deductionCost) + "，";
                        }

                        // Takeaway orders with a pack cost show it on its own line. For example,
                        // totalPrice 30, packCost 2 and deductionCost 5 give a shown total of 27
                        // with totalNum dishes.
                        if (this.isTakeAway && this.order.packCost > 0.0F) {
                            ((TextView) findViewById(R.id.goodsNum)).setText(swapfrist + "打包费￥" + CommonUtils.formatMoney(this.order.packCost) + "\n共" + this.totalNum + "个菜合计￥" + CommonUtils.formatMoney(this.totalPrice + this.order.packCost - this.order.deductionCost));
                        } else {
                            TextView goodsNumView = (TextView) findViewById(R.id.goodsNum);
                            // Same total formula, but the pack cost is not listed as its own item
                            // here.
                            double subtotal = this.totalPrice + this.order.packCost;
                            double deduction = this.order.deductionCost;
                            goodsNumView.setText(swapfrist + this.totalNum + "个菜，合计￥" + CommonUtils.formatMoney(subtotal - deduction));
                        }

                        ((TextView) findViewById(R.id.goodsNum)).setGravity(Gravity.RIGHT);
                    }
                }
            } else {
                Intent changeOrder;
                if (callApiName.equals("ChangeOrderStatus")) {
                    // The local status and the broadcast both carry -1, so listeners on
                    // MSG_ChangeOrderStatusForFriend get the new state before this screen closes. A
                    // paid pending order is refunded by the cancel, so it broadcasts PayStatus 8.
                    changeOrder = new Intent();
                    changeOrder.putExtra("ID", this.order.id);
                    changeOrder.putExtra("Status", -1);
                    if (this.order.status == 0 && this.order.payStatus == 1) {
                        changeOrder.putExtra("PayStatus", 8);
                    } else {
                        changeOrder.putExtra("PayStatus", 0);
                    }
                    this.order.status = -1;
                    if (this.isTakeAway)
                        CommonUtils.sendBroadcast(context,changeOrder,"MSG_ChangeOrderStatusForFriend");
                    else
                        CommonUtils.sendBroadcast(context,changeOrder,"MSG_ChangeOrderStatusForFriend");
                    finish();
                }else if("FriendPayForPondCancel".equals(callApiName)) {
                    // Only an OK message goes on to cancel the order.
                    if (response.message.equals("OK")) {
                        this.requestChangeOrderStatus();
                    }
                }else if ("QueryWallet".equals(callApiName)) {
                    // Code 50001 gets the open-wallet dialog, and the balance is not checked.
                    if (response.code == 50001) {
                        this.walletDialog = DialogHelper.createEnterOrCancelDialog(this.context, "温馨提示", "您尚未开通【我的钱包】功能，开通后可以使用在线支付功能！", "", "开通", "取消", true, new TakeOrScanOrderDetailPayClickListener(this), new TakeOrScanOrderDetailDismissClickListener(this));
                    } else {
                        double balance = 0;
                        try {
                            JSONObject obj = new JSONObject(response.hint);
                            // A missing or bad Balance leaves balance at 0, which leads to the
                            // recharge dialog for any positive total.
                            balance = obj.getDouble("Balance");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The comparison uses the same formatted total as the payment. A balance
                        // of 40 against a total of 47 opens the recharge dialog, and a balance of
                        // 47 moves on to the password dialog.
                        if (balance < Double.parseDouble(CommonUtils.formatMoney((double) (this.totalPrice + this.order.packCost - (float) this.order.deductionCost)))) {
                            this.walletDialog = DialogHelper.createEnterOrCancelDialog(this.context, "温馨提示", "您的余额不足，请前往充值后再支付！", "", "确定", "取消", true, new TakeOrScanOrderDetailRechargeClickListener(this, balance), new TakeOrScanOrderDetailCloseClickListener(this));
                        } else {
                            DialogHelper dialogHelper = new DialogHelper();
                            new PasswordInputDialog(dialogHelper, this.context, new PasswordConfirmListener2(this));
                        }
                    }
                }else if ("FriendPayForPondWithPwd".equals(callApiName)) {
                    if (response.message.equals("OK")) {
                        DialogHelper.showToast(context,"支付订单成功！您可以在["+getString(R.string.tab_live)+" ->  订单] 中查看。",1);
                        Intent intent = new Intent(context, MainActivity.class);
                        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward and
                        // removes the activities above it, so no new copy is stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }else if ("QueryAnnalStatus".equals(callApiName)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.hint);
                        // openOnlinePayment is read from OpenOnlinePayment and icaidanAccount from
                        // ICaidanAccount, and the rules below use them in those roles. If parsing
                        // fails, the earlier values stay.
                        this.order.openOnlinePayment = jsonObject.getInt("OpenOnlinePayment");
                        this.order.icaidanAccount = jsonObject.getInt("ICaidanAccount");
                        // The payStatus read here replaces the one from the detail reply and
                        // drives both the button rules and the paid label.
                        this.order.payStatus = jsonObject.getInt("PayStatus");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The state, warp and line1 views are made visible only after the payment
                    // state has been read.
                    findViewById(R.id.state).setVisibility(View.VISIBLE);
                    findViewById(R.id.warp).setVisibility(View.VISIBLE);
                    findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    // Installs the top-right more button and its listener at this point, after the
                    // order details are known.
                    LoadingNavHelper.setRightImageButton(this.context, R.drawable.icon_righttop_more, new TakeOrScanOrderDetailClickListener(this));
                    // Takeaway rules: a paid pending order hides cancel. When online payment is
                    // open and the order is pending and unpaid, cancel becomes the pay button
                    // whose label Onclick checks.
                    if (this.isTakeAway && this.order.payStatus == 1 && this.order.status == 0) {
                        findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
                    }
                    if (isTakeAway && order.openOnlinePayment != 0 && order.status == 0 && order.payStatus == 0) {
                        ((Button) findViewById(R.id.cancel)).setText("立即支付");
                        findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                    }
                    // Cancel-button rules for scan orders: paid hides it. With icaidanAccount 0,
                    // online payment open and unpaid, it becomes a pay button. Every other scan
                    // case hides it.
                    if (!isTakeAway && order.payStatus == 1 && order.status == 0) {
                        findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
                    } else if (!isTakeAway && order.icaidanAccount == 0 && order.openOnlinePayment != 0 && order.status == 0 && order.payStatus == 0) {
                        ((Button) findViewById(R.id.cancel)).setText("立即支付");
                        findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                    } else if (!this.isTakeAway) {
                        findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
                    }
                    ((TextView) findViewById(R.id.scancode_order_time)).setText("下单时间:" + CommonUtils.formatDate(order.addDate,null,"yy/MM/dd HH:mm"));
                    if (isTakeAway) {
                        ((TextView) findViewById(R.id.scancode_order_state)).setText(this.order.getStatusText());
                    } else {
                        ((TextView) findViewById(R.id.scancode_order_state)).setText("");
                        ((TextView) findViewById(R.id.statusTip)).setText("");
                    }
                    ((TextView) findViewById(R.id.hotel_name)).setText(this.order.hotelName);
                    ((TextView) findViewById(R.id.hotel_phone)).setText(CommonUtils.isEmpty(order.hotelContactPhone) ? order.hotelMobile : order.hotelContactPhone);
                    String payText = "";
                    // Pay status text is unpaid for 0, paid for 1 or 4 and refunded for 8. Any
                    // other value leaves the button blank.
                    if (order.payStatus == 0) {
                        payText = "未支付";
                    } else if (order.payStatus == 1 || order.payStatus == 4) {
                        payText = "已支付";
                    } else if (order.payStatus == 8) {
                        payText = "已退款";
                    }
                    ((Button) findViewById(R.id.orderStatus)).setText(payText);
                    ((Button) findViewById(R.id.ordernumber)).setText("订单号：" + order.orderNum);
                    ((TextView) findViewById(R.id.pre_view_orderName)).setText("姓   名：" + order.userName);
                    ((TextView) findViewById(R.id.pre_view_orderMobile)).setText("电   话：" + order.friendMobile);
                    // Scan orders show the room number where takeaway orders show the address, and
                    // they have no popup cancel entry.
                    if (!this.isTakeAway) {
                        ((TextView) findViewById(R.id.pre_view_orderTime)).setText("台   房：" + this.order.roomNum);
                        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                        findViewById(R.id.line_cancel).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.pre_view_orderTime)).setText("地   址：" + this.order.address);
                    }
                    ((TextView) findViewById(R.id.pre_view_orderReMark)).setText("备   注：" + (CommonUtils.isEmpty(order.remark) ? "无" : order.remark));
                    // Status 1 and statuses -1 or -2 remove every cancel path, and status 0 only
                    // recolors. These checks run after the pay rules above, so they override them.
                    if (this.order.status == 1) {
                        ((TextView) findViewById(R.id.scancode_order_state)).setTextColor(this.context.getResources().getColor(R.color.defaultSubmitText));
                        ((Button) findViewById(R.id.hotel_name)).setTextColor(this.context.getResources().getColor(R.color.defaultSubmitText));
                        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                        findViewById(R.id.line_cancel).setVisibility(View.GONE);
                        findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
                    } else if (this.order.status == -1 || this.order.status == -2) {
                        ((TextView) findViewById(R.id.scancode_order_state)).setTextColor(this.context.getResources().getColor(R.color.gray));
                        ((Button) findViewById(R.id.hotel_name)).setTextColor(this.context.getResources().getColor(R.color.gray));
                        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                        findViewById(R.id.line_cancel).setVisibility(View.GONE);
                        findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
                        // The cancel reason line appears only for -1 or -2, and only when a reason
                        // is present.
                        if (!CommonUtils.isEmpty(order.cancelReason)) {
                            findViewById(R.id.CancelReason).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.CancelReason)).setText("取消原因：" + order.cancelReason);
                        }
                    } else if (this.order.status == 0) {
                        ((TextView) findViewById(R.id.scancode_order_state)).setTextColor(this.context.getResources().getColor(R.color.defaultGreen));
                        ((Button) findViewById(R.id.hotel_name)).setTextColor(this.context.getResources().getColor(R.color.defaultGreen));
                    }
                    // A receiver is registered each time this reply arrives, and onDestroy
                    // unregisters only the last one.
                    orderMsgReceiver = new TakeOrScanOrderDetailFinishReceiver(this);
                    CommonUtils.registerReceiver(context, orderMsgReceiver, "MSG_OrderFinish");
                    // With fromMain set, popupBusy is cleared and the popup opens without a click.
                    if (fromMain) {
                        popupBusy = false;
                        togglePopupMenu();
                    }
                }else if ("ValidatePassWord".equals(callApiName)) {
                    if (!response.success) {
                        this.password = "";
                    } else if (response.message.equals("OK")) {
                        // A new nonce is made for each payment attempt and passed with the token
                        // to requestPayment.
                        payNonce = CommonUtils.createNonce();
                        requestHelper = new ServiceRequester(this.context, this.requestQueue, this, null, (byte) 0);
                        requestHelper.setLoadingOptions("正在支付中，请稍后...", progressBar, false, (Button) findViewById(R.id.cancel));
                        // The amount charged is the displayed total, rounded through formatMoney
                        // with spaces stripped. What is paid therefore matches what was shown, not
                        // the raw float sum.
                        double price = Double.parseDouble(CommonUtils.formatMoney((double) (this.totalPrice + this.order.packCost - (float) this.order.deductionCost)).replace(" ", ""));
                        // The signature args carry the hotel id, the rounded price, a fixed
                        // description, the order number, the order id and the password, in that
                        // order.
                        requestHelper.requestPayment("FriendPayForPondWithPwd", AppUtil.cachedUser.token, payNonce, RequestBuilder.joinSignatureArgs(this.order.hotelId, price, "在线支付！", this.order.orderNum, this.order.id, this.password));
                    } else {
                        this.password = "";
                    }
                }
            }
        }
    }

    /**
     * Handles the popup option area and its four buttons, all registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_option:
                // popupBusy drops repeat clicks on the option area while it is set.
                if (!this.popupBusy) {
                    this.popupBusy = true;
                    this.togglePopupMenu();
                }
                break;
            case R.id.btn_call:
                togglePopupMenu();
                // The client runs on its own thread. Later presses reuse it and only send again.
                if (this.phoneClient == null) {
                    this.phoneClient = new ChatSocketClient();
                    this.phoneClient.setServer(this.callPhoneNumber);
                    this.phoneClient.setCallback(new TakeOrScanOrderDetailMessageCallback(this));
                    new Thread(this.phoneClient).start();
                }

                byte[] request = null;

                try {
                    request = (FriendTakeOrScanOrderDetailActivity.getLocalIpAddress() + ":" + this.order.roomNum).getBytes("utf-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }

                // request stays null only if UTF-8 encoding throws, and then nothing is sent.
                if (request != null) {
                    this.phoneClient.send(request);
                }
                break;
            case R.id.btn_share:
                togglePopupMenu();

                // The screenshot of goods_shown is saved as the order number plus .jpg under
                // picDir, and the folder is created if it is missing.
                String APP_PIC = CommonUtils.picDir;
                File dirFile = new File(APP_PIC);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                View rootview = findViewById(R.id.goods_shown);
                // createBitmap throws on a zero width or height, so goods_shown must already be
                // laid out.
                Bitmap bitmap = Bitmap.createBitmap(rootview.getWidth(), rootview.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                rootview.draw(canvas);
                shareImageFile = new File(dirFile, this.order.orderNum + ".jpg");
                FileUtils.saveBitmap(this.shareImageFile, bitmap);
                // A missing or empty file counts as failure and shows a toast instead of the share
                // dialog.
                String shareimg = (shareImageFile.exists() && shareImageFile.length() > 0) ? shareImageFile.getPath() : null;
                if (shareimg == null) {
                    DialogHelper.showToast(this.context, "截图失败！请确认SD卡是否可用。");
                } else {
                    String text = "终于找到你了，" + this.order.hotelName + " 这里的东西真心不错，晒晒我的订单，特意截屏分享给你^_^~，我在这里：http://shop.example/App 等着你哦~";
                    ActionDialog.showShareDialog(this.context, shareimg, text, true);
                }
                break;
            case R.id.btn_add:
                this.togglePopupMenu();
                // Same condition as the label in togglePopupMenu: scan orders with icaidanAccount >
                // 0 add dishes by scanning, and the rest reorder.
                if (this.order.icaidanAccount > 0 && !this.isTakeAway) {
                    this.startActivity(new Intent(this.context, ScanActivity.class));
                } else {
                    // Reorder needs the dish list from the detail reply. Until it arrives, only a
                    // wait toast shows.
                    if (this.goodsList == null || this.goodsList.size() == 0) {
                        DialogHelper.showToast(this.context, "正在获取菜品信息，请稍后...");
                        break;
                    }
                    Intent intent = new Intent(this.context, FriendSelectGoodsActivity.class);
                    intent.putExtra("goodsModelList", (Serializable) this.buildGoodsModels());
                    // The current totals go along so the selection screen starts from this order's
                    // sums.
                    intent.putExtra("goodsTotalPrice", this.totalPrice);
                    intent.putExtra("goodsTotalNum", this.totalNum);
                    intent.putExtra("hotelID", this.order.hotelId);
                    // The takeaway flag is added only for takeaway orders, and scan reorders pass
                    // no flag.
                    if (this.isTakeAway) {
                        intent.putExtra("isFromTakeAway", true);
                    }
                    this.startActivity(intent);
                }
                break;
            case R.id.btn_cancel:
                this.togglePopupMenu();
                // The popup cancel entry goes straight to ChangeOrderStatus, without the pay-label
                // check that the cancel button makes.
                this.requestChangeOrderStatus();
        }

    }

    /**
     * Reads the order and flags from the intent, posts QueryOrderByOrderIDSP1, then wires the
     * popup buttons. The rest of the screen fills in from onResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_takeaway);
        this.context = this;
        // AppUtil.cachedUser.token is read a few lines below, so the cached user and settings are
        // loaded first.
        AppUtil.getCachedUser(context);
        AppUtil.getCachedSetting(context);
        // The request queue comes from the application object cast to Location and is shared by
        // every request in this screen.
        this.requestQueue = ((Location) getApplication()).getQueue();
        this.progressBar = (ImageView) findViewById(R.id.CusImaProgressBar);
        // orderModel must be present, because order.id is read just below.
        this.order = (OrderInfo) this.getIntent().getSerializableExtra("orderModel");
        this.isTakeAway = this.getIntent().getBooleanExtra("isTakeAway", false);
        this.fromMain = this.getIntent().getBooleanExtra("isFromMain", false);
        LoadingNavHelper.setBackButtonText(this.context, this.isTakeAway ? "外卖订单详情" : "扫码订单详情");
        JSONObject orderJson;
        this.requestHelper = new ServiceRequester(this.context, this.requestQueue, this, null);
        this.requestHelper.setLoadingOptions("正在搜索中，请稍后...", this.progressBar, true);
        orderJson = RequestBuilder.buildTokenIdRequest(AppUtil.cachedUser.token, order.id);
        requestHelper.postJsonRequest("QueryOrderByOrderIDSP1", orderJson);
        // A non-zero unread count is cleared locally and broadcast with the order ID and a count
        // of 0, so listeners can update their own copy.
        if (this.order.msgCount > 0) {
            this.order.msgCount = 0;
            Intent intent = new Intent();
            intent.putExtra("MsgCount", order.msgCount);
            intent.putExtra("ID", order.id);
            CommonUtils.sendBroadcast(context, intent, "MSG_didUpdateFriendOrderMsgCount");
        }

        this.findViewById(R.id.btn_call).setOnClickListener(this);
        this.findViewById(R.id.btn_add).setOnClickListener(this);
        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
        this.findViewById(R.id.btn_share).setOnClickListener(this);
        this.findViewById(R.id.popup_option).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // orderMsgReceiver is set only by the QueryAnnalStatus reply.
        if (this.orderMsgReceiver != null) {
            this.unregisterReceiver(this.orderMsgReceiver);
        }

        // Closing and nulling the client ends its socket work with the screen.
        if (this.phoneClient != null) {
            this.phoneClient.close();
            this.phoneClient = null;
        }

    }

    /**
     * Returns true for every back press so the system default does not run. This method itself
     * chooses between hiding the popup and finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        View optionView = findViewById(R.id.popup_option);
        // Back closes the popup first, and only finishes the screen when the popup is hidden.
        // Other keys go on to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK && optionView.getVisibility() == View.VISIBLE) {
            this.togglePopupMenu();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, keyEvent);
    }

}
