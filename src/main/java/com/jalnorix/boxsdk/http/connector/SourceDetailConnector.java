/*
 * Handles calls for a single resource: its details through a cached GET, its comments through an
 * uncached GET, and votes, comments and star scores sent as PUT or POST inside AsyncRequest. Each
 * write builds a WebRequest2 and runs it synchronously within its AsyncIncident. It then hands the
 * callback the response decoded as a string, or null when no bytes came back.
 */
package com.jalnorix.boxsdk.http.connector;

import android.content.Context;

import com.jalnorix.boxsdk.entity.SourceInfo;
import com.jalnorix.boxsdk.http.AsyncIncident;
import com.jalnorix.boxsdk.http.BaseConnector;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.http.WebRequest2;
import com.jalnorix.boxsdk.http.response.CommentListResponse;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;

import java.util.Map;

public class SourceDetailConnector extends BaseConnector {
	/**
	 * These relative templates go through formatApiUrlFormBox, while the comment and star
	 * templates already carry ACCESS_LINK and go through formatApiUrl.
	 */
	public static final String API_SOURCE_DETAIL = "/Resource/%d";

	public static final String API_SOURCE_VT = "/Resource/%d?vt=%d";

	public static final String API_SOURCE_COMMENT = AppConstants.ACCESS_LINK + "/Post/%d?ef=%d&count=%d&order=1&vi=3";

	public static final String API_POST_COMMENT = AppConstants.ACCESS_LINK + "/Post/%d";

	public static final String API_POST_STAR = AppConstants.ACCESS_LINK + "/Topic/%d?star=%d";

	public SourceDetailConnector(Context context) {
		super(context);
	}
	
	/**
	 * The caller chooses the cache name, so different resources can keep separate cached copies.
	 */
	public SourceInfo getSourceDetail(int id, String cacheName, ConnectionCallback<SourceInfo> callback){
		String url = formatApiUrlFormBox(API_SOURCE_DETAIL, id);
		return super.AsyncGet(url, cacheName, SourceInfo.class, callback);
	}
	
	/**
	 * Returns nothing; the comment list reaches the caller only through the callback and is not
	 * cached.
	 */
	public void getSourceComment(int id, int ef, int count, ConnectionCallback<CommentListResponse> callback){
		String url = formatApiUrl(API_SOURCE_COMMENT, id, ef, count);
		super.AsyncGet(url, CommentListResponse.class, callback);
	}
	
	/**
	 * The URL is built inside the incident, so it is formed only when AsyncRequest runs it; the
	 * vote goes out as a PUT with no parameters.
	 */
	public void SourceVote(final int id, final int type, ConnectionCallback<String> callback){
		this.AsyncRequest(new AsyncIncident<String>() {

			@Override
			public String incident() {
				String url = formatApiUrlFormBox(API_SOURCE_VT, id, type);
				WebRequest2 req = new WebRequest2(url);
				byte[] buffer = req.SyncPut();
				// A null buffer becomes a null result for the callback; bytes are decoded with the
				// platform default charset.
				if(buffer == null){
					return null;
				}
				else {
					CommonUtils.log("网络访问", "请求结果：" + new String(buffer));
					return new String(buffer);
				}
			}
		}, callback);
	}
	
	public void postSourceComment(final int id, final Map<String, Object> params, ConnectionCallback<String> callback){
		final String url = formatApiUrl(API_POST_COMMENT, id);
		this.AsyncRequest(new AsyncIncident<String>() {

			@Override
			public String incident() {
				WebRequest2 request = new WebRequest2();
				// The params map is posted to the comment URL for the given id.
				byte[] buffer = request.SyncPost(url, params);
				if(buffer == null){
					return null;
				}
				else {
					CommonUtils.log("网络访问", "请求结果：" + new String(buffer));
					return new String(buffer);
				}
			}
		}, callback);
	}
	
	public void postSourceScore(final int id, final int starcount, ConnectionCallback<String> callback){
		// Id 5 with starcount 4 gives a URL ending in /Topic/5?star=4, which is sent as a PUT.
		final String url = formatApiUrl(API_POST_STAR, id, starcount);
		this.AsyncRequest(new AsyncIncident<String>() {

			@Override
			public String incident() {
				WebRequest2 req = new WebRequest2(url);
				byte[] buffer = req.SyncPut();
				if(buffer == null){
					return null;
				}
				else {
					CommonUtils.log("网络访问", "请求结果：" + new String(buffer));
					return new String(buffer);
				}
			}
		}, callback);
	}
}
