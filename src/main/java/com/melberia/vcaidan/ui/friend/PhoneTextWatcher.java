/*
 * Watches the contact phone text on the pre-order screen. When the text differs from the cached
 * profile's mobile, pre_phone is shown, and when it matches, pre_phone is hidden and cleared. Each
 * change is stored in phoneText.
 */
package com.melberia.vcaidan.ui.friend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;

final class PhoneTextWatcher implements TextWatcher {
	final FriendPreActivity activity;

	PhoneTextWatcher(FriendPreActivity activity) {
		this.activity = activity;
	}

	private CharSequence temp;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Holds the full current text for afterTextChanged, which runs after this.
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// AppUtil.cachedProfile must already be loaded, and the comparison ignores case.
		if (!temp.toString().equalsIgnoreCase(AppUtil.cachedProfile.mobile)) {
			((EditText) activity
					.findViewById(R.id.pre_phone)).setVisibility(View.VISIBLE);

		} else {
			((EditText) activity
					.findViewById(R.id.pre_phone)).setVisibility(View.GONE);
			((EditText) activity
					.findViewById(R.id.pre_phone)).setText("");
		}

		activity.phoneText = temp.toString();
	}

}
