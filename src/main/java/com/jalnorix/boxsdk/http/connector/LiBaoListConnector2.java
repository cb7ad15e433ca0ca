/*
 * Fetches paged LiBaoListJson data asynchronously and caches only the first page. The constructor
 * builds the URL template once, and each getLibaoList call fills in the page number and page size.
 */
package com.jalnorix.boxsdk.http.connector;

import android.content.Context;

import com.jalnorix.boxsdk.entity.LiBaoListJson;
import com.jalnorix.boxsdk.http.BaseConnector;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.FileUtils;

public class LiBaoListConnector2 extends BaseConnector {

	/**
	 * Static, so a change applies to every instance.
	 */
	public static int pl = 20;
	public final String api_suffix = "&page=%d&pl=%d";
	public String API_Resource = "";

	private final String libaoCacheName = "LibaoCacheData";

	public LiBaoListConnector2(Context context, String api_append) {
		super(context);
		formatApi(api_append);
	}

	private void formatApi(String api) {
		if (api == null || api.length() == 0) {
			api = AppConstants.ACCESS_BOX;
			API_Resource = api + "?" + api_suffix;
		} else {
			if (api.contains("?")) {
				API_Resource = api + api_suffix;
			} else {
				API_Resource = api + "?" + api_suffix;
			}
		}
	}

	public LiBaoListJson getLibaoList(int page, ConnectionCallback<LiBaoListJson> callback) {
		String api = String.format(API_Resource, page, pl);
		CommonUtils.log("礼包请求路径--- = " + API_Resource);
		LiBaoListJson listData = null;
		// Page 0 returns the stored cached list at once, or null if none was read, while fresh
		// data arrives through the callback; other pages return null and reach the caller only
		// through the callback.
		if (page == 0) {
			AsyncGet(api, libaoCacheName, LiBaoListJson.class, callback);
			listData = getLibaoListCacheData();
		} else {
			AsyncGet(api, LiBaoListJson.class, callback);
		}
		
		return listData;
	}

	public LiBaoListJson getLibaoListCacheData() {
		return FileUtils.getCacheData(context, libaoCacheName, LiBaoListJson.class);
	}
}
