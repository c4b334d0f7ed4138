/*
 * Supplies the integers from min to max inclusive to a wheel, with index 0 being min; indexes
 * outside the range give null.
 */
package com.my.timepicker;

/**
 * 从 min 到 max 的整数，可按格式（如 "%02d"）显示
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Example: min 1990 and max 2100 give 111 items.
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return format == null ? String.valueOf(min + index) : String.format(format, min + index);
	}

	@Override
	public int getMaximumLength() {
		// The longer of the first and last item's text; for 0..59 with "%02d", both are two
		// characters.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
