/*
 * Serializable holder of or, ore and a list of Volunteer; it declares or and ore itself instead of
 * extending NetBaseBean, and fr has no initializer, so getFr returns null until setFr is called.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;
import java.util.List;

public class QueryVolBean implements Serializable{
	private String or;
	private String ore;
	private List<Volunteer> fr;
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
	public List<Volunteer> getFr() {
		return fr;
	}
	public void setFr(List<Volunteer> fr) {
		this.fr = fr;
	}
	
}
