/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the whole response body as
 * bytes, or null on any exception or a status outside 200 to 299. GET and form POST take their URL
 * per call, but SyncPut uses the URL given to the constructor, so it needs the one-argument
 * constructor. Calls block, and Android forbids network access on the main thread, so callers run
 * them on a background thread.
 */
package com.jalnorix.boxsdk.http;

import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步http请求，失败或非2xx返回null
 */
public class WebRequest2 {
	private String url;

	public WebRequest2() {
	}

	public WebRequest2(String url) {
		this.url = url;
	}

	public byte[] SyncGet(String url) {
		return request(url, "GET", null);
	}

	public byte[] SyncPut() {
		return request(url, "PUT", null);
	}

	/** 表单方式提交 */
	public byte[] SyncPost(String url, Map<String, Object> params) {
		StringBuilder body = new StringBuilder();
		try {
			// Builds key=value pairs joined by '&', with each side URL-encoded as UTF-8; for
			// example {"a":"x y"} gives "a=x+y". A null value is sent as the text "null", and a
			// null map throws inside the try, which yields null.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			return request(url, "POST", body.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	private byte[] request(String url, String method, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("User-Agent", AppConstants.USER_AGENT);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream os = conn.getOutputStream()) {
					os.write(body);
				}
			}
			int code = conn.getResponseCode();
			// 3xx, 4xx and 5xx codes are logged and reported as null, the same as a network
			// failure.
			if (code < 200 || code >= 300) {
				CommonUtils.log("网络访问", url + " 返回 " + code);
				return null;
			}
			try (InputStream is = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toByteArray();
			}
		} catch (Exception e) {
			CommonUtils.log("网络访问", url + " 失败：" + e);
			return null;
		} finally {
			// The connection is released on every path, including the error and non-2xx returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
