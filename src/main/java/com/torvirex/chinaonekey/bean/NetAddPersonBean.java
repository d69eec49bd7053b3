/*
 * Extends NetBaseBean with a list of FrAddPerson that starts empty, so getFr is non-null unless
 * setFr is given null.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetAddPersonBean extends NetBaseBean implements Serializable{

	private  List<FrAddPerson>  fr = new ArrayList<FrAddPerson>();

	public List<FrAddPerson> getFr() {
		return fr;
	}

	public void setFr(List<FrAddPerson> fr) {
		this.fr = fr;
	}
	
	
}
