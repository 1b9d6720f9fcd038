/*
 * Starts a keyword search in FriendCollectionActivity on click. An empty field gets a toast, focus
 * and a shake animation. Otherwise the keyboard is hidden and the keyword stored. Paging then
 * restarts at page 1, the list is refreshed, the search bar toggled and searchHotels called from
 * position 1.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

final class FriendCollectionSearchClickListener implements View.OnClickListener {
    FriendCollectionSearchClickListener(FriendCollectionActivity activity, EditText searchInput) {
        this.activity = activity;
        this.searchInput = searchInput;
    }

    final FriendCollectionActivity activity;
    private final EditText searchInput;

    @Override
    public final void onClick(View v) {
        if (CommonUtils.isEmpty(searchInput.getText().toString())) {
            DialogHelper.showToast(activity.context, "\u8BF7\u8F93\u5165\u5173\u952E\u5B57\uFF01");
            searchInput.requestFocus();
            Animation animation = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
            searchInput.startAnimation(animation);
        } else {
            CommonUtils.hideKeyboard(activity.context, searchInput);
            activity.searchKeyword = searchInput.getText().toString();
            // Paging is reset before refreshList and searchHotels so a new keyword does not
            // continue the previous search's pages.
            activity.page = 1;
            FriendCollectionActivity.refreshList(activity);
            activity.toggleSearchBar();
            ProgressBar progressBar = activity.progressBar;
            activity.searchHotels(1);
        }
    }
}
