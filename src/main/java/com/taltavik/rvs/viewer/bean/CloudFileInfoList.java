/*
 * Holds the cloud file listing for one day: the day string, the array of file entries and a
 * separate entry count.
 */
package com.taltavik.rvs.viewer.bean;

public class CloudFileInfoList {
	/**
	 * cloudinfo 的个数
	 */
	private int fileInfoNum;
	/**
	 * 文件的年月日，日期
	 */
	private String aucDay;
	
	/**
	 * The setters do not keep this array and fileInfoNum in step, so the two can disagree.
	 */
	private CloudFileInfo cloudinfo[];

	public int getFileInfoNum() {
		return fileInfoNum;
	}
	
	public void setFileInfoNum(int fileInfoNum) {
		this.fileInfoNum = fileInfoNum;
	}
	
	public String getAucDay() {
		return aucDay;
	}
	
	public void setAucDay(String aucDay) {
		this.aucDay = aucDay;
	}

	public CloudFileInfo[] getCloudinfo() {
		return cloudinfo;
	}
	
	public void setCloudinfo(CloudFileInfo cloudinfo[]) {
		this.cloudinfo = cloudinfo;
	}
}
