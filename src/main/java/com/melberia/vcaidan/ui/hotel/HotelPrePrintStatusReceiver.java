/*
 * Shows the printer state on the pre-print view from broadcast codes and keeps the print button in
 * step with it. The code is stored on the activity, where HotelPrePrintConfirmClickListener reads
 * it to choose between reconnecting and printing.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.vcaidan.R;

final class HotelPrePrintStatusReceiver extends BroadcastReceiver {
    final HotelPrePrintViewActivity activity;

    HotelPrePrintStatusReceiver(HotelPrePrintViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stored before the check, so a broadcast without the extra sets the status to -1. The
        // click listener then treats the printer as not ready, while the label and button keep
        // their old state.
        this.activity.printerConnectStatus = intent.getIntExtra("ErrMsg", -1);
        if (this.activity.printerConnectStatus != -1) {
            // Code 0 shows a normal state in green. Codes 1 to 6 show a red message for connection
            // failure, open cover, cutter error, overheating, no paper or a general fault. Codes
            // above 6 change neither text nor color.
            switch (this.activity.printerConnectStatus) {
                case 0:
                    this.activity.printerStateText.setText("正常");
                    this.activity.printerStateText.setTextColor(this.activity.context.getResources().getColor(R.color.defaultGreen));
                    break;
                case 1:
                    this.activity.printerStateText.setText("连接失败,请尝试重启打印机");
                    this.activity.printerStateText.setTextColor(this.activity.context.getResources().getColor(R.color.red));
                    break;
                case 2:
                    this.activity.printerStateText.setText("打印机盖子打开了！");
                    this.activity.printerStateText.setTextColor(this.activity.context.getResources().getColor(R.color.red));
                    break;
                case 3:
                    this.activity.printerStateText.setText("打印机切刀错误！");
                    this.activity.printerStateText.setTextColor(this.activity.context.getResources().getColor(R.color.red));
                    break;
                case 4:
                    this.activity.printerStateText.setText("打印机过热错误！");
                    this.activity.printerStateText.setTextColor(this.activity.context.getResources().getColor(R.color.red));
                    break;
                case 5:
                    this.activity.printerStateText.setText("打印机缺纸！");
                    this.activity.printerStateText.setTextColor(this.activity.context.getResources().getColor(R.color.red));
                    break;
                case 6:
                    this.activity.printerStateText.setText("异常,请尝试重启打印机！");
                    this.activity.printerStateText.setTextColor(this.activity.context.getResources().getColor(R.color.red));
                    break;
            }
            // Both branches re-enable the button, which the click listener disabled while
            // connecting. Any non-zero code, including codes above 6, labels the button for
            // reconnecting, and 0 labels it to confirm printing.
            if (this.activity.printerConnectStatus != 0) {
                this.activity.printButton.setEnabled(true);
                this.activity.printButton.setText("重新连接");
                return;
            }
            this.activity.printButton.setEnabled(true);
            this.activity.printButton.setText("确认打印");
        }
    }
}
