/*
 * Carries six String values through paired accessors, each getter returning exactly the reference
 * its setter last stored.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

/**
 * Holds six String fields, each null until set; nothing here checks what the values contain.
 */
public class RegisteJsonBean implements Serializable{
	private String tul;
	private String pct;
	private String ore;
	/**
	 * or is not a Java keyword, so it is a legal field name, and getOr and setOr work like the
	 * other pairs.
	 */
	private String or;
	private String tut;
	private String pce;
	public String getPce() {
		return pce;
	}
	public void setPce(String pce) {
		this.pce = pce;
	}
	public String getTut() {
		return tut;
	}
	public void setTut(String tut) {
		this.tut = tut;
	}
	public String getTul() {
		return tul;
	}
	public void setTul(String tul) {
		this.tul = tul;
	}
	public String getPct() {
		return pct;
	}
	public void setPct(String pct) {
		this.pct = pct;
	}
	public String getOre() {
		return ore;
	}
	public void setOre(String ore) {
		this.ore = ore;
	}
	public String getOr() {
		return or;
	}
	public void setOr(String or) {
		this.or = or;
	}
}
