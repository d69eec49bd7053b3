/*
 * A plain data holder of thirteen String fields, each with one getter and one setter. Nothing is
 * validated or derived, and every field stays null until its setter is called.
 */
package com.torvirex.chinaonekey.entity;

public class AppointedPerson {
	private String nn;
	private String sex;
	/**
	 * Age is held as a String, so no numeric range is checked here. Callers must parse it if they
	 * need a number.
	 */
	private String age;
	private String prc;
	private String cy;
	private String ar;
	private String st;
	private String fm;
	private String ml;
	private String trn;
	private String inr;

	/**
	 * ts and ste follow the same pattern: plain strings passed through unchanged.
	 */
	private String ts;

	private String ste;
	
	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getTrn() {
		return trn;
	}

	public void setTrn(String trn) {
		this.trn = trn;
	}

	public String getInr() {
		return inr;
	}

	public void setInr(String inr) {
		this.inr = inr;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNn() {
		return nn;
	}

	public void setNn(String nn) {
		this.nn = nn;
	}

	public String getPrc() {
		return prc;
	}

	public void setPrc(String prc) {
		this.prc = prc;
	}

	public String getCy() {
		return cy;
	}

	public void setCy(String cy) {
		this.cy = cy;
	}

	public String getAr() {
		return ar;
	}

	public void setAr(String ar) {
		this.ar = ar;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getFm() {
		return fm;
	}

	public void setFm(String fm) {
		this.fm = fm;
	}

	public String getMl() {
		return ml;
	}

	public void setMl(String ml) {
		this.ml = ml;
	}

	public String getSte() {
		return ste;
	}

	public void setSte(String ste) {
		this.ste = ste;
	}
}
