package com.taltavik.rvs.viewer.bean;

/**
 * Holds the fields the SDK needs to build a cloud delete request; file type is 1 for snapshot, 2
 * for timed recording and 3 for emergency recording.
 */
public class CloudDeleteFile {
	/**
	 * 文件类型 1：快照; 2：时间录像; 3：紧急录像
	 */
	private int uiFileType;

	/**
	 * 文件的年月日，日期
	 */
	private String pucDay;

	/**
	 * 文件的唯一id，可以根据月日区分同一天中不同时刻创建的文件
	 */
	private String pucEid;

	/**
	 * 文件的版本号，深度检索和同步时使用
	 */
	private int ucVersion;
	/**
	 * 
	 * 
	 * @param uiFileType
	 *            SDK组包用 文件类型 1：快照; 2：时间录像; 3：紧急录像
	 * @param pucDay
	 *            SDK组包用 文件的年月日，日期
	 * @param pucEid
	 *            SDK组包用 文件的唯一id，可以根据月日区分同一天中不同时刻创建的文件
	 * @param ucVersion
	 *            SDK组包用 文件的版本号，深度检索和同步时使用
	 */
	public CloudDeleteFile(int uiFileType, String pucDay, String pucEid, int ucVersion) {
		// The values are stored exactly as given, with no range or null checks.
		super();
		this.uiFileType = uiFileType;
		this.pucDay = pucDay;
		this.pucEid = pucEid;
		this.ucVersion = ucVersion;
	}

	public int getUiFileType() {
		return uiFileType;
	}

	public void setUiFileType(int uiFileType) {
		this.uiFileType = uiFileType;
	}

	public String getPucDay() {
		return pucDay;
	}

	public void setPucDay(String pucDay) {
		this.pucDay = pucDay;
	}

	public String getPucEid() {
		return pucEid;
	}

	public void setPucEid(String pucEid) {
		this.pucEid = pucEid;
	}

	public int getUcVersion() {
		return ucVersion;
	}

	public void setUcVersion(int ucVersion) {
		this.ucVersion = ucVersion;
	}

}
