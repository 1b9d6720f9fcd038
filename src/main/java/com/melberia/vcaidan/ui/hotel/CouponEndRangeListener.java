/*
 * Stores the night period's start and end by indexing nightTimes with the positions the range
 * picker reports; a position outside the array throws.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.view.exts.RangeSelectListener;

// night 时段滚动选择 → 保存起止时间
final class CouponEndRangeListener implements RangeSelectListener {
    final HotelCouponSettingActivity activity;

    CouponEndRangeListener(HotelCouponSettingActivity act) {
        activity = act;
    }

    @Override
    public final void onRangeSelected(int startPos, int endPos) {
        activity.nightStart = activity.nightTimes[startPos];
        activity.nightEnd = activity.nightTimes[endPos];
    }
}
