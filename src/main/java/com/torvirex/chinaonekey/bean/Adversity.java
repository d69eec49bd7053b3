/*
 * Mutable holder of five string fields, each with a plain getter and setter and no checks, so any
 * value, null included, is stored and returned as given.
 */
package com.torvirex.chinaonekey.bean;

public class Adversity {
	private String at;
	private String ic;
	private String lin;
	private String aiu;
	private String awu;
	public String getAt() {
		return at;
	}
	public void setAt(String at) {
		this.at = at;
	}
	public String getIc() {
		return ic;
	}
	public void setIc(String ic) {
		this.ic = ic;
	}
	public String getLin() {
		return lin;
	}
	public void setLin(String lin) {
		this.lin = lin;
	}
	public String getAiu() {
		return aiu;
	}
	public void setAiu(String aiu) {
		this.aiu = aiu;
	}
	public String getAwu() {
		return awu;
	}
	public void setAwu(String awu) {
		this.awu = awu;
	}
	/**
	 * Lists the fields in declaration order and prints unset ones as "null", e.g. with only at set
	 * to "x" the result is "Adversity [at=x, ic=null, lin=null, aiu=null, awu=null]".
	 */
	@Override
	public String toString() {
		return "Adversity [at=" + at + ", ic=" + ic
				+ ", lin=" + lin + ", aiu=" + aiu + ", awu="
				+ awu + "]";
	}
	
}
