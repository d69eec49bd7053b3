package com.torvirex.chinaonekey.utils;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 以 JSON 正文 POST 到 url, 返回服务器应答正文 (HTTP 200 以外返回 null).
 */
public class HTTPClientPostNew {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	public static String doPost(String url, String json) throws Exception {
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECT_TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(READ_TIMEOUT);
		PostMethod post = new PostMethod(url);
		try {
			post.setRequestEntity(new StringRequestEntity(json, "application/json", "UTF-8"));
			int status = client.executeMethod(post);
			if (status != HttpStatus.SC_OK) {
				return null;
			}
			return readBody(post);
		} finally {
			post.releaseConnection();
		}
	}

	/** 读应答正文; 应答未声明字符集时按 UTF-8 解码 */
	public static String readBody(PostMethod post) throws Exception {
		InputStream in = post.getResponseBodyAsStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		String charset = "UTF-8";
		if (post.getResponseHeader("Content-Type") != null
				&& post.getResponseHeader("Content-Type").getValue().toLowerCase().contains("charset=")) {
			charset = post.getResponseCharSet();
		}
		return new String(out.toByteArray(), charset);
	}
}
