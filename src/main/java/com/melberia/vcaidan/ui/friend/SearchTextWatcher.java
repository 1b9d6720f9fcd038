/*
 * Mirrors the remark field's text into activity.remarkBuffer after each edit and keeps focus on
 * the remark field.
 */
package com.melberia.vcaidan.ui.friend;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	SearchTextWatcher(FriendSelectGoodsActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s,
																int start,
																int count,
																int after) {
	}

	public void onTextChanged(CharSequence s,
														int start,
														int before,
														int count) {
		// The latest text is kept here, and afterTextChanged then copies it.
		text = s;
	}

	public void afterTextChanged(Editable s) {
		activity.remark.requestFocus();
		// The buffer is cleared before the append, so it holds exactly the current text instead of
		// accumulating edits.
		activity.remarkBuffer.delete(0, activity.remarkBuffer.length());
		activity.remarkBuffer.append(text);
	}

	CharSequence text;
	final FriendSelectGoodsActivity activity;
}
