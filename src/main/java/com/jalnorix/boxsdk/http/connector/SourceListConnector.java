/*
 * Loads SourceInfo lists page by page with blocking GETs and keeps the latest parsed result in
 * shared fields. The three-argument constructor sets the URL template and the cache file path.
 * SyncRefresh fetches the current page and saves its raw response to that file, and
 * getCacheGamePlugins reloads the file into mInfoList. SyncNextPage advances the page without
 * saving anything.
 */
package com.jalnorix.boxsdk.http.connector;

import android.content.Context;

import com.jalnorix.boxsdk.entity.SourceInfo;
import com.jalnorix.boxsdk.entity.SourceInfoJson;
import com.jalnorix.boxsdk.http.BaseConnector;
import com.jalnorix.boxsdk.http.WebRequest2;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class SourceListConnector extends BaseConnector {

	public static final String Filter_Hot = "hot";

	public static final String Filter_New = "new";

	public static final int Team_Resource_New = 1;

	public static final int Team_Resource_Hot = 2;

	public static int pl = 20;
	public final String api_suffix = "&page=%d&pl=%d";
	public String API_Resource = "";

	private SourceInfoJson Json;

	/**
	 * This is a template; the three-argument constructor replaces it with the formatted name, so a
	 * cache_append of hot gives source_hot.xml.
	 */
	private String cachefile = "source_%s.xml";

	private String cachefilePath = "";

	/**
	 * Every getCacheGamePlugins call returns this same list instance, cleared and refilled in
	 * place.
	 */
	public ArrayList<SourceInfo> mInfoList;

	/**
	 * Starts at 1; only SyncNextPage changes it.
	 */
	private int page = 1;

	/**
	 * Leaves API_Resource and cachefilePath empty; only the three-argument constructor fills them.
	 */
	public SourceListConnector(Context context) {
		super(context);

		mInfoList = new ArrayList<SourceInfo>();
	}

	public SourceListConnector(Context context, String api_append, String cache_append) {
		this(context);
		formatApi(api_append);
		cachefile = String.format(cachefile, cache_append);
		cachefilePath = context.getFilesDir().getAbsolutePath() + "/" + cachefile;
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

	public ArrayList<SourceInfo> getCacheGamePlugins() {
		Json = FileUtils.ReadFromJsonFile(cachefilePath, SourceInfoJson.class);

		// When nothing parsed or List is null, the earlier contents of mInfoList are returned
		// unchanged.
		if (Json != null && Json.List != null) {
			mInfoList.clear();
			mInfoList.addAll(Json.List);
		}

		return mInfoList;
	}

	/**
	 * 同步刷新数据
	 */
	public List<SourceInfo> SyncRefresh() {
		try {
			WebRequest2 req = new WebRequest2();
			// Uses the current page, which is 1 until SyncNextPage advances it, so a refresh does
			// not go back to the first page.
			String url = formatApiUrlFormBox(API_Resource, page, pl);
			byte[] buffer = req.SyncGet(url);
			if (buffer == null) {
				return null;
			}
			CommonUtils.log("网络访问", "请求结果：" + new String(buffer));
			Json = FileUtils.ReadFromJsonData(buffer, SourceInfoJson.class);
			// The file is written only after the bytes parse, so this path never saves a response
			// that failed to parse.
			if (Json == null) {
				return null;
			}
			// 保存到文件
			FileUtils.SaveJson(buffer, cachefilePath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return Json.List;
	}

	/**
	 * 
	 * @return 返回下一页数据列表
	 */
	public List<SourceInfo> SyncNextPage() {
		try {
			WebRequest2 req = new WebRequest2();
			// The page is advanced before the request and stepped back on a null or unparseable
			// response or an error, so the same page is retried next time.
			String url = formatApiUrlFormBox(API_Resource, ++page, pl);

			byte[] buffer = req.SyncGet(url);
			if (buffer == null) {
				page--;
				return null;
			}
			CommonUtils.log("网络访问", "请求结果：" + new String(buffer));
			Json = FileUtils.ReadFromJsonData(buffer, SourceInfoJson.class);
			if (Json == null) {
				page--;
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			page--;
			return null;
		}

		return Json.List;
	}
}
