/*
 * Serializable holder with the same five string fields as Adversity but no toString, so logging an
 * instance shows only the default class name and hash; accessors store and return values
 * unchanged, null included.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

public class BannerView implements Serializable{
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
	
}
