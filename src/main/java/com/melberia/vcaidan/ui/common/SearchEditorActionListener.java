/*
 * Runs the search when the keyboard's search action fires, with the same checks and outcomes as
 * SearchClickListener: an empty field is refused with a toast and a shake, and a logged-in user
 * opens FriendCollectionActivity with the text passed as searchContent.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendCollectionActivity;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MainActivity activity;
    private final EditText searchInput;

    SearchEditorActionListener(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.searchInput = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions fall straight through to the return.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (CommonUtils.isEmpty(searchInput.getText().toString())) {
                DialogHelper.showToast(activity.context, "请输入关键字！");
                searchInput.requestFocus();
                Animation shakeAnimation = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
                searchInput.startAnimation(shakeAnimation);
            } else {
                CommonUtils.hideKeyboard(activity.context, searchInput);
                //检查登陆状态
                if (!CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0)) {
                    activity.toggleSearch();
                } else {
                    Intent intent = new Intent(activity, FriendCollectionActivity.class);
                    intent.putExtra("searchContent", searchInput.getText().toString());
                    activity.startActivity(intent);
                    activity.toggleSearch();
                }
            }
        }
        // Returning false leaves the event unconsumed in every case, so the editor's default
        // handling of the action still runs.
        return false;
    }
}
