package com.melberia.vcaidan.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

import com.melberia.utils.CommonUtils;

// Android OS -> OnTouch()
final class ChatInputTouchListener implements View.OnTouchListener {
    /**
     * Any touch on the input clears whitespace-only text and restores the talk bar, unless
     * recordStatus is 1, which the voice recorder sets while recording.
     */
    final HotelChatsActivity activity;

    ChatInputTouchListener(HotelChatsActivity act) {
        activity = act;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (activity.inputText.getText().toString().trim().equals("") && activity.recordStatus != 1) {
            activity.inputText.setText("");
            activity.resetTalkBar();
            CommonUtils.hideKeyboard(activity.context, activity.inputText);
        }
        // False leaves the touch to the EditText as usual.
        return false;
    }
}
