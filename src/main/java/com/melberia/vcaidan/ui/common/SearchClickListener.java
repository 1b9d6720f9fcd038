/*
 * Runs the search from the search button. Empty input gets a toast and a shake, and otherwise a
 * logged-in user is taken to FriendCollectionActivity with the text as searchContent.
 * SearchEditorActionListener follows the same steps for the keyboard's search key.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.friend.FriendCollectionActivity;

final class SearchClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final EditText searchInput;

    SearchClickListener(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.searchInput = editText;
    }

    @Override
    public void onClick(View view) {
        // Focus and the shake point the user back to the field, and the search bar is left as it
        // is.
        if (CommonUtils.isEmpty(searchInput.getText().toString())) {
            DialogHelper.showToast(activity.context, "请输入关键字！");
            searchInput.requestFocus();
            Animation shakeAnimation = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
            searchInput.startAnimation(shakeAnimation);
        } else {
            // The keyboard is hidden before the login check, and toggleSearch runs in both
            // outcomes.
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
}
