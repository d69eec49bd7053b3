/*
 * Holds thirteen strings and a list of Datas. fr starts as an empty ArrayList, so getFr returns a
 * non-null list until setFr replaces it, possibly with null. It has or and ore like NetBaseBean
 * but does not extend it and is not Serializable.
 */
package com.torvirex.chinaonekey.bean;

import java.util.ArrayList;
import java.util.List;

public class LoginJsonBean {
	private String or;
	private String ore;
	/**
	 * pc, pce and pct are three independent fields; setting one leaves the others unchanged.
	 */
	private String pc;	
	private String tut;
	private String cr;
	private String tuhiu;
	private String tnn;
	private String pce;
	private String pct;
	private String pp;
	private String rat;
	private String tul;
	private String vn;
	/**
	 * getFr returns this same list object, so adding to the returned list changes the bean's
	 * contents directly.
	 */
	private List<Datas>  fr= new ArrayList<Datas>();
	
	
	
	public List<Datas> getFr() {
		return fr;
	}
	public void setFr(List<Datas> fr) {
		this.fr = fr;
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
	public String getTnn() {
		return tnn;
	}
	public void setTnn(String tnn) {
		this.tnn = tnn;
	}
	public String getPct() {
		return pct;
	}
	public void setPct(String pct) {
		this.pct = pct;
	}
	public String getPce() {
		return pce;
	}
	public void setPce(String pce) {
		this.pce = pce;
	}
	public String getOre() {
		return ore;
	}
	public void setOre(String ore) {
		this.ore = ore;
	}
	public String getVn() {
		return vn;
	}
	public void setVn(String vn) {
		this.vn = vn;
	}
	public String getPc() {
		return pc;
	}
	public void setPc(String pc) {
		this.pc = pc;
	}
	public String getOr() {
		return or;
	}
	public void setOr(String or) {
		this.or = or;
	}
	public String getCr() {
		return cr;
	}
	public void setCr(String cr) {
		this.cr = cr;
	}
	public String getTuhiu() {
		return tuhiu;
	}
	public void setTuhiu(String tuhiu) {
		this.tuhiu = tuhiu;
	}
	
	public String getRat() {
		return rat;
	}
	public void setRat(String rat) {
		this.rat = rat;
	}
	public String getPp() {
		return pp;
	}
	public void setPp(String pp) {
		this.pp = pp;
	}
	
}
