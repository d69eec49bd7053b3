package com.torvirex.chinaonekey.bean;

/**
 * 一个坐标点 (纬度, 经度)
 */
public class Gps {
	/**
	 * Set only in the constructor, so a Gps never changes. Latitude comes first.
	 */
	private double wgLat;
	private double wgLon;

	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
