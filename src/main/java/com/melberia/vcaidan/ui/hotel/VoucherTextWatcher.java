/*
 * Keeps the add-voucher screen's amounts in step with its two free-entry fields. On each text
 * change it strips spaces from the watched field, parses what is left into minConsume or
 * voucherAmount, and restyles that row so the custom field is the chosen option.
 */
package com.melberia.vcaidan.ui.hotel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melberia.utils.CommonUtils;

final class VoucherTextWatcher implements TextWatcher {
	final HotelAddVoucherActivity activity;

	private EditText editText;
	public VoucherTextWatcher(HotelAddVoucherActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
		  int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
		  int count) {
		// Any watched field other than consumeOtherEdit (minimum spend) is treated as giftOtherEdit
		// (voucher value).
		if (this.editText.equals(this.activity.consumeOtherEdit)) {
			String str = this.activity.consumeOtherEdit.getText().toString().replace(" ", "");
			// Blank text, such as after every digit is deleted, leaves the previous amount in
			// place, and a value like "1 5" is read as 15.
			if (!CommonUtils.isBlank(str)) {
				// A typed amount selects the "other" field of its row of buttons.
				this.activity.minConsume = Integer.parseInt(str);
				this.activity.setMinConsumeStyle(0, 0, 0, 0, 1);
			}
		} else{
			String str = this.activity.giftOtherEdit.getText().toString().replace(" ", "");
			if (!CommonUtils.isBlank(str)){
				this.activity.voucherAmount = Integer.parseInt(str);
				this.activity.setVoucherStyle(0, 0, 0, 0, 1);
			}
		}
	}
}
