/*
 * Mutable holder of fifteen string fields; it shares most names with CarBean but drops aid, tun
 * and hiu and adds tuhui, gln, glt and tnn, so the two types do not match field for field. Unlike
 * the Fr and Net beans it is not Serializable.
 */
package com.torvirex.chinaonekey.bean;

public class CarListBean {
	private String ln;
	private String tfn;
	private String ts;
	private String lt;
	private String furl;
	private String dtp;
	private String tuhui;
	private String id;
	private String gln;
	private String glt;
	private String tfurl;
	private String tnn;
	private String ad;
	private String fn;
	private String adt;
	public String getLn() {
		return ln;
	}
	public void setLn(String ln) {
		this.ln = ln;
	}
	public String getTfn() {
		return tfn;
	}
	public void setTfn(String tfn) {
		this.tfn = tfn;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getLt() {
		return lt;
	}
	public void setLt(String lt) {
		this.lt = lt;
	}
	public String getFurl() {
		return furl;
	}
	public void setFurl(String furl) {
		this.furl = furl;
	}
	public String getDtp() {
		return dtp;
	}
	public void setDtp(String dtp) {
		this.dtp = dtp;
	}
	public String getTuhui() {
		return tuhui;
	}
	public void setTuhui(String tuhui) {
		this.tuhui = tuhui;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getTfurl() {
		return tfurl;
	}
	public void setTfurl(String tfurl) {
		this.tfurl = tfurl;
	}
	public String getTnn() {
		return tnn;
	}
	public void setTnn(String tnn) {
		this.tnn = tnn;
	}
	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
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
	/**
	 * Lists all fifteen fields in declaration order; null fields print as "null", so an unset
	 * field and one holding the text "null" look the same here, and any new field must be appended
	 * by hand.
	 */
	@Override
	public String toString() {
		return "CarListBean [ln=" + ln + ", tfn=" + tfn
				+ ", ts=" + ts + ", lt=" + lt + ", furl="
				+ furl + ", dtp=" + dtp + ", tuhui=" + tuhui
				+ ", id=" + id + ", gln=" + gln + ", glt="
				+ glt + ", tfurl=" + tfurl + ", tnn=" + tnn
				+ ", ad=" + ad + ", fn=" + fn + ", adt="
				+ adt + "]";
	}
}
