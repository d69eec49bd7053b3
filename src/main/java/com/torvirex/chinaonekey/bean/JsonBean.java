package com.torvirex.chinaonekey.bean;

import java.util.List;

/**
 * QueryReport 的应答: result (0 服务端异常, 1 成功), report 处置记录
 */
public class JsonBean {
	private String result;
	/**
	 * report stays null unless set, so check it before iterating, even when result is "1".
	 */
	private List<RecivedData> report;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<RecivedData> getReport() {
		return report;
	}

	public void setReport(List<RecivedData> report) {
		this.report = report;
	}
}
