/*
 * Runs HTTP GETs off the main thread and hands the parsed result to a callback on the main thread,
 * optionally backed by a JSON cache file in the app's files directory. AsyncGet returns the cached
 * copy at once so a caller can show stale data right away. The callback later delivers either the
 * fresh parse or null. A response is written to the cache only when it parses, so a bad body never
 * replaces a good cache.
 */
package com.jalnorix.boxsdk.http;

import android.content.Context;
import android.os.AsyncTask;

import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.FileUtils;

import java.io.File;

/**
 * 连接器基类：异步请求，结果在主线程交给回调
 */
public class BaseConnector {
	protected Context context;

	public BaseConnector(Context context) {
		this.context = context;
	}

	public String formatApiUrl(String fmt, Object... args) {
		return String.format(fmt, args);
	}

	/** 非绝对地址前加上盒子的地址 */
	public String formatApiUrlFormBox(String fmt, Object... args) {
		String url = String.format(fmt, args);
		// Absolute http or https URLs pass through unchanged; anything else, e.g. "/list?p=2",
		// becomes ACCESS_BOX followed by "/list?p=2".
		return url.startsWith("http://") || url.startsWith("https://") ? url : AppConstants.ACCESS_BOX + url;
	}

	/**
	 * 立即返回缓存（没有则null），后台请求，解析成功时存为缓存，解析结果（或null）交给回调
	 */
	public <T> T AsyncGet(final String url, final String cacheName, final Class<T> clazz,
			ConnectionCallback<T> callback) {
		final String cachePath = cacheName == null ? null
				: new File(context.getFilesDir(), cacheName).getAbsolutePath();
		T cache = cachePath == null ? null : FileUtils.ReadFromJsonFile(cachePath, clazz);
		AsyncRequest(new AsyncIncident<T>() {
			@Override
			public T incident() {
				byte[] buffer = new WebRequest2().SyncGet(url);
				if (buffer == null) {
					return null;
				}
				T result = FileUtils.ReadFromJsonData(buffer, clazz);
				if (result != null && cachePath != null) {
					FileUtils.SaveJson(buffer, cachePath);
				}
				return result;
			}
		}, callback);
		return cache;
	}

	public <T> T AsyncGet(String url, Class<T> clazz, ConnectionCallback<T> callback) {
		return AsyncGet(url, null, clazz, callback);
	}

	public <T> void AsyncRequest(final AsyncIncident<T> incident, final ConnectionCallback<T> callback) {
		new AsyncTask<Void, Void, T>() {
			@Override
			protected T doInBackground(Void... params) {
				return incident.incident();
			}

			@Override
			protected void onPostExecute(T result) {
				// Runs on the main thread even when the request failed or did not parse, so every
				// callback must accept null.
				callback.result(result);
			}
		}.execute();
	}
}
