/*
 * Adds to NetBaseBean a list of FrPerson that starts empty; setFr stores the caller's list
 * reference rather than a copy.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetPersonBean extends NetBaseBean implements Serializable{

	private  List<FrPerson>  fr = new ArrayList<FrPerson>();

	public List<FrPerson> getFr() {
		return fr;
	}

	public void setFr(List<FrPerson> fr) {
		this.fr = fr;
	}
	
}
