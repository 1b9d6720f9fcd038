/*
 * Runnable posted by SearchToggleListener when the search bar opens. It calls
 * CommonUtils.initialize on the activity and then shows the keyboard for the search field.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.utils.CommonUtils;

final class RefreshTask implements Runnable {
    final SearchToggleListener listener;

    RefreshTask(SearchToggleListener searchtogglelistener) {
        this.listener = searchtogglelistener;
    }

    @Override
    public final void run() {
    	CommonUtils.initialize(listener.activity);
    	CommonUtils.showKeyboard(listener.activity.context, listener.activity.searchEditText);
    }
}
