/*
 * Holds four String fields with plain accessors and a toString that prints all four, showing null
 * for any field not yet set.
 */
package com.torvirex.chinaonekey.bean;

/**
 * This class does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
public class VipDetailBean {

	private String serviceTime;
	private String serviceType;
	private String otherAccount;
	private String terminalSim;
	public String getServiceTime() {
		return serviceTime;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public String getOtherAccount() {
		return otherAccount;
	}
	public void setOtherAccount(String otherAccount) {
		this.otherAccount = otherAccount;
	}
	public String getTerminalSim() {
		return terminalSim;
	}
	public void setTerminalSim(String terminalSim) {
		this.terminalSim = terminalSim;
	}
	@Override
	public String toString() {
		return "VipDetailBean [serviceTime=" + serviceTime + ", serviceType="
				+ serviceType + ", otherAccount=" + otherAccount
				+ ", terminalSim=" + terminalSim + "]";
	}
}
