/*
 * Holds thirteen String fields, each with a getter and setter that store and return the value
 * unchanged. Every field starts null except tdt and at, which start as "1".
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

/**
 * @Description 注册登陆用到的javaBean
 *
 */
public class RegisteAndLogin implements Serializable {

	/**
	 * These eleven fields have no starting value and stay null until set; no setter checks format
	 * or length.
	 */
	private String dp;
	private String rid;
	private String ln;
	private String lt;
	private String gln;
	private String glt;
	private String tup;
	private String ts;
	private String an;
	/**
	 * Each new instance starts with tdt and at set to "1", so a caller that never sets them still
	 * reads "1"; passing null to either setter replaces that default, and nothing restores it.
	 */
	private String tdt = "1"; // 设备类型
	private String at="1"; // 应用类型
	private String pce;
	private String pct; // 推送设备类型 
	
	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getTup() {
		return tup;
	}

	public void setTup(String tup) {
		this.tup = tup;
	}

	public String getPce() {
		return pce;
	}

	public void setPce(String pce) {
		this.pce = pce;
	}

	public String getAn() {
		return an;
	}

	public void setAn(String an) {
		this.an = an;
	}

	public String getLn() {
		return ln;
	}

	public void setLn(String ln) {
		this.ln = ln;
	}

	public String getLt() {
		return lt;
	}

	public void setLt(String lt) {
		this.lt = lt;
	}

	public String getGln() {
		return gln;
	}

	public void setGln(String gln) {
		this.gln = gln;
	}

	public String getGlt() {
		return glt;
	}

	public void setGlt(String glt) {
		this.glt = glt;
	}

	public String getDp() {
		return dp;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTdt() {
		return tdt;
	}

	public void setTdt(String tdt) {
		this.tdt = tdt;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public String getPct() {
		return pct;
	}

	public void setPct(String pct) {
		this.pct = pct;
	}

}
