/*
 * Adds to NetBaseBean a list of FrSOS that starts as an empty ArrayList; getFr returns that same
 * list object.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetSosBean extends NetBaseBean implements Serializable{

	private  List<FrSOS>  fr = new ArrayList<FrSOS>();

	public List<FrSOS> getFr() {
		return fr;
	}

	public void setFr(List<FrSOS> fr) {
		this.fr = fr;
	}
	
	
}
