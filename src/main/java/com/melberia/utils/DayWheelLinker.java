/*
 * Wheel listener that rebuilds a day wheel's range for the month at the changed index. A month in
 * the owner's long list gets 31 days and one in the short list gets 30. Any other month gets 29 or
 * 28 from a leap-year test on the year wheel. Each branch also clamps the selected day into the
 * new range.
 */
package com.melberia.utils;

import com.melberia.view.exts.NumericWheelAdapter;
import com.melberia.view.exts.OnWheelChangedListener;
import com.melberia.view.exts.WheelView;

final class DayWheelLinker implements OnWheelChangedListener {
    final DatePickerHelper owner;
    private final WheelView dayWheel;
    private final WheelView yearWheel;

    DayWheelLinker(DatePickerHelper owner, WheelView dayWheel, WheelView yearWheel) {
        this.owner = owner;
        this.dayWheel = dayWheel;
        this.yearWheel = yearWheel;
    }

    @SuppressWarnings({"unused", "rawtypes", "unchecked"})
    @Override
    public final void onChanged(int index) {
        // The zero-based index becomes a month number string, e.g. index 1 is looked up as "2".
        String month = String.valueOf((index + 1));
        if (owner.longMonthList.contains(month)) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31, ""));
            dayWheel.setCurrentItem(dayWheel.getCurrentItem());
        } else if (owner.shortMonthList.contains(month)) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30, ""));
            // Day positions are zero-based, so position 30 (day 31) moves to 29, which is day 30.
            dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 1 < 30
                    ? dayWheel.getCurrentItem() : 29);
        } else if ((yearWheel.getCurrentItem() + 2000) % 4 == 0
                && (yearWheel.getCurrentItem() + 2000) % 100 != 0
                || (yearWheel.getCurrentItem() + 2000) % 400 == 0) {
            // The year is the year wheel's position plus 2000: position 24 gives 2024, divisible
            // by 4 and not by 100, so 29 days.
            dayWheel.setAdapter(new NumericWheelAdapter(1, 29, ""));
            dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 1 < 29
                    ? dayWheel.getCurrentItem() : 28);
        } else {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 28, ""));
            dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 1 < 28
                    ? dayWheel.getCurrentItem() : 27);
        }
    }
}
