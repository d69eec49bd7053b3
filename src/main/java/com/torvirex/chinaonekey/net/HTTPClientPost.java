package com.torvirex.chinaonekey.net;

import com.torvirex.chinaonekey.utils.HTTPClientPostNew;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 以表单 (application/x-www-form-urlencoded, UTF-8) POST 参数到 url, 返回服务器应答正文
 * (HTTP 200 以外返回 null).
 */
public class HTTPClientPost {
	/**
	 * Milliseconds: 10 s to connect and 20 s of silence while reading.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	public static String doPost(String url, NameValuePair[] params) throws Exception {
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECT_TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(READ_TIMEOUT);
		PostMethod post = new PostMethod(url);
		try {
			post.getParams().setContentCharset("UTF-8");
			if (params != null) {
				post.setRequestBody(params);
			}
			int status = client.executeMethod(post);
			// A non-200 status returns null, while network errors propagate as exceptions.
			if (status != HttpStatus.SC_OK) {
				return null;
			}
			return HTTPClientPostNew.readBody(post);
		} finally {
			// Runs on every path, including null returns and exceptions.
			post.releaseConnection();
		}
	}
}
