package com.torvirex.chinaonekey.utils;

/**
 * 注册实体 (NetParam.getRegisterPost 用 fastjson 转成 JSON)
 */
public class RegisterPost {
	/**
	 * fastjson takes JSON keys from the getters, so renaming a getter changes its key. Unset
	 * fields stay null, and fastjson leaves them out by default.
	 */
	private String sim;
	private String apkNo;
	private String realName;
	private String nameCode;

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getApkNo() {
		return apkNo;
	}

	public void setApkNo(String apkNo) {
		this.apkNo = apkNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}
}
