package com.torvirex.chinaonekey.utils;

/**
 * 查询联系人请求 (NetParam.getSelectPerson 用 fastjson 转成 JSON)
 */
public class SelectPerson {
	/**
	 * The JSON key sim comes from getSim, and an unset sim is null.
	 */
	private String sim;

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}
}
