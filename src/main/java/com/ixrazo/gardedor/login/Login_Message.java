package com.ixrazo.gardedor.login;

/**
 * 消息处理
 * 
 */
public class Login_Message {

	/** 登陆成功 */
	public static final int LOGIN_OK = 11;
	/** 登陆失败  */
	public static final int LOGIN_NO = 12;
   
	/** 获取验证码成功 */
	public static final int VERIFICATIONCODE_OK = 13;
	/** 获取验证码失败  */
	public static final int VERIFICATIONCODE_NO = 14;
	
	/** 获取发送验证码成功 */
	public static final int GETCODE_OK = 15;
	/** 获取发送验证码失败  */
	public static final int GETCODE_NO = 16;
	
	/** 注册包括 忘记密码 成功 */
	public static final int ENROLL_OK = 17;
	/** 注册包括 忘记密码 失败 */
	public static final int ENROLL_NO = 18;
	
	/** 第三方登陆成功 */
	public static final int THIRDPARTYLOGIN_OK = 19;
	/** 第三方登陆失败 */
	public static final int THIRDPARTYLOGIN_NO = 20;
	
	/** 微信登录成功 */
	public static final int WEIXIN_OK = 21;
	/** 微信登录失败 */
	public static final int WEIXIN_NO = 22;
	
	/** 获取微信用户信息成功 */
	public static final int WEIXIN_PEOPLE_OK = 23;
	/** 获取微信用户信息失败 */
	public static final int WEIXIN_PEOPLE_NO = 24;
	
	/**QQ登陆成功*/
	public static final int QQ_OK = 25;
	/**QQ登陆失败*/
	public static final int QQ_NO = 26;
	
	/**微博登陆成功*/
	public static final int WEIBO_OK = 27;
	/**微博登陆失败*/
	public static final int WEIBO_NO = 28;
}
