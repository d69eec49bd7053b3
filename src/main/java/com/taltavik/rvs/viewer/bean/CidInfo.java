package com.taltavik.rvs.viewer.bean;

/**
 * <p>Title: CidInfo</p>  
 * <p>Description: 相机cid类 </p>
 * 
 */
public class CidInfo {
	/**
	 * Identifies a camera and holds the user and password used for it.
	 */
	public long cid ;
	public String user;
	public String pwd ;
}
