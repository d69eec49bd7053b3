package com.torvirex.chinaonekey.bean;

/**
 * JPush 自定义消息的附加数据 (EXTRA): type 消息类型, aid 警情/钥匙 id, tel 电话
 */
public class JPushBean {
	/**
	 * All three are strings as carried in EXTRA. Any key not present leaves its field null.
	 */
	private String type;
	private String aid;
	private String tel;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
