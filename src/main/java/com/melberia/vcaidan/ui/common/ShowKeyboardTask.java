/*
 * Runnable that, when run, shows the soft keyboard for the text field given at construction
 * through CommonUtils.showKeyboard with the activity's context.
 */
package com.melberia.vcaidan.ui.common;

import android.widget.EditText;

import com.melberia.utils.CommonUtils;

final class ShowKeyboardTask implements Runnable {
    private final EditText editText;

    final MainActivity activity;
    
    ShowKeyboardTask(MainActivity mainactivity, EditText edittext) {
        activity = mainactivity;
        editText = edittext;
    }

    @Override
    public final void run() {
    	CommonUtils.showKeyboard(activity.context, editText);
    }
}
