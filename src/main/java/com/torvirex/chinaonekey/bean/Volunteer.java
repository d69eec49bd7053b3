/*
 * Holds twenty-two String fields for one person record, each with a getter and setter that store
 * and return the value unchanged. All fields start null and nothing checks their content, so
 * values such as a phone number or a rank are kept as whatever string the caller passes.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

/**
 * 自愿者信息
 *
 */
public class Volunteer implements Serializable {
	/**
	 * No toString, equals or hashCode is declared, so two instances holding the same values are
	 * not equal, and printing one shows only Object's default text.
	 */
	private String sx;          // 性别
	private String ae;
	private String nn;          // 昵称
	private String in;
	private String ads;
	/**
	 * tel is free text, so spaces, dashes or a leading plus sign are kept exactly as given and
	 * never checked.
	 */
	private String tel;         // 电话
	private String edu;         // 学历
	private String egd;
	private String pe;
	private String pn;
	private String cs;
	private String wp;          // 工作地址
	private String de;
	private String ve;
	/**
	 * ts is declared among the other fields but its accessors come last; the placement has no
	 * effect on behaviour.
	 */
	private String ts;          // 时间戳
	private String hmh;
	private String vte;
	private String ms;
	private String st;
	private String rk;          // 级别
	private String tnn;         // 队名
	private String hiu;
	
	/**
	 * The hiu and tnn accessors come first, out of step with the field order; each pair still
	 * reads and writes only its own field.
	 */
	public String getHiu() {
		return hiu;
	}
	public void setHiu(String hiu) {
		this.hiu = hiu;
	}
	public String getTnn() {
		return tnn;
	}
	public void setTnn(String tnn) {
		this.tnn = tnn;
	}
	public String getSx() {
		return sx;
	}
	public void setSx(String sx) {
		this.sx = sx;
	}
	public String getAe() {
		return ae;
	}
	public void setAe(String ae) {
		this.ae = ae;
	}
	public String getNn() {
		return nn;
	}
	public void setNn(String nn) {
		this.nn = nn;
	}
	public String getIn() {
		return in;
	}
	public void setIn(String in) {
		this.in = in;
	}
	public String getAds() {
		return ads;
	}
	public void setAds(String ads) {
		this.ads = ads;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getEdu() {
		return edu;
	}
	public void setEdu(String edu) {
		this.edu = edu;
	}
	public String getEgd() {
		return egd;
	}
	public void setEgd(String egd) {
		this.egd = egd;
	}
	public String getPe() {
		return pe;
	}
	public void setPe(String pe) {
		this.pe = pe;
	}
	public String getPn() {
		return pn;
	}
	public void setPn(String pn) {
		this.pn = pn;
	}
	public String getCs() {
		return cs;
	}
	public void setCs(String cs) {
		this.cs = cs;
	}
	public String getWp() {
		return wp;
	}
	public void setWp(String wp) {
		this.wp = wp;
	}
	public String getDe() {
		return de;
	}
	public void setDe(String de) {
		this.de = de;
	}
	public String getVe() {
		return ve;
	}
	public void setVe(String ve) {
		this.ve = ve;
	}
	public String getHmh() {
		return hmh;
	}
	public void setHmh(String hmh) {
		this.hmh = hmh;
	}
	public String getVte() {
		return vte;
	}
	public void setVte(String vte) {
		this.vte = vte;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getRk() {
		return rk;
	}
	public void setRk(String rk) {
		this.rk = rk;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}

}
