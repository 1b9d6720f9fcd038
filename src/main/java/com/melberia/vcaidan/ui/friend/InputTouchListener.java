/*
 * When the chat input is touched while it holds only whitespace and no recording is running
 * (recordStatus not 1), the input is cleared, the talk bar reset and the keyboard toggled.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.MotionEvent;
import android.view.View;

import com.melberia.utils.CommonUtils;

final class InputTouchListener implements View.OnTouchListener {
    final FriendChatsActivity activity;

    InputTouchListener(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if(this.activity.inputEdit.getText().toString().trim().equals("") && this.activity.recordStatus != 1) {
            this.activity.inputEdit.setText("");
            this.activity.resetTalkBar();
            CommonUtils.toggleKeyboard(this.activity.context, this.activity.inputEdit);
        }

        // Returning false lets the input field still handle the touch itself.
        return false;
    }
}
