/*
 * Feeds a wheel view a fixed list of two text rows, with both the item count and the maximum
 * length set to 2.
 */
package com.my.timepicker;

public class StringWheelAdapter implements WheelAdapter {

	 private String shang;
	 
	 private String xia;
	 
	 private String format;
	 
	 public static final String DEFAULT_MAX_VALUE = "上";
	 
	 private static final String DEFAULT_MIN_VALUE = "下";
	 
	 public StringWheelAdapter() {
		 this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	 }
	 
	 public StringWheelAdapter(String minValue, String maxValue) {
		 this(minValue, maxValue, null);
	 }

	 public StringWheelAdapter(String shang,String xia,String format ) {
		this.shang = shang;
		this.xia = xia;
		this.format = format;
	}
	
	@Override
	public String getItem(int index) {
		// Rows are fixed by index: 0 and 1 each return their own string, and any other index
		// returns null.
		if (index == 0) {
			return "上";
		} else if (index == 1) {
			return "下";
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return 2;
	}

	@Override
	public int getMaximumLength() {
		return 2;
	}

}
