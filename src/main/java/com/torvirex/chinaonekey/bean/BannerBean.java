/*
 * Holds two strings and a list of BannerView; fr has no initializer, so getFr returns null until
 * setFr is called, and it hands back the stored list itself, not a copy.
 */
package com.torvirex.chinaonekey.bean;

import java.util.List;

public class BannerBean {
	
	private String or;
	private String ore;
	private List<BannerView> fr;
	public String getOr() {
		return or;
	}
	public void setOr(String or) {
		this.or = or;
	}
	public String getOre() {
		return ore;
	}
	public void setOre(String ore) {
		this.ore = ore;
	}
	public List<BannerView> getFr() {
		return fr;
	}
	public void setFr(List<BannerView> fr) {
		this.fr = fr;
	}
}
