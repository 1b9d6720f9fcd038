/*
 * Reports the picked date when the confirm button is tapped, turning the three wheel positions
 * into a year, a 1-based month and a 1-based day.
 */
package com.melberia.utils;

import android.view.View;

import com.melberia.view.exts.WheelView;

final class ConfirmClickListener2 implements View.OnClickListener{

	final DatePickerHelper owner;
	private final DatePickCallback callback;
	private final WheelView mYear;
	private final WheelView mMonth;
	private final WheelView mDay;
	
	ConfirmClickListener2(DatePickerHelper owner,DatePickCallback callback,
			WheelView mYear,final WheelView mMonth,final WheelView mDay){
		this.owner = owner;
		this.callback = callback;
		this.mYear = mYear;
		this.mMonth = mMonth;
		this.mDay = mDay;
	}
	
	@Override
	public void onClick(View v) {
		// Without a callback the tap does nothing. The dialog is handed to the callback and is not
		// dismissed here. Example: items 24, 1 and 28 give 2024, 2 and 29.
		if (callback != null) {
			callback.onDatePicked(owner.dialog, mYear.getCurrentItem() + DatePickerHelper.DEFAULT_YEAR,
					mMonth.getCurrentItem() + 1, mDay.getCurrentItem() + 1);
		}
	}
}
