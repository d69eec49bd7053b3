/*
 * Holds one received message as fifteen String fields, each null until its setter runs, with one
 * getter and one setter per field. Nothing converts or checks the values, so fields that look
 * numeric, such as lon and lat, stay exactly as the strings given.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

/**
 * @Description 接受到数据的JavaBean
 *
 */
public class RecivedData implements Serializable{
	private String sim;
	private String reportType; // 上报类型
	private String alarmType; // 报警类型
	private String data;
	private String dataType; // 数据类型
	private String dt;
	private String dealPerson; // 处置人员

	private String dealReport; // 处置报告
	private String dealResult; // 处置结果
	private String fileName;
	/**
	 * lon and lat are plain text, so a value that is not a number, or null, is kept as it is; a
	 * caller that parses them to numbers must handle both cases.
	 */
	private String lon; // 经度
	private String lat; // 纬度
	private String ms;
	private String addressMs;
	private String contactpersonSim; // 角色联系人sim卡号
	public String getDt() {
		return dt;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	public String getDealPerson() {
		return dealPerson;
	}
	public void setDealPerson(String dealPerson) {
		this.dealPerson = dealPerson;
	}
	public String getDealReport() {
		return dealReport;
	}
	public void setDealReport(String dealReport) {
		this.dealReport = dealReport;
	}
	public String getDealResult() {
		return dealResult;
	}
	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getLon() {
		return lon;
	}
	/**
	 * The contactpersonSim accessors sit between getLon and setLon, but the placement has no
	 * effect: each pair reads and writes only its own field.
	 */
	public String getContactpersonSim() {
		return contactpersonSim;
	}
	public void setContactpersonSim(String contactpersonSim) {
		this.contactpersonSim = contactpersonSim;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getAddressMs() {
		return addressMs;
	}
	public void setAddressMs(String addressMs) {
		this.addressMs = addressMs;
	}
	public String getSim() {
		return sim;
	}
	public void setSim(String sim) {
		this.sim = sim;
	}
	public String getReportType() {
		return reportType;
	}
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	public String getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}

}
