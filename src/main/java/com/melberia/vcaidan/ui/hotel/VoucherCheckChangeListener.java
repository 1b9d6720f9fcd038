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
		// The limit switch shows or hides the time window panel and mirrors its state in periodEnabled.
		if (this.checkBox.equals(this.activity.limitTimeSwitch)) {
			if (isChecked) {
				this.activity.limitWarpLayout.setVisibility(View.VISIBLE);
				this.activity.periodEnabled = true;
				return;
			}
			this.activity.limitWarpLayout.setVisibility(View.GONE);
			this.activity.periodEnabled = false;
			return;
		}
		else if (this.checkBox.equals(this.activity.openSwitch)) {
			if (isChecked) {
				this.activity.enabled = true;
				return;
			}
			this.activity.enabled = false;
			return;
		}
		else if (this.checkBox.equals(this.activity.newClientBox)) {
			// For the new (1) and old (2) customer boxes, the box just checked wins with type 1 or 2. Unchecking one
			// falls back to the other if it is still checked, and -1 means no type.
			if (isChecked) {
				this.activity.consumerType = 1;
				return;
			}
			if (this.activity.oldClientBox.isChecked()) {
				this.activity.consumerType = 2;
				return;
			}
			this.activity.consumerType = -1;
			return;
		}
		else {
			if (this.checkBox.equals(this.activity.oldClientBox)) {
				if (isChecked) {
					this.activity.consumerType = 2;
					return;
				}
				if (this.activity.newClientBox.isChecked()) {
					this.activity.consumerType = 1;
					return;
				}
				this.activity.consumerType = -1;
				return;
			}
		}
	}
}
