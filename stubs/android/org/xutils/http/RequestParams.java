/*
 * Stand-in for xUtils3's org.xutils.http.RequestParams, which no registry serves: the URL, headers,
 * query/form parameters and body of one request made by x.http().
 */
package org.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	final String uri;
	final List<String[]> headers = new ArrayList<String[]>();
	final List<String[]> queryParams = new ArrayList<String[]>();
	boolean asJsonContent;
	String bodyContent;

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** Sent in the URL for GET; for POST without a body they go as a form body. */
	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void setAsJsonContent(boolean asJsonContent) {
		this.asJsonContent = asJsonContent;
	}

	public void setBodyContent(String content) {
		this.bodyContent = content;
	}

	@Override
	public String toString() {
		return uri;
	}
}
