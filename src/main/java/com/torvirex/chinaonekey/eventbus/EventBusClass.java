package com.torvirex.chinaonekey.eventbus;

/**
 * EventBus 消息: TAG 说明是谁发出、发生了什么 (如 "UploadService_up_over", "JPush_over"),
 * sdata 带字符串数据, 定位结果带地址与坐标.
 */
public class EventBusClass {
	private String TAG;
	private String sdata;
	/**
	 * address through adCode have setters only, so nothing in this class reads them back. lat and
	 * lon are strings, not numbers.
	 */
	private String address;
	private String province;
	private String city;
	private String district;
	private String street;
	private String lat;
	private String lon;
	private String cityCode;
	private String adCode;

	/** 每次返回一条新消息, 投递中的消息不会被后来的 setTAG 改掉 */
	public static EventBusClass getInstance() {
		return new EventBusClass();
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	public String getSdata() {
		return sdata;
	}

	public void setSdata(String sdata) {
		this.sdata = sdata;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
