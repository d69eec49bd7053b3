/*
 * Holds three String fields with plain accessors; toString prints them in the order cn, cdt, ct
 * and shows null for any not yet set.
 */
package com.torvirex.chinaonekey.bean;

public class VipHistoryBean {
	private String cn; // 充值渠道名称
	private String cdt; //充值时间
	private String ct; // 充值时长
	public String getCn() {
		return cn;
	}
	public void setCn(String cn) {
		this.cn = cn;
	}
	public String getCdt() {
		return cdt;
	}
	public void setCdt(String cdt) {
		this.cdt = cdt;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	@Override
	public String toString() {
		return "VipHistoryBean [cn=" + cn + ", cdt=" + cdt
				+ ", ct=" + ct + "]";
	}
}
