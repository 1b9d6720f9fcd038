/*
 * Callback that receives a dialog together with a year, month and day.
 */
package com.melberia.utils;

import android.app.Dialog;

public abstract interface DatePickCallback {
    public abstract void onDatePicked(Dialog dialog, int year, int month, int day);
}
