/*
 * Records which radio button of a group is checked as the activity's sexIndex field.
 */
package com.melberia.vcaidan.ui.friend;

import android.widget.RadioGroup;

import com.melberia.vcaidan.R;

final class FriendAccountCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final FriendAccountActivity activity;
	FriendAccountCheckedChangeListener(FriendAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than radio0, including -1 when the group's selection is cleared, stores 1.
		if(checkedId==R.id.radio0) 
			activity.sexIndex=0;
		else 
			activity.sexIndex=1;
	}
}
