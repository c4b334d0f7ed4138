/*
 * Holds the QQ application ID that Tencent.createInstance receives.
 */
package com.ixrazo.gardedor.qq;

/**
 * QQ分享后台信息
 */
public class QQ_Constants {

	  public static final String APP_ID = "YOUR_QQ_APP_ID";
}
