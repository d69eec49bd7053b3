package com.torvirex.chinaonekey.bean;

/**
 * 订单附带的文件 (fl 项): fn 文件名, ft 类型 (1 图片, 2 视频), furl 地址, tfurl 缩略图地址
 */
public class Image_flbean {
	private String fn;
	/**
	 * ft stays a string, so the types are the text "1" and "2". Unset fields remain null.
	 */
	private String ft;
	private String furl;
	private String tfurl;

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public String getFt() {
		return ft;
	}

	public void setFt(String ft) {
		this.ft = ft;
	}

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public String getTfurl() {
		return tfurl;
	}

	public void setTfurl(String tfurl) {
		this.tfurl = tfurl;
	}
}
