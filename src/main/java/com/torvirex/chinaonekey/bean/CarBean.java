/*
 * Mutable holder of fourteen string fields with plain accessors; furl is declared last but its
 * accessors come first, while toString follows declaration order.
 */
package com.torvirex.chinaonekey.bean;

public class CarBean {
	private String aid;
	private String ts;
	private String tun;
	private String hiu;
	private String fn;
	private String adt;
	private String ln;
	private String lt;
	private String ad;
	private String dtp;
	private String tfn;
	private String tfurl;
	private String id;
	private String furl;
	public String getFurl() {
		return furl;
	}
	public void setFurl(String furl) {
		this.furl = furl;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getTun() {
		return tun;
	}
	public void setTun(String tun) {
		this.tun = tun;
	}
	public String getHiu() {
		return hiu;
	}
	public void setHiu(String hiu) {
		this.hiu = hiu;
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
	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
	public String getDtp() {
		return dtp;
	}
	public void setDtp(String dtp) {
		this.dtp = dtp;
	}
	public String getTfn() {
		return tfn;
	}
	public void setTfn(String tfn) {
		this.tfn = tfn;
	}
	public String getTfurl() {
		return tfurl;
	}
	public void setTfurl(String tfurl) {
		this.tfurl = tfurl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Prints every field once, in declaration order, with unset fields shown as "null"; a bean
	 * with only id set to "7" yields "CarBean [aid=null, ts=null, ... id=7, furl=null]". A new
	 * field must be added here by hand to appear in this output, and an unset field cannot be told
	 * apart from one holding the text "null".
	 */
	@Override
	public String toString() {
		return "CarBean [aid=" + aid + ", ts=" + ts + ", tun="
				+ tun + ", hiu=" + hiu + ", fn=" + fn
				+ ", adt=" + adt + ", ln=" + ln + ", lt="
				+ lt + ", ad=" + ad + ", dtp=" + dtp
				+ ", tfn=" + tfn + ", tfurl=" + tfurl + ", id="
				+ id + ", furl=" + furl +  "]";
	}
	
}
