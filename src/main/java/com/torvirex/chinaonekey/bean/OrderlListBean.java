/*
 * Serializable holder of twenty-two strings with plain accessors. The accessors begin with tun,
 * hiu, cid, cdt and dp although those fields are declared last, and toString uses yet another
 * order, so adding a field means updating the field list, the accessors and toString separately.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

public class OrderlListBean implements Serializable{
   

	private String dcp;
	private String pj;
	private String ad;
	private String ac;
	private String le;
	private String os;
	private String ots;
	private String at;
	private String pt;
	private String st;
	private String cte;
	/**
	 * dcdt, dct and dcp are fields separate from cdt, ct and dp; each keeps its own value.
	 */
	private String dcdt;
	private String dct;
	private String ds;
	private String ct;
	private String da;
	private String hiu;
	private String cid;
	private String cdt;
	private String dp;
	private String ts;
	private String tun;
	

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
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCdt() {
		return cdt;
	}
	public void setCdt(String cdt) {
		this.cdt = cdt;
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
	public String getAc() {
		return ac;
	}
	public void setAc(String ac) {
		this.ac = ac;
	}
	public String getLe() {
		return le;
	}
	public void setLe(String le) {
		this.le = le;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getOts() {
		return ots;
	}
	public void setOts(String ots) {
		this.ots = ots;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getAt() {
		return at;
	}
	public void setAt(String at) {
		this.at = at;
	}
	public String getPt() {
		return pt;
	}
	public void setPt(String pt) {
		this.pt = pt;
	}
	public String getCte() {
		return cte;
	}
	public void setCte(String cte) {
		this.cte = cte;
	}
	public String getDcdt() {
		return dcdt;
	}
	public void setDcdt(String dcdt) {
		this.dcdt = dcdt;
	}
	public String getDct() {
		return dct;
	}
	public void setDct(String dct) {
		this.dct = dct;
	}
	public String getDa() {
		return da;
	}
	public void setDa(String da) {
		this.da = da;
	}
	
	public String getDs() {
		return ds;
	}
	public void setDs(String ds) {
		this.ds = ds;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public String getPj() {
		return pj;
	}
	public void setPj(String pj) {
		this.pj = pj;
	}
	public String getDcp() {
		return dcp;
	}
	public void setDcp(String dcp) {
		this.dcp = dcp;
	}
	/**
	 * Includes each of the twenty-two fields exactly once, in an order matching neither the
	 * declarations nor the accessors; for example ct and pj come right after pt. Output begins
	 * "OrderlListBean [tun=..., hiu=...", and null fields print as "null".
	 */
	@Override
	public String toString() {
		return "OrderlListBean [tun=" + tun + ", hiu="
				+ hiu + ", cid=" + cid + ", cdt=" + cdt
				+ ", dp=" + dp + ", ad=" + ad + ", ac="
				+ ac + ", le=" + le + ", os=" + os
				+ ", ots=" + ots + ", ts=" + ts + ", st="
				+ st + ", at=" + at + ", pt=" + pt
				+ ", ct=" + ct + ", pj=" + pj + ", cte="
				+ cte + ", dcdt=" + dcdt + ", dct="
				+ dct + ", da=" + da + ", ds="
				+ ds + ", dcp=" + dcp + "]";
	}
	
	
	

}
