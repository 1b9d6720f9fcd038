/*
 * Runs the same search as FriendCollectionSearchClickListener when the keyboard's search action is
 * pressed. Empty input is rejected with a toast, focus and a shake. Otherwise the keyword is
 * stored, page set to 1, the list refreshed, the search bar toggled and searchHotels(1) called.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

final class FriendCollectionSearchEditorListener implements TextView.OnEditorActionListener {
    FriendCollectionSearchEditorListener(FriendCollectionActivity activity, EditText searchInput) {
        this.activity = activity;
        this.searchInput = searchInput;
    }

    final FriendCollectionActivity activity;
    private final EditText searchInput;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is the IME "search" action
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Other editor actions skip this block and only reach the return below.
            if (CommonUtils.isEmpty(searchInput.getText().toString())) {
                DialogHelper.showToast(activity.context, "\u8BF7\u8F93\u5165\u5173\u952E\u5B57\uFF01");
                searchInput.requestFocus();
                Animation animation = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
                searchInput.startAnimation(animation);
            } else {
                CommonUtils.hideKeyboard(activity.context, searchInput);
                activity.searchKeyword = searchInput.getText().toString();
                activity.page = 1;
                FriendCollectionActivity.refreshList(activity);
                activity.toggleSearchBar();
                ProgressBar progressBar = activity.progressBar;
                activity.searchHotels(1);
            }
        }

        // Returning false reports the action as not consumed, so the editor may still apply its
        // own default handling after the search starts.
        return false;
    }
}
