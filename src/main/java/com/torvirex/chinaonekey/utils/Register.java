package com.torvirex.chinaonekey.utils;

/**
 * 注册请求 (NetParam.getRegister 用 fastjson 转成 JSON)
 */
public class Register {
	/**
	 * fastjson takes JSON keys from the getters, so renaming a getter changes its key. Unset
	 * fields stay null, and fastjson leaves them out by default.
	 */
	private String account;
	private String passwd;
	private String mdn;
	private String content;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
