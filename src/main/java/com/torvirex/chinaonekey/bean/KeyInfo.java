package com.torvirex.chinaonekey.bean;

/**
 * 一把蓝牙钥匙 (applykey.do 返回的 listKey 项, Gson 按字段名解析)
 */
public class KeyInfo {
	/**
	 * There are no setters. Values arrive only through Gson's field-name mapping, so renaming a
	 * field stops it being filled.
	 */
	private String userId;
	private String keyName;
	private String community;
	private String keyId;
	private String pid;

	public String getUserId() {
		return userId;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getCommunity() {
		return community;
	}

	public String getKeyId() {
		return keyId;
	}

	public String getPid() {
		return pid;
	}
}
