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
		// Any watched field other than amountEdit is treated as countEdit.
		if (this.editText.equals(this.activity.amountEdit)) {
			// Spaces are stripped, and blank input keeps the old value. Non-digit text, or a
			// number above Integer.MAX_VALUE, makes parseInt throw.
			String str = this.activity.amountEdit.getText().toString().replace(" ", "");
			if (!CommonUtils.isBlank(str)) {
				// A new amount triggers reCalculate, while a new count only triggers
				// updateServcieFee.
				this.activity.amount = Integer.parseInt(str);
				this.activity.reCalculate();
			}
		} else{
			String str = this.activity.countEdit.getText().toString().replace(" ", "");
			if (!CommonUtils.isBlank(str)){
				this.activity.count = Integer.parseInt(str);
				this.activity.updateServcieFee();
			}
		}
	}
}
