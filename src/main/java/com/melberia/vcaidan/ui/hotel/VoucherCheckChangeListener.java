package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * There is one instance per checkbox. The box passed in, not the button in the callback, picks the
 * branch.
 */
final class VoucherCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final HotelAddVoucherActivity activity;

	private CheckBox checkBox;
	public VoucherCheckChangeListener(HotelAddVoucherActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button,
			boolean isChecked) {
		// The limit box shows or hides the detail panel and mirrors its state in isLimitEnabled.
		if (this.checkBox.equals(this.activity.hasLimitBox)) {
			if (isChecked) {
				this.activity.detailView.setVisibility(View.VISIBLE);
				this.activity.isLimitEnabled = true;
				return;
			}
			this.activity.detailView.setVisibility(View.GONE);
			this.activity.isLimitEnabled = false;
			return;
		}
		else if (this.checkBox.equals(this.activity.hasRemarkBox)) {
			if (isChecked) {
				this.activity.isRemarkEnabled = true;
				return;
			}
			this.activity.isRemarkEnabled = false;
			return;
		}
		else if (this.checkBox.equals(this.activity.typeCheckA)) {
			// For type boxes A and B, the box just checked wins with type 1 or 2. Unchecking one
			// falls back to the other if it is still checked, and -1 means no type.
			if (isChecked) {
				this.activity.voucherType = 1;
				return;
			}
			if (this.activity.typeCheckB.isChecked()) {
				this.activity.voucherType = 2;
				return;
			}
			this.activity.voucherType = -1;
			return;
		}
		else {
			if (this.checkBox.equals(this.activity.typeCheckB)) {
				if (isChecked) {
					this.activity.voucherType = 2;
					return;
				}
				if (this.activity.typeCheckA.isChecked()) {
					this.activity.voucherType = 1;
					return;
				}
				this.activity.voucherType = -1;
				return;
			}
		}
	}
}
