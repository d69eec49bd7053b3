package com.torvirex.chinaonekey.bean;

/**
 * 技术服务成员
 */
public class PersonBean {
	/**
	 * All fields are strings. introduce has a setter but no getter, so it cannot be read back, and
	 * getter-based JSON writers leave it out.
	 */
	private String duty;
	private String name;
	private String company;
	private String phone;
	private String introduce;
	private String url;
	private String range;

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}
}
