/*
 * Gathers twenty String fields into one record, with a getter and setter for each and a toString
 * that prints every field. Only dn has a starting value, "1"; the others are null until set. No
 * method converts or validates anything, so timestamps, coordinates and durations stay as the
 * strings callers supply.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

/**
 * Every field is a String, so default Java serialization covers the whole object with no extra
 * handling.
 */
public class UploadData implements Serializable{

	private String ts; // 时间戳
	private String fn;  // 文件地址
	private String adt;  // 定位时间
	private String ln; // 定位经度
	private String lt; // 定位纬度
	private String gln; // 定位GPS经度
	private String glt; // 定位GPS纬度
	private String dp; // 设备sim号 
	private String ad;
	private String rt; // 上报时间
	private String at; // 应用类型
	private String ac; // 定位精度
	private String pce; // 推送通道
	private String pct; // 推送设备类型
	private String atp; // 用户类型
	/**
	 * dn begins as "1" on each new instance; setDn replaces it, even with null, and nothing
	 * restores the default afterwards.
	 */
	private String dn = "1";// 设备编号 
	private String ads;   // 定位方式
	private String ns;//网络状态 
	/**
	 * tts is text like the other fields, so no unit or numeric range is enforced here; a caller
	 * that compares these values must parse them first.
	 */
	private String tts;// 网络切换耗时
	private String os; // 系统版本号  
	
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getFn() {
		return fn;
	}
	public void setFn(String fn) {
		this.fn = fn;
	}
	public String getAdt() {
		return adt;
	}
	public void setAdt(String adt) {
		this.adt = adt;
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
	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
	public String getRt() {
		return rt;
	}
	public void setRt(String rt) {
		this.rt = rt;
	}
	public String getAt() {
		return at;
	}
	public void setAt(String at) {
		this.at = at;
	}

	public String getAc() {
		return ac;
	}
	public void setAc(String ac) {
		this.ac = ac;
	}
	public String getPce() {
		return pce;
	}
	public void setPce(String pce) {
		this.pce = pce;
	}
	public String getPct() {
		return pct;
	}
	public void setPct(String pct) {
		this.pct = pct;
	}
	public String getAtp() {
		return atp;
	}
	public void setAtp(String atp) {
		this.atp = atp;
	}
	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}
	public String getAds() {
		return ads;
	}
	public void setAds(String ads) {
		this.ads = ads;
	}

	public String getNs() {
		return ns;
	}
	public void setNs(String ns) {
		this.ns = ns;
	}
	public String getTts() {
		return tts;
	}
	public void setTts(String tts) {
		this.tts = tts;
	}
	
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	@Override
	public String toString() {
		// Lists all twenty fields as name=value pairs in declaration order; a field never set
		// prints as null, so a fresh instance shows dn=1 and null for every other field.
		return "UploadData [ts=" + ts + ", fn=" + fn + ", adt="
				+ adt + ", ln=" + ln + ", lt=" + lt
				+ ", gln=" + gln + ", glt=" + glt + ", dp="
				+ dp + ", ad=" + ad + ", rt=" + rt
				+ ", at=" + at + ", ac=" + ac
				+ ", pce=" + pce + ", pct=" + pct + ", atp="
				+ atp + ", dn=" + dn + ", ads=" + ads
				+ ", ns=" + ns + ", tts=" + tts + ", os="
				+ os + "]";
	}
	
}
