/*
 * Holds one received record as String fields plus a list fl of Image_flbean entries, with a getter
 * and setter per field and a toString that prints them all. No method checks or converts a value:
 * each setter stores its argument as given, including null, and each getter returns that same
 * reference. The fields do not depend on one another, so callers may set them in any order.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, Java serialization of an instance also needs the list held in
 * fl, and each element in it, to be serializable; a null fl is written as null.
 */
public class ReceiveBean implements Serializable{
	private String startpicture;
	private String cid;
	private String address;
	private String distance;
	private String clickreceive;
	private String image_head;
	private String person_name;
	private String time;
	private String user_xingxi;
	/**
	 * setFl keeps the caller's list itself rather than a copy, so later changes to that list show
	 * through getFl and toString.
	 */
	private List<Image_flbean> fl;
	public List<Image_flbean> getFl() {
		return fl;
	}
	public void setFl(List<Image_flbean> fl) {
		this.fl = fl;
	}
	public String getStartpicture() {
		return startpicture;
	}
	public void setStartpicture(String startpicture) {
		this.startpicture = startpicture;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getClickreceive() {
		return clickreceive;
	}
	public void setClickreceive(String clickreceive) {
		this.clickreceive = clickreceive;
	}
	public String getImage_head() {
		return image_head;
	}
	public void setImage_head(String image_head) {
		this.image_head = image_head;
	}
	public String getPerson_name() {
		return person_name;
	}
	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUser_xingxi() {
		return user_xingxi;
	}
	public void setUser_xingxi(String user_xingxi) {
		this.user_xingxi = user_xingxi;
	}
	/**
	 * The fields from ts to dct are declared after the first accessors but behave like the rest;
	 * toString names each field explicitly, so declaration order does not affect its output.
	 */
	private String ts; // 时间戳
	private String gln; // GPS经度
	private String glt; // GPS纬度
	private String ac; // 定位精度
	private String le;
	private String da;
	private String ds;
	private String cte;
	private String dcdt;
	private String dct;
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getGln() {
		return gln;
	}
	public void setGln(String gln) {
		this.gln = gln;
	}
	public String getGlt() {
		return glt;
	}
	public void setGlt(String glt) {
		this.glt = glt;
	}
	public String getAc() {
		return ac;
	}
	public void setAc(String ac) {
		this.ac = ac;
	}
	public String getLe() {
		return le;
	}
	public void setLe(String le) {
		this.le = le;
	}
	public String getDa() {
		return da;
	}
	public void setDa(String da) {
		this.da = da;
	}
	public String getDs() {
		return ds;
	}
	public void setDs(String ds) {
		this.ds = ds;
	}
	public String getCte() {
		return cte;
	}
	public void setCte(String cte) {
		this.cte = cte;
	}
	public String getDcdt() {
		return dcdt;
	}
	public void setDcdt(String dcdt) {
		this.dcdt = dcdt;
	}
	public String getDct() {
		return dct;
	}
	public void setDct(String dct) {
		this.dct = dct;
	}
	@Override
	public String toString() {
		// Joins every field in a fixed order, with fl placed between le and da; unset fields print
		// as the text null, and fl prints through the list's own toString, so an empty ArrayList
		// shows as fl=[].
		return "ReceiveBean [startpicture=" + startpicture + ", cid=" + cid
				+ ", address=" + address + ", distance=" + distance
				+ ", clickreceive=" + clickreceive + ", image_head="
				+ image_head + ", person_name=" + person_name + ", time="
				+ time + ", user_xingxi=" + user_xingxi + ", ts=" + ts
				+ ", gln=" + gln + ", glt=" + glt + ", ac="
				+ ac + ", le=" + le + ", fl=" + fl + ", da="
				+ da + ", ds=" + ds + ", cte="
				+ cte + ", dcdt=" + dcdt + ", dct="
				+ dct + "]";
	}
}
