package com.lannora.autolayout;

import android.support.v4.app.FragmentActivity;

/**
 * 带 Fragment 的页面的基类
 */
public class AutoLayoutActivity extends FragmentActivity {
}
