/*
 * Stores the noon period's start and end by indexing noonTimes with the positions the range picker
 * reports; a position outside the array throws.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.view.exts.RangeSelectListener;

// noon 时段滚动选择 → 保存起止时间
final class CouponStartRangeListener implements RangeSelectListener {
    final HotelCouponSettingActivity activity;

    CouponStartRangeListener(HotelCouponSettingActivity act) {
        activity = act;
    }

    @Override
    public final void onRangeSelected(int startPos, int endPos) {
        activity.noonStart = activity.noonTimes[startPos];
        activity.noonEnd = activity.noonTimes[endPos];
    }
}
