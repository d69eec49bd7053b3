package com.torvirex.chinaonekey.bean;

/**
 * 公益救援队 (rescue.do 返回的数组项, fastjson 解析): 省份、救援队、电话
 */
public class RescueBean {
	/**
	 * fastjson fills these through the setters, so each setter name must match its JSON key:
	 * province, rescue, phone.
	 */
	private String province;
	private String rescue;
	private String phone;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRescue() {
		return rescue;
	}

	public void setRescue(String rescue) {
		this.rescue = rescue;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
