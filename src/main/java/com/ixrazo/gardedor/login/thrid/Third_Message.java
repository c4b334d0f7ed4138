package com.ixrazo.gardedor.login.thrid;

/**
 * 消息处理
 * 
 */
public class Third_Message {

	/** 第三方登陆注册 下一步 成功 */
	public static final int THRID_LOGIN_NEXT_OK = 311;
	/** 第三方登陆注册 下一步 失败 */
	public static final int THRID_LOGIN_NEXT_NO = 312;
	/** 绑定 成功 */
	public static final int THRID_BIND_OK = 313;
	/** 绑定 失败 */
	public static final int THRID_BIND_NO = 314;
	/** 获取验证码 成功 */
	public static final int GETCODE_OK = 315;
	/** 获取验证码 失败 */
	public static final int GETCODE_NO = 316;
	/**获取微信ID验证成功*/
	public static final int GET_WEIXIN_ID_OK = 317;
	/**获取微信ID验证失败*/
	public static final int GET_WEIXIN_ID_NO = 318;
	/**获取微信用户信息验证成功*/
	public static final int GET_WEIXIN_USER_OK = 319;
	/**获取微信用户信息验证失败*/
	public static final int GET_WEIXIN_USER_NO = 320;
}
