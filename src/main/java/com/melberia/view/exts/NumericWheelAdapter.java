package com.melberia.view.exts;

/**
 * The numbers min to max as the items of a WheelView, each written with format (e.g. "%02d"); a
 * null or empty format writes the plain number.
 */
public class NumericWheelAdapter {
	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		return format == null || format.isEmpty() ? String.valueOf(min + index) : String.format(format, min + index);
	}
}
