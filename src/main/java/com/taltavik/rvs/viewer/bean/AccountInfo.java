package com.taltavik.rvs.viewer.bean;

/**
 * 
 * <p>
 * Title: Authentication
 * </p>
 * <p>
 * Description: 帐号信息，用于自动登陆
 * </p>
 * 
 */
public class AccountInfo {
	public String account ;
	public String pwd ;
	public String zone ;
	public String phoneNumber;
	public boolean isAutoLogin;
	public boolean isMemeryPwd;
	/**
	 * accountType 0 means registered by email and 1 means registered by phone.
	 */
	public int accountType ;	// 0为邮箱注册，1为手机注册
}
