/*
 * Holds the Message.what codes for the medical-records requests, in success and failure pairs,
 * which are passed as ok and no to MedicalRecords_Biz.
 */
package com.ixrazo.gardedor.medicalrecords;

public class MedicalRecords_Message {
	public static final int LOGIN_OK = 11;  //登录成功的消息
	public static final int LOGIN_NO = 12;
	public static final int VERIFICATIONCODE_OK = 13;  //获取验证码成功的消息
	public static final int VERIFICATIONCODE_NO = 14;
	public static final int GETCODE_OK = 15;  //获取验证码成功的消息
	public static final int GETCODE_NO = 16;
	public static final int ENROLL_OK = 17;  //注册成功的消息
	public static final int ENROLL_NO = 18;
}
