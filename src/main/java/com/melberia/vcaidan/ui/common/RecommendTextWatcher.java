/*
 * Drives the search box's suggestions: after each edit it cancels the activity's current request
 * task, then queries hotels by the typed keyword and shows the recommendation list, or hides the
 * list once the box is empty.
 */
package com.melberia.vcaidan.ui.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RecommendTextWatcher implements TextWatcher {
    final MainActivity activity;

    RecommendTextWatcher(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    	if (activity.requestTask != null) {
    		activity.requestTask.cancel();
    	}
        if (editable.length() != 0) {
        	activity.recommendList.setVisibility(View.VISIBLE);
        	activity.queryHotelByKeyword(editable.toString());
        } else {
        	// INVISIBLE keeps the list's layout space, unlike GONE.
        	activity.recommendList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {}

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
