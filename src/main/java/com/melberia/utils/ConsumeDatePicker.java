/*
 * The constructor fixes the starting hour and minute once, and each show() builds a new dialog
 * whose cyclic wheels open on those values. Confirm hands the wheel positions to the listener
 * without closing the dialog. Cancel only dismisses it.
 */
package com.melberia.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melberia.vcaidan.R;
import com.melberia.view.exts.NumericWheelAdapter;
import com.melberia.view.exts.WheelView;

import java.util.Calendar;

/**
 * Hour and minute wheels in a dialog, the time twin of DatePickerHelper:
 * new ConsumeDatePicker(context, "title", "9:30").show(listener). Empty or malformed time text
 * starts at the current time.
 */
public final class ConsumeDatePicker {
    private final Context context;
    private final String title;
    private int hour;
    private int minute;

    public ConsumeDatePicker(Context context, String title, String timeText) {
        this.context = context;
        this.title = title;
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        // "9:30" matches and gives hour 9 and minute 30, while "9.30" fails and keeps the current
        // time. The pattern checks digit counts only, so "25:70" passes, and 25 and 70 reach the
        // wheels unchanged.
        if (timeText != null && timeText.matches("\\d{1,2}:\\d{1,2}")) {
            hour = Integer.parseInt(timeText.split(":")[0]);
            minute = Integer.parseInt(timeText.split(":")[1]);
        }
    }

    public void show(final TimePickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_timepicker_warp, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        final WheelView hourWheel = (WheelView) view.findViewById(R.id.mHour);
        final WheelView minuteWheel = (WheelView) view.findViewById(R.id.mMinute);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        hourWheel.setCyclic(true);
        // Both adapters start at 0, so an item index equals its number: hour 9 selects the item
        // labelled "09".
        hourWheel.setCurrentItem(hour);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        minuteWheel.setCurrentItem(minute);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        dialog.show();
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Because index equals value, the current items are the picked hour and minute as
                // plain numbers.
                listener.onTimeSet(dialog, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
            }
        });
    }
}
