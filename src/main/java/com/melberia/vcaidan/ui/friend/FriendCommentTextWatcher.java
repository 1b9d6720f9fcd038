/*
 * Keeps FriendCommentActivity's counter showing how many of 120 characters remain and trims input
 * that goes past that. onTextChanged saves the current text, and afterTextChanged then checks it.
 */
package com.melberia.vcaidan.ui.friend;

import android.text.Editable;
import android.text.TextWatcher;

final class FriendCommentTextWatcher implements TextWatcher {
    FriendCommentTextWatcher(FriendCommentActivity activity) {
        this.activity = activity;
    }

    final FriendCommentActivity activity;
    private CharSequence lastText;
    private int selectionStart;
    private int selectionEnd;

    @Override
    public final void afterTextChanged(Editable s) {
        // For example, 100 characters leave 20; at 121 the count shows -1 until the trim below
        // runs.
        int remained = 120 - s.length();
        activity.inputText.setText("\u8FD8\u53EF\u4EE5\u8F93\u5165" + remained + "\u4E2A\u5B57");
        selectionStart = activity.commentEdit.getSelectionStart();
        selectionEnd = activity.commentEdit.getSelectionEnd();
        // keep the comment within 120 characters
        if (lastText.length() > 120) {
            // This deletes the character before the cursor plus any selection and puts the cursor
            // where it was; setText calls this watcher again, which recounts the shortened text.
            s.delete(selectionStart - 1, selectionEnd);
            int position = selectionStart - 1;
            activity.commentEdit.setText(s);
            activity.commentEdit.setSelection(position);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }
}
