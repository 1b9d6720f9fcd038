/*
 * Shows a print preview of one hotel order and lets the user confirm printing it. onCreate reads
 * the order, its detail items and its sundry items from the intent. If the detail list is empty it
 * queries the order from the server through HttpPostTask and HotelPrePrintOrderCallback; otherwise
 * it calls renderPrintView at once, which fills the item table, totals and header lines according
 * to orderFromType. onCreate also registers two broadcast receivers, which onDestroy unregisters,
 * and starts a PrintJob. The print button stays disabled unless printerConnectStatus is 0. The
 * static helpers take the activity as a parameter so other objects can send its status broadcasts
 * or its status change request.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.OrderInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.PrintJob;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.Iterator;

public class HotelPrePrintViewActivity extends Activity {
    private TextView orderTimeText;
    Button printButton;
    private TableLayout itemTable;
    /**
     * Replaced by the "listDetail" extra in onCreate; these rows are drawn after the sundry rows.
     */
    ArrayList detailList = new ArrayList();
    ArrayList sundryList = new ArrayList();
    int comeFrom;
    private LayoutInflater inflater;
    Context context;
    OrderInfo order;
    private BroadcastReceiver orderPrintCountReceiver;
    private BroadcastReceiver printerStatusReceiver;
    /**
     * Both totals start at 0 and only grow inside renderPrintView; totalQuantity counts detail
     * items only.
     */
    private double totalAmount;
    private double totalQuantity;
    TextView printCountText;
    TextView printerStateText;
    PrintJob printerConnector;
    private final int takeOrderStatusCode = 100;
    private final int scanOrderStatusCode = 101;
    private final int preOrderStatusCode = 102;
    /**
     * Starts at -2; onActivityResult enables the print button only when this equals 0.
     */
    int printerConnectStatus = -2;
    /**
     * Equals the request code that onActivityResult answers by reconnecting the printer.
     */
    private final int connectRequestCode = 200;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hotel_preprintview);
        this.context = this;
        this.inflater = LayoutInflater.from(this.context);
        this.order = (OrderInfo) getIntent().getSerializableExtra("order");
        this.detailList = (ArrayList) getIntent().getSerializableExtra("listDetail");
        this.sundryList = (ArrayList) getIntent().getSerializableExtra("listSundry");
        // A missing extra gives 0, so sendOrderStatusBroadcast then sends only the general list
        // action.
        this.comeFrom = getIntent().getIntExtra("comeFrom", 0);
        AppUtil.getCachedConfig(this.context);
        com.melberia.utils.LoadingNavHelper.setBackArrowButton(this.context);
        com.melberia.utils.LoadingNavHelper.setBackButtonAction(this.context, "打印预览", new HotelPrePrintCloseClickListener(this));
        com.melberia.utils.LoadingNavHelper.setRightImageButton(this.context, R.drawable.icon_setting, new HotelPrePrintSettingsClickListener(this));
        this.printerStateText = (TextView) findViewById(R.id.printerState);
        this.itemTable = (TableLayout) findViewById(R.id.TBLayout);
        this.printButton = (Button) findViewById(R.id.btn_Print);
        // Disabled from the start so printing cannot begin before the printer status allows it.
        this.printButton.setEnabled(false);
        this.printButton.setOnClickListener(new HotelPrePrintConfirmClickListener(this));
        // With an empty detail list, renderPrintView is not called here; the order is fetched with
        // QueryOrderByOrderID using the cached user token and the order id.
        if (this.detailList.size() == 0) {
            new HttpPostTask(this.context, (ProgressBar) null, (RequestListener) new HotelPrePrintOrderCallback(this)).start("QueryOrderByOrderID", RequestBuilder.buildOrderRequest(AppUtil.cachedUser2.token, this.order.id));
        } else {
            renderPrintView();
        }
        // finish() does not end onCreate, so the receivers and the PrintJob below are still set up
        // after the toast.
        if (AppUtil.cachedConfig == null) {
            DialogHelper.showToast(this.context, "您未设置打印机信息哦，请在【设置】中配置您的打印机信息");
            finish();
        } else {
            CommonUtils.isEmpty(AppUtil.cachedConfig.address);
        }
        this.orderPrintCountReceiver = new HotelPrePrintCountReceiver(this);
        com.melberia.utils.CommonUtils.registerReceiver(this.context, this.orderPrintCountReceiver, "MSG_ChangeOrderPrintCountForHotel");
        this.printerStatusReceiver = new HotelPrePrintStatusReceiver(this);
        com.melberia.utils.CommonUtils.registerReceiver(this.context, this.printerStatusReceiver, "MSG_PrinterStatu");
        // Starts the printer connection with no content; it runs again in onActivityResult.
        new PrintJob(this.context, null, null).startPrint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks let onDestroy run even if onCreate stopped before registering.
        if (this.orderPrintCountReceiver != null) {
            unregisterReceiver(this.orderPrintCountReceiver);
        }
        if (this.printerStatusReceiver != null) {
            unregisterReceiver(this.printerStatusReceiver);
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Every result first syncs the print button with printerConnectStatus, whatever the
        // request or result code.
        if (this.printerConnectStatus != 0) {
            this.printButton.setEnabled(false);
        } else {
            this.printButton.setEnabled(true);
        }
        // Only RESULT_OK (-1) for request code 200 acts further: the status text shows connecting,
        // the button is disabled again and a new PrintJob starts.
        switch (i2) {
            case -1:
                switch (i) {
                    case 200:
                        this.printerStateText.setText("正在连接...");
                        this.printButton.setEnabled(false);
                        new PrintJob(this.context, null, null).startPrint();
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Builds the receipt preview from sundryList, detailList, order and AppUtil.cachedShop; it
     * adds to the totals without resetting them.
     */
    final void renderPrintView() {
        findViewById(R.id.preViewWarp).setVisibility(View.VISIBLE);
        // z records that sundry rows exist; it later picks the dish count text over the total cost
        // text.
        boolean z = false;
        if (this.sundryList != null && this.sundryList.size() != 0) {
            z = true;
            Iterator it = this.sundryList.iterator();
            while (it.hasNext()) {
                FoodOrderItem foodOrderItem = (FoodOrderItem) it.next();
                // A vipPrice of "0" means the list price is used, e.g. price "12", vipPrice "0",
                // foodNum 2 adds 24.0 to totalAmount.
                this.totalAmount += Double.parseDouble(foodOrderItem.vipPrice.equals("0") ? foodOrderItem.price : foodOrderItem.vipPrice) * foodOrderItem.foodNum;
                View inflate = this.inflater.inflate(R.layout.item_printrow, null);
                TextView textView = (TextView) inflate.findViewById(R.id.txt_itemName);
                TextView textView2 = (TextView) inflate.findViewById(R.id.txt_itemAmount);
                TextView textView3 = (TextView) inflate.findViewById(R.id.txt_itemPrice);
                textView.setText(foodOrderItem.foodName);
                textView2.setText(CommonUtils.trimZero(String.valueOf(foodOrderItem.foodNum)));
                float f = (float) foodOrderItem.foodNum;
                // The row shows quantity times the same chosen price, computed with
                // AppUtil.parsePrice and a float factor rather than the double used for the total.
                textView3.setText(CommonUtils.formatMoney(AppUtil.parsePrice(foodOrderItem.vipPrice.equals("0") ? foodOrderItem.price : foodOrderItem.vipPrice) * f));
                this.itemTable.addView(inflate);
            }
            // An empty TextView adds a blank row between the sundry rows and the detail rows.
            this.itemTable.addView(new TextView(this.context));
        }
        if (this.detailList != null && this.detailList.size() != 0) {
            Iterator it2 = this.detailList.iterator();
            while (it2.hasNext()) {
                FoodOrderItem foodOrderItem2 = (FoodOrderItem) it2.next();
                // Only detail items count toward totalQuantity, so an order with only sundry items
                // hides the message line below.
                this.totalQuantity += foodOrderItem2.foodNum;
                this.totalAmount += Double.parseDouble(foodOrderItem2.vipPrice.equals("0") ? foodOrderItem2.price : foodOrderItem2.vipPrice) * foodOrderItem2.foodNum;
                View inflate2 = this.inflater.inflate(R.layout.item_printrow, null);
                TextView textView4 = (TextView) inflate2.findViewById(R.id.txt_itemName);
                TextView textView5 = (TextView) inflate2.findViewById(R.id.txt_itemAmount);
                TextView textView6 = (TextView) inflate2.findViewById(R.id.txt_itemPrice);
                textView4.setText(foodOrderItem2.foodName);
                textView5.setText(CommonUtils.trimZero(String.valueOf(foodOrderItem2.foodNum)));
                float f = (float) foodOrderItem2.foodNum;
                textView6.setText(CommonUtils.formatMoney(AppUtil.parsePrice(foodOrderItem2.vipPrice.equals("0") ? foodOrderItem2.price : foodOrderItem2.vipPrice) * f));
                this.itemTable.addView(inflate2);
            }
        } else if (this.order.orderFromType == 2) {
            TextView textView7 = (TextView) findViewById(R.id.name);
            findViewById(R.id.num).setVisibility(View.GONE);
            findViewById(R.id.price).setVisibility(View.GONE);
            textView7.setText("☆☆☆客户尚未预订菜品☆☆☆");
        }
        TextView textView8 = (TextView) findViewById(R.id.txt_PrintHotelName);
        TextView textView9 = (TextView) findViewById(R.id.txt_PrintOrderSN);
        TextView textView10 = (TextView) findViewById(R.id.txt_PrintOrderMSG);
        TextView textView11 = (TextView) findViewById(R.id.txt_PrintDeductionMoney);
        TextView textView12 = (TextView) findViewById(R.id.txt_PrintMobile);
        TextView textView13 = (TextView) findViewById(R.id.txt_PrintAddress);
        TextView textView14 = (TextView) findViewById(R.id.txt_OrderActMoney);
        TextView textView15 = (TextView) findViewById(R.id.txt_packcost);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_OrderDeductionMsg);
        this.printCountText = (TextView) findViewById(R.id.txt_PrintCount);
        this.orderTimeText = (TextView) findViewById(R.id.txt_orderTime);
        textView8.setText(AppUtil.cachedShop.itemName);
        // With a deduction, the amount received is totalAmount + packCost - deductionCost, e.g. 50
        // + 2 - 5 = 47; pack cost is added here for every order type.
        if (this.order.deductionCost > 0.0d) {
            textView11.setText("本单已优惠：" + CommonUtils.formatMoney(this.order.deductionCost));
            textView14.setText("实收：" + CommonUtils.formatMoney((this.totalAmount + this.order.packCost) - this.order.deductionCost));
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        // With dishes present, the line shows the dish count when sundry rows exist, otherwise the
        // total cost, e.g. 30 + packCost 2 = 32 for a takeout order.
        if (this.totalQuantity > 0.0d) {
            // The pack cost line and pack cost in the total apply only to orderFromType 0 with
            // packCost above zero.
            if (this.order.orderFromType == 0 && this.order.packCost > 0.0f) {
                textView15.setVisibility(View.VISIBLE);
                textView15.setText("打包费￥" + String.valueOf(this.order.packCost));
                textView10.setText(z ? "本单共 " + CommonUtils.trimZero(String.valueOf(this.totalQuantity)) + " 道菜 ，" : "合计费用：" + CommonUtils.formatMoney(this.totalAmount + this.order.packCost));
            } else {
                textView15.setVisibility(View.GONE);
                textView10.setText(z ? "本单共 " + CommonUtils.trimZero(String.valueOf(this.totalQuantity)) + " 道菜 ，" : "合计费用：" + CommonUtils.formatMoney(this.totalAmount));
            }
        } else {
            textView10.setVisibility(View.GONE);
        }
        // Type 0 is labelled takeout, 1 scan order and 2 reservation; payStatus 1 or 4 adds a paid
        // marker; other types leave these fields as in the layout.
        if (this.order.orderFromType == 0) {
            textView9.setText("单号：" + this.order.orderNum + "\t(外卖单)" + (this.order.payStatus == 1 || this.order.payStatus == 4 ? "☆已付款☆" : ""));
            if (!CommonUtils.isEmpty(this.order.userName)) {
                textView12.setText("电话：" + this.order.mobile + " " + this.order.userName);
            } else {
                textView12.setText("电话：" + this.order.mobile);
            }
            textView13.setText("送餐地址：" + this.order.address);
        } else if (this.order.orderFromType == 1) {
            textView9.setText("单号：" + this.order.orderNum + "\t(扫码单)" + (this.order.payStatus == 1 || this.order.payStatus == 4 ? "☆已付款☆" : ""));
            // Scan orders show the phone masked by AppUtil.maskPhoneNumber and hide the address
            // line.
            textView12.setText("扫描手机: " + AppUtil.maskPhoneNumber(this.order.mobile));
            textView13.setVisibility(View.GONE);
        } else if (this.order.orderFromType == 2) {
            textView9.setText("单号：" + this.order.orderNum + "\t(预定单)" + (this.order.payStatus == 1 || this.order.payStatus == 4 ? "☆已付款☆" : ""));
            TextView textView16 = (TextView) findViewById(R.id.txt_room);
            TextView textView17 = (TextView) findViewById(R.id.txt_pretime);
            textView16.setVisibility(View.VISIBLE);
            textView17.setVisibility(View.VISIBLE);
            // An empty userName is shown as a placeholder word rather than left blank.
            textView12.setText("联 系 人: " + (CommonUtils.isEmpty(this.order.userName) ? "保密" : this.order.userName) + " (" + AppUtil.getGenderTitle(this.order.sex) + ")");
            textView13.setText("联系电话: " + AppUtil.formatPhoneNumber(this.order.mobile));
            textView16.setText("预订台房: " + (CommonUtils.isEmpty(this.order.roomNum) ? "无" : this.order.roomNum) + "  人数: " + this.order.personCount);
            textView17.setText("就餐时间：" + CommonUtils.formatDate(this.order.dinnerTime, null, "yyyy-MM-dd HH:mm"));
        }
        this.printCountText.setText("本单打印次数：" + this.order.printCount);
        // Reservations label addDate as the booking time, other orders as the order time.
        this.orderTimeText.setText((this.order.orderFromType == 2 ? "客户预定时间：" : "客户下单时间：") + CommonUtils.formatDate(this.order.addDate, null, "yyyy-MM-dd HH:mm"));
    }

    // Notifies the order list, and the search page that opened this preview, chosen by comeFrom.
    static void sendOrderStatusBroadcast(HotelPrePrintViewActivity activity, Intent intent) {
        CommonUtils.sendBroadcast(activity.context, intent, "MSG_ChangeOrderStatusForHotel");
        // comeFrom values 100, 101 and 102 match takeOrderStatusCode, scanOrderStatusCode and
        // preOrderStatusCode. Any other value, including the default 0, sends only the list's action.
        if (activity.comeFrom == 100) {
            CommonUtils.sendBroadcast(activity.context, intent, "MSG_ChangeTakeOrderStatusForhotel");
        } else if (activity.comeFrom == 101) {
            CommonUtils.sendBroadcast(activity.context, intent, "MSG_ChangeScanOrderStatusForhotel");
        } else if (activity.comeFrom == 102) {
            CommonUtils.sendBroadcast(activity.context, intent, "MSG_ChangePreOrderStatusForhotel");
        }
    }

    /**
     * Asks the server to set this order's status to 1. AppUtil.cachedUser2 and order must be
     * non-null here.
     */
    static void requestChangeOrderStatus(HotelPrePrintViewActivity activity) {
        // Sends the current order.status together with the target status 1;
        // HotelPrePrintConfirmOrderCallback receives the answer.
        new HttpPostTask(activity.context, (ProgressBar) null, (RequestListener) new HotelPrePrintConfirmOrderCallback(activity)).start("ChangeOrderStatus", RequestBuilder.buildOrderStatusRequest(AppUtil.cachedUser2.token, activity.order.id, activity.order.status, 1, ""));
    }
}
