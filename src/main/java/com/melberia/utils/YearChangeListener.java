/*
 * Rebuilds the day wheel when the year wheel moves, so its length fits the selected month in the
 * new year. It reads the month lists from the DatePickerHelper that registered it and maps the
 * wheel index back to a year using DEFAULT_YEAR.
 */
package com.melberia.utils;

import com.melberia.view.exts.NumericWheelAdapter;
import com.melberia.view.exts.OnWheelChangedListener;
import com.melberia.view.exts.WheelView;

final class YearChangeListener implements OnWheelChangedListener{

	final DatePickerHelper owner;
	private final WheelView mMonth;
	private final WheelView mDay;
	
	YearChangeListener(DatePickerHelper owner,final WheelView mMonth,final WheelView mDay){
		this.owner = owner;
		this.mMonth = mMonth;
		this.mDay = mDay;
	}
	
	@Override
	public void onChanged(int newValue) {

		// newValue is the year wheel's item index, e.g. 24 becomes 2024.
		int year = newValue + DatePickerHelper.DEFAULT_YEAR;

		//闰年二月 ，非闰年二月
		if (owner.longMonthList.contains(String.valueOf(mMonth.getCurrentItem() + 1))) {
			mDay.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		} else if (owner.shortMonthList.contains(String.valueOf(mMonth.getCurrentItem() + 1))) {
			mDay.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
		} else {

			// Same rule as in DatePickerHelper.show: February 2024 has 29 days, while February
			// 2100 has 28.
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
				mDay.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
			} else {
				mDay.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
			}
		}
	}
}
