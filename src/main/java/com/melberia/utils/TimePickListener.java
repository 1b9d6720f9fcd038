package com.melberia.utils;

import android.app.Dialog;

/**
 * Hears the time confirmed in a ConsumeDatePicker. The dialog stays open until the listener
 * dismisses it, so a rejected time can be picked again.
 */
public interface TimePickListener {
    void onTimeSet(Dialog dialog, int hour, int min);
}
