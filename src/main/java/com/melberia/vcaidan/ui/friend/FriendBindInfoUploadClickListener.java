/*
 * On click, hides the soft keyboard from the friend name input, then opens ActionDialog's picture
 * chooser, passing the title and the array {150, 150}.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.utils.ActionDialog;
import com.melberia.utils.CommonUtils;

final class FriendBindInfoUploadClickListener implements View.OnClickListener {
	final FriendBindInfoActivity activity;
	FriendBindInfoUploadClickListener(FriendBindInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
    	CommonUtils.hideKeyboard(activity.context, activity.friendNameInput);
		ActionDialog.showPictureChooser(activity.context, "\u4e0a\u4f20\u56fe\u7247", new int[] { 150, 150});
	}
}
