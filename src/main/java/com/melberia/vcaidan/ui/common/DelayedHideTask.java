/*
 * Runnable posted by SearchToggleListener after its delay. It slides the activity's search bar up
 * and out of view through a new AnimationHelper.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.utils.AnimationHelper;

final class DelayedHideTask implements Runnable {
	final SearchToggleListener listener;
    
	DelayedHideTask(SearchToggleListener searchtogglelistener) {
		this.listener = searchtogglelistener;
    }

    @Override
    public final void run() {
        (new AnimationHelper()).slideUpOut(listener.activity.searchBarLayout);
    }
}
