/*
 * Requests one LiBaoInfo record by numeric id through the inherited cached asynchronous GET, which
 * is given a separate cache name for each id.
 */
package com.jalnorix.boxsdk.http.connector;

import android.content.Context;

import com.jalnorix.boxsdk.entity.LiBaoInfo;
import com.jalnorix.boxsdk.http.BaseConnector;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.utils.AppConstants;

public class LiBaoInfoConnector extends BaseConnector {
	private final String cacheName = "libao_info_id_%d";
	private final String API_Libao_Info = AppConstants.ACCESS_LINK_LB + "/Activity/%d";

	public LiBaoInfoConnector(Context context) {
		super(context);
	}

	public LiBaoInfo getLiBaoInfo(int id, ConnectionCallback<LiBaoInfo> callback) {
		String api = formatApiUrl(API_Libao_Info, id);
		// Id 7 gives the cache name libao_info_id_7, so each id keeps its own cached copy.
		String cache_filename = String.format(cacheName, id);
		
		return AsyncGet(api, cache_filename, LiBaoInfo.class, callback);
	}

}
