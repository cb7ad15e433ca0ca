/*
 * Requests an SDKResponse for a numeric type through the inherited cached asynchronous GET.
 */
package com.jalnorix.boxsdk.http.connector;

import android.content.Context;

import com.jalnorix.boxsdk.http.BaseConnector;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.http.response.SDKResponse;
import com.jalnorix.boxsdk.utils.CommonUtils;

public class SDKConnector extends BaseConnector {

	private String api = "http://box.sdkhost.example/api2/sdk/";
	private String sdkCacheName = "sdkCacheData";

	public SDKConnector(Context context) {
		super(context);
	}

	public SDKResponse getSDK(ConnectionCallback<SDKResponse> callback, int type) {
		// The type becomes the last path segment, so type 3 ends the URL with /3; every type
		// shares the one cache name held in sdkCacheData.
		String url = api + type;
		CommonUtils.log("网络访问", "SDK请求的API====  " + url);
		return super.AsyncGet(url, sdkCacheName, SDKResponse.class, callback);
	}

}
