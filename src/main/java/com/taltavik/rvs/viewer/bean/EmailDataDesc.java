/*
 * Serializable holder for email settings: an enable flag, the destination address and the sender's
 * address, host, password and port. Each field has a plain getter and setter with no validation.
 */
package com.taltavik.rvs.viewer.bean;

import java.io.Serializable;

/**
 * 
 * 邮件发送描述类
 *
 */
public class EmailDataDesc implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible. MediaDataDesc declares the same value.
	 */
	private static final long serialVersionUID = -1920006095868845013L;

	/**
	 * 是否启动邮件服务
	 */
	private boolean emailEnable;
	/**
	 * 邮箱地址
	 */
	private String emailAddr;
	/**
	 * 发件邮箱的地址
	 */
	private String sendEmailAddr;
	/**
	 * 服务
	 */
	private String sendHost;
	/**
	 * 密码
	 */
	private String pwd;
	/**
	 * 端口
	 */
	private int uiPort;

	public boolean isEmailEnable() {
		return emailEnable;
	}

	public void setEmailEnable(boolean emailEnable) {
		this.emailEnable = emailEnable;
	}

	public String getEmailAddr() {
		return emailAddr;
	}
	
	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}

	public String getSendEmailAddr() {
		return sendEmailAddr;
	}

	public void setSendEmailAddr(String sendEmailAddr) {
		this.sendEmailAddr = sendEmailAddr;
	}

	public String getSendHost() {
		return sendHost;
	}

	public void setSendHost(String sendHost) {
		this.sendHost = sendHost;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getUiPort() {
		return uiPort;
	}

	public void setUiPort(int uiPort) {
		this.uiPort = uiPort;
	}

}
