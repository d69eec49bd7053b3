/*
 * Mutable holder for one streamer's identity, versions, notification and recording options, and
 * the RvsCameraInfo entries of its cameras. Every field goes through plain accessors with no
 * checks, except the WLAN mode. That mode is kept as a raw int and turned into a WLanSettingMode
 * by WLanSettingMode.valueOfInt on every read. camCount is stored on its own and not derived from
 * cameraInfo, so callers that fill one must set the other too.
 */
package com.taltavik.rvs.viewer.bean;

import com.taltavik.rvs.viewer.constant.WLanSettingMode;

public class StreamerInfo {
	private String appId;             //服务器id
	private int streamerType;   //流媒体类型
	private String osVersion;         //系统版本
	private String sdkVersion;        //sdk版本
	private String appVersion;        //应用版本
	private int language;     //语言
	private boolean enablePush;    //是否启动Push
	private boolean enableEmail;   //是否发送邮件
	private boolean enableSMS;   //是否发送短信消息
	/**
	 * These two are set only through setSMSCondition and setSMSInterval, and no units or ranges
	 * are enforced here.
	 */
	private int SMSCondition;
	private int SMSInterval;
	private String emailAddr;      //接收邮箱
	private boolean enaleNotice;   //声光报警是否使能
	private int runMode;      //运行模式
	private int recordMode;   //录像模式
	private int timeZoneMode; //时区
	private int echoCancelFlag; //回音消除
	private int camCount;     //摄像机数量
	private int micCount;     //麦克风数量
	private int cloudRecordFlag; //是否开启云录像
	private String deviceName;
	/**
	 * Raw int from setSupportWLanMode; getSupportWLanMode converts it on each call.
	 */
	private int supportWLanMode;//Wlan WorkMode
	private int pushMode;
	private String infoServerUrl;
	
	private int  alarmSetFlag;    //report报警打开 "0x01"表示打开,预留其他bit位置
	private int  autoDelDay;    //录像超过指定天数后自动删除
	
	/**
	 * The array reference is stored and returned as is, so a caller's changes to its elements are
	 * seen by every holder of this object.
	 */
	private RvsCameraInfo[] cameraInfo;  //摄像机信息
	
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public int getStreamerType() {
		return streamerType;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public int getLanguage() {
		return language;
	}
	public boolean isEnablePush() {
		return enablePush;
	}
	public boolean isEnableEmail() {
		return enableEmail;
	}
	public boolean isEnaleNotice() {
		return enaleNotice;
	}
	public int getRunMode() {
		return runMode;
	}
	public int getRecordMode() {
		return recordMode;
	}
	public int getTimeZoneMode() {
		return timeZoneMode;
	}
	public int getEchoCancelFlag() {
		return echoCancelFlag;
	}
	public String getEmailAddr() {
		return emailAddr;
	}
	public int getCamCount() {
		return camCount;
	}
	public int getMicCount() {
		return micCount;
	}
	public String getDeviceName() {
		return deviceName;
	}
	
	public String getInfoServerUrl() {
		return infoServerUrl;
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public RvsCameraInfo[] getCameraInfo() {
		return cameraInfo;
	}
	
	public int getAlarmSetFlag() {
		return alarmSetFlag;
	}
	
	public void setAlarmSetFlag(int alarmSetFlag) {
		this.alarmSetFlag = alarmSetFlag;
	}
	
	public int getAutoDelDay() {
		return autoDelDay;
	}
	
	public void setAutoDelDay(int autoDelDay) {
		this.autoDelDay = autoDelDay;
	}
	
	public void setStreamerType(int streamerType) {
		this.streamerType = streamerType;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	/**
	 * The parameter is named url but is stored in infoServerUrl.
	 */
	public void setInfoServerUrl(String url) {
		this.infoServerUrl = url;
	}
	
	public void setLanguage(int language) {
		this.language = language;
	}
	public void setEnablePush(boolean enablePush) {
		this.enablePush = enablePush;
	}
	public void setEnableEmail(boolean enableEmail) {
		this.enableEmail = enableEmail;
	}
	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}
	public void setEnaleNotice(boolean enaleNotice) {
		this.enaleNotice = enaleNotice;
	}
	public void setRunMode(int runMode) {
		this.runMode = runMode;
	}
	public void setRecordMode(int recordMode) {
		this.recordMode = recordMode;
	}
	public void setTimeZoneMode(int timeZoneMode) {
		this.timeZoneMode = timeZoneMode;
	}
	public void setEchoCancelFlag(int echoCancelFlag) {
		this.echoCancelFlag = echoCancelFlag;
	}
	public void setCamCount(int camCount) {
		this.camCount = camCount;
	}
	public void setMicCount(int micCount) {
		this.micCount = micCount;
	}
	
	/**
	 * Stores the caller's array without copying it and leaves camCount untouched.
	 */
	public void setCameraInfo(RvsCameraInfo[] cameraInfo) {
		this.cameraInfo = cameraInfo;
	}
	public int getCloudRecordFlag() {
		return cloudRecordFlag;
	}
	public void setCloudRecordFlag(int cloudRecordFlag) {
		this.cloudRecordFlag = cloudRecordFlag;
	}
	/**
	 * Returns the converted enum rather than the stored int, so this getter's type differs from
	 * its setter's. What an unknown int becomes is decided by WLanSettingMode.valueOfInt.
	 */
	public WLanSettingMode getSupportWLanMode() {
		return WLanSettingMode.valueOfInt(supportWLanMode);
	}
	public void setSupportWLanMode(int supportWLanMode) {
		this.supportWLanMode = supportWLanMode;
	}
	public int getPushMode() {
		return pushMode;
	}
	public void setPushMode(int pushMode) {
		this.pushMode = pushMode;
	}
	
	public boolean isEnableSMS() {
		return enableSMS;
	}
	public void setEnableSMS(boolean enableSMS) {
		this.enableSMS = enableSMS;
	}
	public int getSMSCondition() {
		return SMSCondition;
	}
	public void setSMSCondition(int sMSCondition) {
		// Assigns the field directly without this, since the parameter name differs in case.
		SMSCondition = sMSCondition;
	}
	public int getSMSInterval() {
		return SMSInterval;
	}
	public void setSMSInterval(int sMSInterval) {
		SMSInterval = sMSInterval;
	}
	

	
}
