/*
 * Pairs a string with a list of KeyInfo; the no-argument constructor leaves both null.
 */
package com.torvirex.chinaonekey.bean;

import java.util.List;

public class KeyBean {
	private String or;
	private List<KeyInfo> listKey;
	public KeyBean(){
		
	}
	/**
	 * Takes the list first and the string second, the reverse of the field order, so callers must
	 * pass arguments in that order.
	 */
	public KeyBean(List<KeyInfo> listKey, String or) {
		this.listKey = listKey;
		this.or = or;
	}
	public List<KeyInfo> getListKey() {
		return listKey;
	}
	public void setListKey(List<KeyInfo> listKey) {
		this.listKey = listKey;
	}
	public String getOr() {
		return or;
	}
	public void setOr(String or) {
		this.or = or;
	}
	
}
