/*
 * Shows a dialog with year, month and day wheels and passes the chosen date to a DatePickCallback.
 * The constructor starts from today. show can override that date from a "yyyy-MM-dd" text, then
 * builds the wheels and wires the buttons and wheel listeners. The cancel, confirm and year
 * listeners keep a reference to this helper and read its package-visible dialog and month lists
 * when they fire. Days per month come from the two month lists and the leap-year rule.
 */
package com.melberia.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.vcaidan.R;
import com.melberia.view.exts.NumericWheelAdapter;
import com.melberia.view.exts.OnWheelChangedListener;
import com.melberia.view.exts.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器
 * 使用:new DatePickerHelper(context, "人员生日",date).show(callback);
 *
 */
public final class DatePickerHelper {

    //默认起始时间
    static final int DEFAULT_YEAR = 2000;
    /**
     * Range of the year wheel. An item index is the year minus minYear, so index 0 is 2000 and
     * index 100 is 2100.
     */
    private static final int  minYear = DEFAULT_YEAR;
    private static final int maxYear = 2100;
    /**
     * month is 0-based like Calendar.MONTH, matching the month wheel's item index; day is 1-based.
     */
    private int year, month, day;

    private Context context;
    private String title;
    private String dateText;

    /**
     * Month numbers as strings, matched against String.valueOf(month + 1). Only month 2 is in
     * neither list, so it gets the February day counts.
     */
    private String[] longMonths = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    private String[] shortMonths = new String[]{"4", "6", "9", "11"};
    List longMonthList;
    List shortMonthList;

    /**
     * Set by show and read by the click listeners, so it is null until show has run.
     */
    Dialog dialog;

    private Button cancelButton;
    private Button enterButton;

    public DatePickerHelper(Context context, String title, String dateText) {
        this.context = context;
        this.title = title;
        this.dateText = dateText;

        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);

        // Today is the default selection when dateText is empty or has no '-'.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 显示时间选择器
     *
     */
    public final void show(DatePickCallback callback) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_datepicker_warp, null);

        final WheelView mYear = (WheelView) dialogView.findViewById(R.id.mYear);
        final WheelView mMonth = (WheelView) dialogView.findViewById(R.id.mMonth);
        final WheelView mDay = (WheelView) dialogView.findViewById(R.id.mDay);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(title);

        // The text is read at fixed positions, so it must look like "yyyy-MM-dd". For example,
        // "1995-07-23" gives year 2000 (raised to minYear), month 6 and day 23. Shorter text, or
        // non-digits at those positions, make substring or parseInt throw.
        if (!CommonUtils.isEmpty(dateText) && dateText.indexOf("-") != -1) {
            year = Math.max(minYear, Integer.parseInt(dateText.substring(0, 4)));
            month = Integer.parseInt(dateText.substring(5, 7)) - 1;
            day = Integer.parseInt(dateText.substring(8, 10));
        }

        //年
        mYear.setAdapter(new NumericWheelAdapter(minYear, maxYear, "%4d"));
        mYear.setCyclic(true);
        // For example, year 2024 selects item 24.
        mYear.setCurrentItem(year - minYear);
        mYear.textSize = context.getResources().getDimensionPixelSize(R.dimen.time_selector);
        //月
        mMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        mMonth.setCyclic(true);
        mMonth.setCurrentItem(month);
        mMonth.textSize = context.getResources().getDimensionPixelSize(R.dimen.time_selector);
        //日
        if (longMonthList.contains(String.valueOf(month + 1))) {
            mDay.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        } else if (shortMonthList.contains(String.valueOf(month + 1))) {
            mDay.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
        } else {
            // && binds tighter than ||, so this is the Gregorian rule: 2024 and 2000 give 29 days,
            // while 1900 and 2100 give 28.
            if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
                mDay.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
            } else {
                mDay.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
            }
        }
        mDay.setCyclic(true);
        // The wheel is 0-based, so day 23 is item 22.
        mDay.setCurrentItem(day - 1);
        mDay.textSize = context.getResources().getDimensionPixelSize(R.dimen.time_selector);


        cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);
        enterButton = (Button) dialogView.findViewById(R.id.dialog_enter);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(title);

        // The dialog is shown before the button listeners are attached; they only need the dialog
        // field when a tap arrives.
        dialog = new Dialog(context, R.style.MyDialog);

        dialog.setContentView(dialogView);
        dialog.show();

        cancelButton.setOnClickListener(new CancelClickListener(this));
        enterButton.setOnClickListener(new ConfirmClickListener2(this, callback, mYear, mMonth, mDay));

        // The year listener resizes the day wheel for the picked year and the current month. The
        // month wheel gets a DayWheelLinker tied to the day and year wheels.
        YearChangeListener yearListener = new YearChangeListener(this, mMonth, mDay);
        DayWheelLinker monthListener = new DayWheelLinker(this, mDay, mYear);
        mYear.addChangedListener(yearListener);
        mMonth.addChangedListener(monthListener);
    }
}
