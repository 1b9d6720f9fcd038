/*
 * Forwards a click on a child view to the activity's OnItemWarpClick, passing the clicked view's
 * parent rather than the view itself.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FriendAccountItemClickListener implements View.OnClickListener {	
	final FriendAccountActivity activity;
	FriendAccountItemClickListener(FriendAccountActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.OnItemWarpClick((View)view.getParent());	
	}
}
