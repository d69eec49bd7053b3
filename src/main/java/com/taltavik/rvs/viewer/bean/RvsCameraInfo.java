/*
 * Mutable description of one camera's capabilities and stream settings, with constants for PTZ
 * move flags and lens types. The setters store any value as given, with no range checks, so a
 * picType outside 0 to 3 is kept as is.
 */
package com.taltavik.rvs.viewer.bean;

public class RvsCameraInfo {

	/**
	 * Each PTZMOVECTRL_* constant is a distinct single bit from 0x01 up to 0x20, so several can be
	 * ORed into one int and each tested with &. For example, 0x01 | 0x04 gives 0x05.
	 */
	public static final int PTZMOVECTRL_PCTRL = 0x01;	///< 平移
	public static final int PTZMOVECTRL_TCTRL = 0x02;	///< 倾斜
	public static final int PTZMOVECTRL_ZCTRL = 0x04;	///< 倍数位变
	public static final int PTZMOVECTRL_XMOVE = 0x08;	///< X轴电子转动
	public static final int PTZMOVECTRL_YMOVE = 0x10;	///< Y轴电子转动
	public static final int PTZMOVECTRL_ZMOVE = 0x20;	///< Z轴电子转动
	
	/**
	 * The PICTYPE_* values are consecutive codes from 0 to 3, not bits, so they are compared for
	 * equality rather than masked.
	 */
	public static final int PICTYPE_NOMAL_CAMERA = 0;	//普通摄像头
	public static final int PICTYPE_FISHEYE360_CAMERA = 1;//鱼眼摄像头360
	public static final int PICTYPE_FISHEYE180_CAMERA = 2;//鱼眼摄像头180
	public static final int PICTYPE_OTG_CAMERA = 3;//OTG摄像头
	
	private int camIndex;  //摄像机索引号 外界获取只需要用到camIndex
	private String cameraName; //摄像机名称
	private int ptzMoveMode;   //云台控制方式
	private boolean torchEnable; //是否支持打开闪关灯
	private boolean rotateEnable; //是否支持旋转
	private int streamType; //码流类型
    private int streamCount; //码流数目
    private int definition;//0普通清晰度,1高清
    private int picType;//镜头类型，见PICTYPE_*
    /**
     * Stored as given; nothing here normalises it to a range.
     */
    private int rotationAngle;//旋转角度
    
    
	public int getCamIndex() {
		return camIndex;
	}
	public String getCameraName() {
		return cameraName;
	}
	public int getPtzMoveMode() {
		return ptzMoveMode;
	}
	
	public boolean isTorchEnable() {
		return torchEnable;
	}
	public boolean isRotateEnable() {
		return rotateEnable;
	}
	public int getStreamType() {
		return streamType;
	}
	public int getStreamCount() {
		return streamCount;
	}
	
	public int getDefinition() {
		return definition;
	}
	
	public int getPicType() {
		return picType;
	}
	
	public void setCamIndex(int camIndex) {
		this.camIndex = camIndex;
	}
	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}
	public void setPtzMoveMode(int ptzMoveMode) {
		this.ptzMoveMode = ptzMoveMode;
	}
	
	public void setTorchEnable(boolean torchEnable) {
		this.torchEnable = torchEnable;
	}
	public void setRotateEnable(boolean rotateEnable) {
		this.rotateEnable = rotateEnable;
	}
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
	public void setStreamCount(int streamCount) {
		this.streamCount = streamCount;
	}
	public void setDefinition(int definition) {
		this.definition = definition;
	}
	public void setPicType(int picType) {
		this.picType = picType;
	}
	public int getRotationAngle() {
		return rotationAngle;
	}
	
	public void setRotationAngle(int rotationAngle) {
		this.rotationAngle = rotationAngle;
	}
	
}
