/*
 * Shows the details of a friend's pre-order and lets the user cancel it or pay for it from a
 * wallet. onCreate reads the OrderInfo from the intent and posts an order query. onResult
 * dispatches on the submit mode: the order answer fills preOrder and goodsList, renders the dishes
 * and then sends a status query, and that answer fills the header and decides whether the pay
 * button appears. Paying runs a wallet query, a balance check against totalPrice, a password
 * dialog, then a ValidatePassWord answer that leads to the payment request. Every request goes
 * through one shared queue, and requestTask is replaced before each new request.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.exts.Location;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.OrderInfo;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.PasswordInputDialog;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.common.MainActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendPreOrderDetailActivity extends Activity implements  ResultCallback{
    /**
     * Set to this activity at the start of onCreate, before any helper or requester receives it.
     */
    Context context;
    /**
     * Taken from the application object and shared by every ServiceRequester this page creates.
     */
    RequestQueue requestQueue;
    /**
     * A fresh ServiceRequester is created for each request after the first, so this holds only the
     * latest one.
     */
    ServiceRequester requestTask;

    /**
     * Set only when a single hotel number is dialed directly from onClick.
     */
    private Uri telUri = null;
    /**
     * Filled by splitPhones when the hotel phone is tapped; shown as a chooser when it holds more
     * than one number.
     */
    private String[] phoneNumbers = null;

    /**
     * Arrives through the intent, then is filled further by the order query and the status query.
     */
    private OrderInfo preOrder;
    /**
     * Raw list of FoodOrderItem, null until the order answer parses; rendering and the pay-button
     * check both test it.
     */
    private List goodsList;

    /**
     * Passed to each requester as its loading indicator, except the wallet query, which gets none.
     */
    ImageView progressBar;
    /**
     * Checked and set in OptClick before the option popup is toggled from its own view.
     */
    boolean busy = false;
    /**
     * Sum of quantity times unit price, added to in renderGoodsList; it is compared with the
     * wallet balance and sent as the payment amount.
     */
    private double totalPrice = 0;

    /**
     * Holds the last dialog built in the QueryWallet branch of onResult.
     */
    Dialog dialog;

    /**
     * Sent with the payment request and cleared when password validation does not answer OK.
     */
    String payPassword;

    /**
     * Builds the page and starts the first of two chained requests; the status query is sent from
     * onResult once this order query answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_predetail);
        context = this;
        // Called before AppUtil.cachedUser.token is read for the requests below.
        AppUtil.getCachedProfile(context);
        AppUtil.getCachedUser(context);

        Intent i = getIntent();
        // The extra must be present, since preOrder.id is read right away and a missing order
        // throws there.
        this.preOrder = (OrderInfo) i.getSerializableExtra("preOrder");

        requestQueue = ((Location) getApplication()).getQueue();

        progressBar = (ImageView) findViewById(R.id.CusImaProgressBar);
        LoadingNavHelper.setBackArrowButton(context);
        LoadingNavHelper.setBackButtonText(context, "预定订单详情");
        // This activity is the ResultCallback, so each answer returns to onResult with the mode
        // string passed to postJsonRequest.
        requestTask = new ServiceRequester(context, requestQueue, this, null);

        requestTask.setLoadingOptions("正在搜索中，请稍后...",progressBar, true );

        JSONObject jsonObject = RequestBuilder
                .buildOrderMaxRowRequest(AppUtil.cachedUser.token, preOrder.id);
        // onResult matches this mode string to parse the order and then chain the status query.
        requestTask.postJsonRequest("QueryOrderByOrderIDSP1", jsonObject);

        //消除朋友的预订单的通知数字
        if(preOrder.msgCount > 0){
            // Zeroed locally first, so the broadcast carries 0 with the order id for listeners
            // that show the badge.
            preOrder.msgCount =0;
            Intent aintent = new Intent();
            aintent.putExtra("MsgCount", preOrder.msgCount);
            aintent.putExtra("ID", preOrder.id);
            CommonUtils.sendBroadcast(context, aintent,
                    "MSG_didUpdateFriendOrderMsgCount");
        }
    }

    /**
     * Rebuilds the dish rows from goodsList, one inflated row per FoodOrderItem, and writes the
     * dish count and total onto the summary button. totalPrice is added to here and not reset.
     */
    private void renderGoodsList(){

        LinearLayout all_goods_warp = (LinearLayout) findViewById(R.id.all_goods_warp);
        // Clearing first keeps a second render from duplicating rows.
        all_goods_warp.removeAllViews();

        int count = 0;
        for (Object object : goodsList) {
            FoodOrderItem goodsDetail = (FoodOrderItem) object;
            // With a null root the row's root layout attributes are not resolved against a parent;
            // the row is attached with addView at the end of the loop.
            View item_wrap = LayoutInflater.from(context).inflate(
                    R.layout.item_hadselectedgoodsitem, null);
            //点击时不变色
            item_wrap.setClickable(false);
            item_wrap.setFocusable(false);
            TextView goodsName = (TextView) item_wrap.findViewById(R.id.itemName);
            goodsName.setText(goodsDetail.foodName);
            // A vipPrice of exactly "0" shows the normal price; any other text shows vipPrice.
            if(goodsDetail.vipPrice.equals("0")){
                TextView goodPrice = (TextView) item_wrap.findViewById(R.id.itemPrice);
                String price = CommonUtils.formatMoney(AppUtil.parsePrice(goodsDetail.price));
                goodPrice.setText(price);
            }else{
                TextView goodPrice = (TextView) item_wrap.findViewById(R.id.itemPrice);
                String price = CommonUtils.formatMoney(AppUtil.parsePrice(goodsDetail.vipPrice));
                goodPrice.setText(price);
            }
            TextView goodsUnit = (TextView) item_wrap.findViewById(R.id.itemUnit);
            // An empty unit falls back to "/份".
            goodsUnit.setText( CommonUtils.isEmpty(goodsDetail.unit)?"/份":"/" + goodsDetail.unit);

            TextView goodsNum = (TextView) item_wrap.findViewById(R.id.itemNum);
            goodsNum.setText(CommonUtils.trimZero(CommonUtils.formatMoney(goodsDetail.foodNum))+"");
            //显示分隔线
            View goodsDividingline = item_wrap.findViewById(R.id.itemDividingline);
            goodsDividingline.setVisibility(View.VISIBLE);

            //显示备注
            if(!CommonUtils.isEmpty(goodsDetail.remark)){
                TextView orderRemark = (TextView)item_wrap.findViewById(R.id.orderRemark);
                orderRemark.setVisibility(View.VISIBLE);
                orderRemark.setText(goodsDetail.remark);
            }

            //累计菜个数
            count += goodsDetail.foodNum;
            //计算总金额
            if(goodsDetail.vipPrice.equals("0")){
                // When vipPrice is exactly "0", the line uses price; otherwise it uses vipPrice.
                // The comparison is on the text, so "0.00" still selects vipPrice. Example: 2 of
                // price "12.5", vipPrice "0" adds 25.0; 2 of vipPrice "30" adds 60.0.
                totalPrice += goodsDetail.foodNum * Double.parseDouble(goodsDetail.price);
            }else{
                // The display uses AppUtil.parsePrice while the total uses Double.parseDouble, so
                // text that parseDouble rejects throws NumberFormatException here.
                totalPrice += goodsDetail.foodNum * Double.parseDouble(goodsDetail.vipPrice);
            }
            all_goods_warp.addView(item_wrap);
        }
        Button all_dishes_shown = (Button)findViewById(R.id.pre_view_all_dishes);
        // Example: rows of 2 and 1 dishes adding 25.0 and 30.0 give "已点3个菜,￥" followed by
        // formatMoney(55.0).
        all_dishes_shown.setText("已点"+count+"个菜,￥"+ CommonUtils.formatMoney(totalPrice));

    }

    /*
    * 选项菜单显示
    * */
    final void toggleOptionPopup() {
        // getVisibility() != 0 compares against View.VISIBLE, which is 0: a hidden popup fades in
        // over 300 ms while its content slides down, and a visible one fades out while the content
        // slides up.
        View popupWrap = findViewById(R.id.popup_option);//订单处理
        //如果隐藏则显示
        if(popupWrap.getVisibility()!=0){
            //显示
            AnimationHelper animationHelper = new AnimationHelper();
            animationHelper.fadeIn(popupWrap, 300, 0);
            View contentWrap = popupWrap.findViewById(R.id.content_warp);
            animationHelper.slideDownIn(contentWrap);

            //如果显示则隐藏
        }else{
            AnimationHelper animationHelper = new AnimationHelper();
            animationHelper.fadeOut(popupWrap, 300, 0);
            View contentWrap = popupWrap.findViewById(R.id.content_warp);
            animationHelper.slideUpOut(contentWrap);
        }
    }

    /*
    * 操作选项菜单绑定事件
    * */
    public void OptClick(View v) {
        JSONObject jsonObject;
        // The cancel button posts a ChangeOrderStatus request; a tap on the popup_option view
        // toggles the popup.
        switch (v.getId()) {
            case R.id.cancel:{
                requestTask = new ServiceRequester(context, requestQueue, this, null);
                requestTask.setLoadingOptions("正在为您取消预订单，请稍后...", progressBar, true);
                // The -1 here is the same status the ChangeOrderStatus branch of onResult stores
                // and broadcasts.
                jsonObject = RequestBuilder.buildOrderStatusRequest(
                        AppUtil.cachedUser.token, preOrder.id, 0, -1,"");
                requestTask.postJsonRequest("ChangeOrderStatus", jsonObject);
                break;
            }case R.id.popup_option:{
                // Once busy is true, further taps on the popup view return without toggling.
                if(busy){
                    return;
                }else{
                    busy = true;
                    toggleOptionPopup();
                    return;
                }
            }
        }
    }

    /*
    * 返回键：选项菜单显示时隐藏，否则关闭页面
    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open option popup and finishes the page only when the popup is not
        // visible; other keys go to the default handling.
        View popupWrap = findViewById(R.id.popup_option);
        if(keyCode == KeyEvent.KEYCODE_BACK && popupWrap.getVisibility() == 0){
            toggleOptionPopup();
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        // Only Back is reported as handled.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Suppresses the deprecation warning for Resources.getColor(int) used below. Answers arrive in
     * a fixed order for the detail page: the order query first, then the status query, which fills
     * the header. The payment modes arrive only after the pay button starts the wallet query.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void onResult(String submitMode, ApiResponse result) {
        // Every branch runs only when result.success is true; otherwise this page changes nothing.
        if (result.success) {
            if("QueryAnnalStatus".equals(submitMode)){
                try {
                    JSONObject obj = new JSONObject(result.hint);
                    // Each getInt throws JSONException on a missing key; fields after the failing
                    // one keep their earlier values, and the page is still filled below.
                    preOrder.openOnlinePayment = obj.getInt("OpenOnlinePayment");
                    preOrder.icaidanAccount = obj.getInt("ICaidanAccount");
                    preOrder.payStatus = obj.getInt("PayStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TextView pre_view_time = (TextView) findViewById(R.id.pre_view_time);
                pre_view_time.setText("时间:" + CommonUtils.formatDate(preOrder.dinnerTime, null, "yy/MM/dd HH:mm"));

                TextView pre_view_people = (TextView) findViewById(R.id.pre_view_people);
                pre_view_people.setText(preOrder.personCount + "人");

                Button pre_view_hotel_name = (Button) findViewById(R.id.pre_view_hotel_name);
                pre_view_hotel_name.setText(preOrder.hotelName);

                Button pre_view_hotel_phone = (Button) findViewById(R.id.pre_view_hotel_phone);
                // An empty contact phone shows "暂无", but tapping it still calls splitPhones.
                if(CommonUtils.isEmpty(preOrder.hotelContactPhone)) {
                    pre_view_hotel_phone.setText("暂无");
                } else {
                    pre_view_hotel_phone.setText(preOrder.hotelContactPhone);
                }
                Button pre_view_ordernumber = (Button) findViewById(R.id.pre_view_ordernumber);
                pre_view_ordernumber.setText("订单号：" + preOrder.orderNum);
                // The seat row is hidden when there is no room number.
                if(!CommonUtils.isEmpty(preOrder.roomNum)){
                    Button pre_view_ordernumber1 = (Button) findViewById(R.id.pre_view_seat);
                    pre_view_ordernumber1.setText("台   房：" + preOrder.roomNum);
                }else{
                    Button pre_view_ordernumber1 = (Button) findViewById(R.id.pre_view_seat);
                    pre_view_ordernumber1.setVisibility(View.GONE);
                }

                TextView orderName = (TextView) findViewById(R.id.pre_view_orderName);
                orderName.setText("姓   名：" + preOrder.userName);
                TextView orderTime = (TextView) findViewById(R.id.pre_view_orderTime);
                orderTime.setText("时   间：" + CommonUtils.formatDate(preOrder.addDate, null, "yy/MM/dd HH:mm"));
                TextView orderMobile = (TextView) findViewById(R.id.pre_view_orderMobile);
                orderMobile.setText("电   话：" + preOrder.friendMobile);
                TextView orderReMark = (TextView) findViewById(R.id.pre_view_orderReMark);
                orderReMark.setText("备   注："
                        + (CommonUtils.isEmpty(preOrder.remark) ? "无"
                        : preOrder.remark));
                TextView preOrderStatus = (TextView) findViewById(R.id.pre_view_status);
                                preOrderStatus.setText(preOrder.getStatusText());
                String status = "";
                // Payment label: payStatus 0 is unpaid, 1 or 4 is paid, 8 is refunded, and any other value
                // shows an empty label.
                if (preOrder.payStatus == 0){
                    status = "未支付";
                }else if (preOrder.payStatus == 1 || preOrder.payStatus == 4){
                    status = "已支付";
                }else if (preOrder.payStatus == 8){
                    status = "已退款";
                }
                Button orderStatus = (Button) findViewById(R.id.orderStatus);
                orderStatus.setText(status);
                // The status text picks the colour of the status and hotel name; the 新订单 case also
                // adds the top-right button and may show the pay button.
                if (preOrder.getStatusText().equals("已确定")){
                    TextView preOrderText = (TextView) findViewById(R.id.pre_view_status);
                    preOrderText.setTextColor(context.getResources().getColor(R.color.defaultSubmitText));

                    Button preOrderHotelStatus = (Button) findViewById(R.id.pre_view_hotel_name);
                    preOrderHotelStatus.setTextColor(context.getResources().getColor(R.color.defaultSubmitText));
                }else if (preOrder.getStatusText().equals("已取消")){
                    TextView preOrderText = (TextView) findViewById(R.id.pre_view_status);
                    preOrderText.setTextColor(context.getResources().getColor(R.color.gray));

                    Button preOrderHotelStatus = (Button) findViewById(R.id.pre_view_hotel_name);
                    preOrderHotelStatus.setTextColor(context.getResources().getColor(R.color.gray));
                }else if (preOrder.getStatusText().equals("新订单")){
                    TextView preOrderText = (TextView) findViewById(R.id.pre_view_status);
                    preOrderText.setTextColor(context.getResources().getColor(R.color.defaultGreen));

                    Button preOrderHotelStatus = (Button) findViewById(R.id.pre_view_hotel_name);
                    preOrderHotelStatus.setTextColor(context.getResources().getColor(R.color.defaultGreen));

                    LoadingNavHelper.setRightImageButton(context, R.drawable.icon_righttop_more, new PreOrderRetryListener(this));
                    //当可以在线支付时，并且订单未支付
                    if(preOrder.payStatus == 0 && preOrder.openOnlinePayment != 0 && goodsList != null && goodsList.size() > 0){
                        findViewById(R.id.play).setVisibility(View.VISIBLE);
                    }
                }


                // These containers become visible only after the status answer, so the header
                // appears once it is filled.
                findViewById(R.id.titleTip).setVisibility(View.VISIBLE);
                findViewById(R.id.view).setVisibility(View.VISIBLE);
                findViewById(R.id.warpContent).setVisibility(View.VISIBLE);
            }else if ("QueryOrderByOrderIDSP1".equals(submitMode)) {
                // 查询订单回调
                if (!CommonUtils.isEmpty(result.hint)) {
                    try {
                        JSONObject obj = new JSONObject(result.hint);
                        // The filled order is assigned back, so later requests use its hotelId and
                        // orderNum.
                        preOrder = OrderInfo.fillDetailFromJson(preOrder, obj);
                        String ordersDetail = obj.getString("ordersDetail");
                        // A missing ordersDetail throws before goodsList is set, so it stays null
                        // and the dish section is hidden below.
                        goodsList = FoodOrderItem.parseFoodListAlt(ordersDetail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //将 酒店菜品数据 和 预订单 显示出来
                    if (goodsList != null) {
                        renderGoodsList();
                    }
                }

                // The status query is sent only after the order query has answered, even when
                // result.hint was empty. So the header is filled after goodsList is set, and the
                // pay-button check further down can see the dishes.
                requestTask = new ServiceRequester(context, requestQueue, this, null, (byte) 0);
                requestTask.setLoadingOptions("努力为您加载中，请稍后...", progressBar, true);

                JSONObject jsonObject = RequestBuilder
                        .buildHotelOrderRequest(
                                AppUtil.cachedUser.token, preOrder.id, preOrder.hotelId);
                // This status query is the one whose answer fills the header and decides on the
                // pay button.
                requestTask.postJsonRequest("QueryAnnalStatus", jsonObject);
                // The dish section is hidden when no dishes parsed, including when result.hint was
                // empty.
                if(goodsList == null || goodsList.size() == 0){
                    LinearLayout view = (LinearLayout) findViewById(R.id.goods_shown);
                    view.setVisibility(View.GONE);
                }

            }else if ("ChangeOrderStatus".equals(submitMode)) {
                // 取消订单修改状态回调
                preOrder.status = -1;
                Intent i = new Intent();
                i.putExtra("ID", preOrder.id);
                i.putExtra("Status", -1);
                CommonUtils.sendBroadcast(context, i, "MSG_ChangeOrderStatusForFriend");

                finish();
            }else if("QueryWallet".equals(submitMode)){// 如果有钱包则处理支付
                // Code 50001 offers to open the wallet; the confirm button is handled by
                // CreatePasswordClickListener.
                if(result.code == 50001){
                    dialog = DialogHelper.createEnterOrCancelDialog(context,"温馨提示",
                            "您尚未开通【我的钱包】功能，开通后可以使用在线支付功能！","",
                            "开通","取消", true,new CreatePasswordClickListener(this),
                            new PreOrderDismissListener(this));
                }else{
                    // Balance stays 0 if parsing fails, so any positive total leads to the
                    // recharge dialog.
                    double balance = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(result.hint);
                        //钱包余额
                        balance= jsonObject.getDouble("Balance");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //如果余额不足则提示充值
                    if(balance < totalPrice){
                        dialog = DialogHelper.createEnterOrCancelDialog(context, "温馨提示",
                                "您的余额不足，请前往充值后再支付！","", "确定", "取消", true,
                                new RechargeClickListener(
                                        this, balance),
                                new PreOrderCancelListener(
                                        this)
                                );
                        //如果余额足则输入密码支付
                    }else{//获取输入密码
                        DialogHelper dialogHelper = new DialogHelper();
                        //支付密码输入框
                        new PasswordInputDialog(
                                dialogHelper, context, new PreOrderPasswordListener(this));
                    }
                }
            }else if ("FriendPayForPondWithPwd".equals(submitMode)) {// 使用密码在线支付
                // 支付回调
                if (result.message.equals("OK")) {
                    DialogHelper.showToast(context, "支付订单成功！您可以在["
                            + getString(R.string.tab_live) + " ->  订单] 中查看。",Toast.LENGTH_LONG);
                    Intent it = new Intent(context, MainActivity.class);
                    // 已在栈顶时不重新创建。
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // 跳转中间的非直接所到的Activity皆为finish。 这将限制堆栈中Activity的数目。
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // MainActivity is brought forward and this page is finished, so Back does not
                    // return to the paid order.
                    startActivity(it);
                    finish();
                }
            }else if("ValidatePassWord".equals(submitMode)){//支付密码验证后回调
                //如果用户输入的密码不正确，清空用户输入的密码
                if(!result.success){
                    payPassword = "";

                }else{//如果用户密码正确使用密码支付
                    // An OK answer sends the payment: hotelId, totalPrice, order number, order id
                    // and payPassword are joined by joinSignatureArgs with a fresh nonce from
                    // createNonce.
                    if (result.message.equals("OK")) {
                        //使用密码进行支付
                        requestTask = new ServiceRequester(context, requestQueue, this, null, (byte) 0);
                        requestTask.setLoadingOptions("正在支付中，请稍后...", progressBar, true);
                        requestTask.requestPayment("FriendPayForPondWithPwd",
                                AppUtil.cachedUser.token, CommonUtils.createNonce(),RequestBuilder
                                        .joinSignatureArgs(preOrder.hotelId, totalPrice,"在线支付！",
                                                preOrder.orderNum, preOrder.id, payPassword));
                    }else{
                        // Any other message clears the stored password.
                        payPassword = "";
                    }
                }

            }
        }
    }

    /*
    * 页面按钮点击事件
    * */
    public void onClick(View v) {
        JSONObject jsonObject;
        // Both arrow icons are loaded on every click and given bounds, since setCompoundDrawables
        // draws a drawable only at the bounds already set on it.
        Drawable icon = context.getResources().getDrawable(R.drawable.icon_more);
        Drawable icon_down = context.getResources().getDrawable(R.drawable.icon_down);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
        switch (v.getId()) {
            //显示订单的备注信息
            case R.id.pre_view_ordernumber:
            // Any of these three ids toggles the extra order info; the arrow is always changed on
            // the orderStatus button.
            case R.id.orderStatus:
            case R.id.ExpendOrderInfo:{
                LinearLayout order_more = (LinearLayout) findViewById(R.id.order_more);
                //如果显示就隐藏
                if(order_more.getVisibility() == View.VISIBLE){
                    order_more.setVisibility(View.GONE);
                    Button ExpendOrderInfo = (Button) findViewById(R.id.orderStatus);
                    ExpendOrderInfo.setCompoundDrawables(null, null, icon, null);
                    //如果隐藏就显示
                }else{
                    order_more.setVisibility(View.VISIBLE);
                    Button ExpendOrderInfo = (Button) findViewById(R.id.orderStatus);
                    ExpendOrderInfo.setCompoundDrawables(null, null, icon_down, null);
                }
                break;
            }case R.id.pre_view_all_dishes:{
                // Toggles the dish rows and swaps the arrow on the summary button.
                LinearLayout all_goods_warp = (LinearLayout) findViewById(R.id.all_goods_warp);
                //如果显示就隐藏
                if(all_goods_warp.getVisibility() == View.VISIBLE){
                    all_goods_warp.setVisibility(View.GONE);
                    Button all_dishes_shown = (Button) findViewById(R.id.pre_view_all_dishes);
                    all_dishes_shown.setCompoundDrawables(null, null, icon, null);
                    //如果隐藏就显示
                }else{
                    all_goods_warp.setVisibility(View.VISIBLE);
                    Button all_dishes_shown = (Button) findViewById(R.id.pre_view_all_dishes);
                    all_dishes_shown.setCompoundDrawables(null, null, icon_down, null);
                }
                break;
            }case R.id.pre_view_hotel_phone:{
                // More than one number opens a chooser handled by DialPhoneCallback3; otherwise
                // the first entry is opened in the dialer, which does not place the call by
                // itself.
                phoneNumbers = CommonUtils.splitPhones(preOrder.hotelMobile, preOrder.hotelContactPhone);
                if(phoneNumbers.length > 1){
                    ActionDialog.showItemList(context, "请选择号码拨打", phoneNumbers, new DialPhoneCallback3(this)
                    );
                }else{
                    telUri = Uri.parse("tel:" + phoneNumbers[0]);
                    startActivity(new Intent(Intent.ACTION_DIAL, telUri));
                }
                break;
            }case R.id.pre_view_hotel_name:{
                Intent bfHotelIntent = new Intent(this, FriendBrowseHotelViewActivity.class);
                // 酒店ID
                bfHotelIntent.putExtra("hotelID", preOrder.hotelId);
                startActivity(bfHotelIntent);
                break;
            }case R.id.play:{
                // Starts the payment chain; the QueryWallet answer in onResult decides between
                // opening a wallet, recharging and entering the password.
                requestTask = new ServiceRequester(context, requestQueue, this, null, (byte) 0);
                requestTask.setLoadingOptions("正在准备中...", null, false);
                jsonObject = RequestBuilder
                        .buildTokenQueryRequest(AppUtil.cachedUser.token);
                requestTask.postJsonRequest("QueryWallet", jsonObject);
                break;
            }
        }
    }
}
