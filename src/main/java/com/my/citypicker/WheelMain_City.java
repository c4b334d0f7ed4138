package com.my.citypicker;

/**
 * 省市选择轮
 */
public class WheelMain_City {
}
