/*
 * Message codes 50–61, used as msg.what in OK/NO pairs, one pair per request. Activities pass a
 * pair to My_Modify_Biz and switch on these values, so codes handled by one Handler must stay
 * distinct.
 */
package com.ixrazo.gardedor.my;

public class My_Modify_Message {
	//用户信息修改
	public static final int MODIFY_USERINFO_OK = 50;
	public static final int MODIFY_USERINFO_NO = 51;
	//修改手机号
	//获取验证码
	public static final int GET_PHONE_CODE_OK = 52;
	public static final int GET_PHONE_CODE_NO = 53;
	//保存验证码
	public static final int MODIFY_PHONE_OK = 54;
	public static final int MODIFY_PHONE_NO = 55;
	//有关密码修改
	//获取验证码
	public static final int GET_PASSWORD_CODE_OK = 56;
	public static final int GET_PASSWORD_CODE_NO = 57;
	//密码修改
	public static final int MODIFY_PASSWORD_OK = 58;
	public static final int MODIFY_PASSWORD_NO = 59;
	//获取关注列表
	public static final int FOLLOWLIST_OK = 60;
	public static final int FOLLOWLIST_NO = 61;
}
