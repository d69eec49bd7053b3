/*
 * Stand-in for xUtils3's HTTP manager (what org.xutils.x.http() returns), which no registry serves.
 * Real requests over java.net.HttpURLConnection on a worker thread; the callback runs on the main
 * looper: onSuccess(body) for a 2xx reply (onError(ex, true) if onSuccess throws), onError(ex, false)
 * for a failed request or another status, then onFinished.
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class HttpManager {
	public static boolean debug;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpManager");
			t.setDaemon(true);
			return t;
		}
	});

	public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
		request("GET", params, callback);
	}

	public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
		request("POST", params, callback);
	}

	private <T> void request(final String method, final RequestParams params,
			final Callback.CommonCallback<T> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				try {
					body = execute(method, params);
				} catch (Throwable t) {
					error = t;
				}
				final String result = body;
				final Throwable failure = error;
				main.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						try {
							if (failure == null) {
								try {
									// xUtils turns the reply into the callback's result type. This
									// stub always passes the body as a String, so a callback typed
									// otherwise fails its cast and gets onError(ex, true).
									callback.onSuccess((T) result);
								} catch (Throwable t) {
									callback.onError(t, true);
								}
							} else {
								callback.onError(failure, false);
							}
						} finally {
							callback.onFinished();
						}
					}
				});
			}
		});
	}

	private static String execute(String method, RequestParams params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (String[] p : params.queryParams) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
		}
		String url = params.uri;
		byte[] body = null;
		String contentType = null;
		if ("GET".equals(method) || params.bodyContent != null) {
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			if (!"GET".equals(method)) {
				body = params.bodyContent.getBytes("UTF-8");
				contentType = params.asJsonContent ? "application/json;charset=utf-8"
						: "application/x-www-form-urlencoded;charset=utf-8";
			}
		} else {
			body = query.toString().getBytes("UTF-8");
			contentType = "application/x-www-form-urlencoded;charset=utf-8";
		}
		if (debug) {
			Log.d("xUtils", method + " " + url);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			for (String[] h : params.headers) {
				conn.setRequestProperty(h[0], h[1]);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			String text = bytes.toString("UTF-8");
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " from " + url + ": " + text);
			}
			return text;
		} finally {
			conn.disconnect();
		}
	}
}
