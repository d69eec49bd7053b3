/*
 * Describes one attachment: a picture path and name, a video path and name, a video thumbnail, and
 * an isPic flag that tells which set applies. Nothing links the flag to which fields are actually
 * filled.
 */
package com.torvirex.chinaonekey.entity;

import android.graphics.Bitmap;

/**
 * 附带文件信息
 */
public class Document {

	private String picPath;
	private String videoPath;
	private String picName;
	private String videoName;
	/**
	 * Defaults to false, so a new Document counts as a video until setIsPic(true) is called.
	 */
	private boolean isPic;
	/**
	 * The thumbnail is held by reference, so each kept Document also keeps its bitmap in memory.
	 */
	private Bitmap videoThu;

	public boolean getIsPic() {
		return isPic;
	}

	public void setIsPic(boolean isPic) {
		this.isPic = isPic;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public Bitmap getVideoThu() {
		return videoThu;
	}

	public void setVideoThu(Bitmap videoThu) {
		this.videoThu = videoThu;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	

}
