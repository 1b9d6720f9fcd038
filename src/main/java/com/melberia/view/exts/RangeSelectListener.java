package com.melberia.view.exts;

/**
 * Hears the range a user settles on in a SeekBarPressure: the indexes of the low and the high
 * label (low &lt; high).
 */
public interface RangeSelectListener {
	void onRangeSelected(int startPos, int endPos);
}
