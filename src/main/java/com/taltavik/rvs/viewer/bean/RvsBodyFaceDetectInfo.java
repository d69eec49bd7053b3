/*
 * Plain mutable holder of a camera index and two int settings, bodyFlag and faceType, stored as
 * given with no checks.
 */
package com.taltavik.rvs.viewer.bean;

public class RvsBodyFaceDetectInfo {
	
	private int camIndex;//摄像头id
	
	private int bodyFlag;
	private int faceType;
	
	public int getCamIndex() {
		return camIndex;
	}

	public void setCamIndex(int camIndex) {
		this.camIndex = camIndex;
	}

	public int getBodyFlag() {
		return bodyFlag;
	}

	public void setBodyFlag(int bodyFlag) {
		this.bodyFlag = bodyFlag;
	}

	public int getFaceType() {
		return faceType;
	}

	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}
	
	
}
