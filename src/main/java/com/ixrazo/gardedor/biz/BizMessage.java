/*
 * Holds the platform code and the device OS release sent as os_ver.
 */
package com.ixrazo.gardedor.biz;

import android.os.Build;

public class BizMessage {


    public static final String PLATFORM = "2";
    public static final String OS_VER = Build.VERSION.RELEASE;

}
