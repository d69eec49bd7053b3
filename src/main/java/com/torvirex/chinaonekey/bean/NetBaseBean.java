/*
 * Serializable base holding or and ore, which NetAddPersonBean, NetPersonBean and NetSosBean
 * extend; both fields start null.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

public class NetBaseBean implements Serializable{
	private String or;
	private String ore;
	public String getOr() {
		return or;
	}
	public void setOr(String or) {
		this.or = or;
	}
	public String getOre() {
		return ore;
	}
	public void setOre(String ore) {
		this.ore = ore;
	}
	
}
