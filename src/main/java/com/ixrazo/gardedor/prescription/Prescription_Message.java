package com.ixrazo.gardedor.prescription;

/**
 * 存放请求的message
 * @ClassName: Prescription_Message 
 */
public class Prescription_Message{
	
	/**
	 * what codes for one handler must stay distinct. Each OK code is followed by its NO code at
	 * the next value.
	 */
	public static final int REMINDLIST_OK = 0x000B;//成功
	public static final int REMINDLIST_NO = 0x000C;//失败
	
	public static final int GETDETAILREMIND_OK = 0x0013;//成功
	public static final int GETDETAILREMIND_NO = 0x0014;//失败
	
	public static final int ADDNOTIFY_OK = 0x000D;//成功
	public static final int ADDNOTIFY_NO = 0x000E;//失败
	
	public static final int EDIT_NOTIFY_OK = 0x0015;//成功
	public static final int EDIT_NOTIFY_NO = 0x0016;//失败
	
	public static final int DELETE_NOTIFY_OK = 0x0017;//成功
	public static final int DELETE_NOTIFY_NO = 0x0018;//失败
	
	public static final int USERDATA_OK = 0x000F;//成功
	public static final int USERDATA_NO = 0x0010;//失败
	
	public static final int GETDEFULTFAMILY_OK = 0x0011;//成功
	public static final int GETDEFULTFAMILY_NO = 0x0012;//失败
}
