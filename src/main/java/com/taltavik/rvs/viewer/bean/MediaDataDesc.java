/*
 * Describes the format of media data so a renderer can interpret it: video codec and size, audio
 * codec and sampling parameters, picture type and fisheye circle geometry. Each constructor fills
 * either the video group or the audio group and leaves every other field at its Java default, null
 * or 0. Within this class the fisheye centre coordinates are only read, through getCenter and
 * getCenterEX.
 */
package com.taltavik.rvs.viewer.bean;

import android.graphics.Point;

import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.PicType;
import com.taltavik.rvs.viewer.codec.VideoType;

import java.io.Serializable;

/**
 * 
 * <p>Title: MediaDataDesc</p>  
 * <p>Description: 音视频数据描述,用于渲染数据时保证数据的正确性</p>
 * 
 */
public class MediaDataDesc implements Serializable{

	/**
	 * This is the same value as in EmailDataDesc. It is fixed so that serialized forms stay
	 * compatible while the fields do.
	 */
	private static final long serialVersionUID = -1920006095868845013L;

	/***
	 * 视频数据信息
	 */
	private VideoType videoType;	//编码格式
	private int videoWidth; 		//视频宽
	private int videoHeight; 		//视频高
	
	/***
	 * 音频数据信息
	 */
	private AudioType audioType;	//编码格式
	private int sampRate;			//采样率
	private int channel;			//声道
	private int depth;				//采样深度
	
	/***
	 * 图片数据信息 (鱼眼或者普通图片)
	 */
	private PicType picType;	//编码格式
	
	/***
	 * 鱼眼专用
	 */
	private int radius;			//鱼眼圆的半径
	private int radiusEX;		//鱼眼圆线厚度
	private int Cx;				//鱼眼圆的中心X坐标
	private int Cy;				//鱼眼圆的中心Y坐标
	private int CxEX;			//鱼眼圆线左边
	private int CyEX;
	
	/**
	 * Leaves every field at its default, for callers that fill the descriptor through setters.
	 */
	public MediaDataDesc(){
		
	}
	
	/**
	 * @param videoType    编码格式
	 * @param videoWidth   视频宽
	 * @param videoHeight  视频高
	 */
	public MediaDataDesc(VideoType videoType, int videoWidth, int videoHeight) {
		// Only the video group is set. audioType and picType stay null, and the numeric audio and
		// fisheye fields stay 0.
		this.videoType = videoType;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}
	
	/**
	 * @param audioType    编码格式
	 * @param sampRate     采样率
	 * @param channel      声道
	 * @param depth        采样深度
	 */
	public MediaDataDesc(AudioType audioType, int sampRate, int channel,
			int depth) {
		// Only the audio group is set. videoType stays null, and videoWidth and videoHeight stay
		// 0.
		this.audioType = audioType;
		this.sampRate = sampRate;
		this.channel = channel;
		this.depth = depth;
	}


	public VideoType getVideoType() {
		return videoType;
	}

	public void setVideoType(VideoType videoType) {
		this.videoType = videoType;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public AudioType getAudioType() {
		return audioType;
	}

	public void setAudioType(AudioType audioType) {
		this.audioType = audioType;
	}

	public int getSampRate() {
		return sampRate;
	}

	public void setSampRate(int sampRate) {
		this.sampRate = sampRate;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public PicType getPicType() {
		return picType;
	}

	public void setPicType(PicType picType) {
		this.picType = picType;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRadiusEX() {
		return radiusEX;
	}

	public void setRadiusEX(int radiusEX) {
		this.radiusEX = radiusEX;
	}

	public Point getCenter() {
		// A new Point is built on each call, so changing the returned Point never changes this
		// descriptor. For example, Cx 640 and Cy 360 give Point(640, 360).
		Point center = new Point(Cx, Cy);
		return center;
	}

	public Point getCenterEX() {
		// Works like getCenter but pairs CxEX with CyEX, which are 0 unless set elsewhere.
		Point center = new Point(CxEX, CyEX);
		return center;
	}


}
