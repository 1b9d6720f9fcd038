/*
 * When the letter index changes, hides the search keyboard and calls CommonUtils.initialize. It
 * then asks the friend adapter for the position of the letter's first character and selects that
 * child in group 1. A position of -1 means no match, and the selection is skipped.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.OnLetterChangedListener;

final class SectionIndexListener implements OnLetterChangedListener {
    final MainActivity activity;
    SectionIndexListener(MainActivity mainactivity) {
    	activity = mainactivity;
    }

    @Override
    public final void onLetterChanged(String letter) {
        CommonUtils.hideKeyboard(activity.context, activity.searchEditText);
        CommonUtils.initialize(activity);
        
        int position = activity.friendAdapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
        	activity.friendListView.setSelectedChild(1, position, true);
        }
        
    }
}
