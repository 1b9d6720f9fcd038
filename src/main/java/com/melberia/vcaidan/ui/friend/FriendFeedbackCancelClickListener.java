/*
 * Works the same as FriendFeedbackBackClickListener: on click, if the input method is active, it
 * hides the keyboard for the feedback field and then finishes FriendFeedbackActivity.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FriendFeedbackCancelClickListener implements View.OnClickListener {
    FriendFeedbackCancelClickListener(FriendFeedbackActivity activity) {
        this.activity = activity;
    }

    final FriendFeedbackActivity activity;

    @Override
    public final void onClick(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(activity.feedbackEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        activity.finish();
    }
}
