/*
 * Single-bit flags for layout attributes, so several can be OR-ed into one int mask.
 */
package com.lannora.autolayout.attr;

public interface Attrs {
	int WIDTH = 0x01;
	int HEIGHT = 0x01 << 1;
	int TEXTSIZE = 0x01 << 2;

	/**
	 * MARGIN takes bit 4 and PADDING bit 3, so each flag still has its own bit.
	 */
	int MARGIN = 0x01 << 4;
	int PADDING = 0x01 << 3;
	
	int MARGIN_LEFT = 0x01 << 5;
	int MARGIN_TOP = 0x01<<6;
	int MARGIN_RIGHT = 0x01<<7;
	int MARGIN_BOTTOM = 0x01<<8;
	
	int PADDING_LEFT = 0x01<<9;
	int PADDING_TOP = 0x01<<10;
	int PADDING_RIGHT = 0x01<<11;
	int PADDING_BOTTOM = 0x01<<12;
	
}
