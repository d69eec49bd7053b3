/*
 * Three strings with plain accessors; LoginJsonBean keeps a list of these in its fr field.
 */
package com.torvirex.chinaonekey.bean;

/**
 * Not Serializable, unlike FrAddPerson, FrPerson and FrSOS, and it has no toString.
 */
public class Datas {
	private String rescueType;
	private String phoneNumber;
	private String administrativeCode;
	public String getAdministrativeCode() {
		return administrativeCode;
	}
	public void setAdministrativeCode(String administrativeCode) {
		this.administrativeCode = administrativeCode;
	}
	public String getRescueType() {
		return rescueType;
	}
	public void setRescueType(String rescueType) {
		this.rescueType = rescueType;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	
}
