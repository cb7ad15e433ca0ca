/*
 * Shows the detail page of one resource whose id comes from the bundle key "sourceID". init binds
 * the views and the install button, then initData asks SourceDetailConnector for the detail under
 * a cache key built from that id. A value returned by the call is shown at once, and the callback
 * shows the result that arrives later. showSourceDetail can therefore run twice, so it rebuilds
 * its content rather than adding to it. It fills the header through injectDetail, builds the
 * screenshot gallery, loads the HTML description into the WebView and adds the comment tab only
 * once.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.jalnorix.boxsdk.entity.SourceInfo;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.http.connector.SourceDetailConnector;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.StringUtils;
import com.jalnorix.boxsdk.view.MyRatingBar;
import com.jalnorix.boxsdk.view.MyTabPage;

public class UIGameSourceInfo extends BaseUI {
	public SourceInfo source;
	private ImageView img_icon;
	private TextView tvName, tvDownLoadCount;
	private MyRatingBar ratingBar;
	private TextView tv_like_count;
	private TextView tv_dislike_count;
	private RelativeLayout rl_detail;
	private WebView webview;
	private String[] mImages;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mGallery;
	private LayoutInflater mInflater;
	private SourceDetailConnector connector;

	private String cacheName;
	/**
	 * Cache key format; sourceID 42 gives "source_detail_42".
	 */
	private String name = "source_detail_%d";
	private int sourceID;
	private TextView tv_comment_download;
	private int relative_topic_id;
	private TextView tv_source_type;
	private TextView tv_version;
	private MyTabPage tabPage;

	public UIGameSourceInfo(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void init() {
		name = "source_detail_%d";
		mInflater = LayoutInflater.from(context);
		setContentView(CommonUtils.getResIdWithLayout(context, "mbox_ui_game_sourceinfo"));
		ratingBar = (MyRatingBar) findViewById(CommonUtils.getResIdWithId(context, "ratingBar"));
		tvName = (TextView) findViewById(CommonUtils.getResIdWithId(context, "tv_name"));
		tvDownLoadCount = (TextView) findViewById(CommonUtils.getResIdWithId(context, "tv_download_count"));
		tv_like_count = (TextView) findViewById(CommonUtils.getResIdWithId(context, "tv_like_count"));
		tv_dislike_count = (TextView) findViewById(CommonUtils.getResIdWithId(context, "tv_dislike_count"));
		img_icon = (ImageView) findViewById(CommonUtils.getResIdWithId(context, "img_icon"));
		tv_source_type = (TextView) findViewById(CommonUtils.getResIdWithId(context, "tv_source_type"));
		tv_version = (TextView) findViewById(CommonUtils.getResIdWithId(context, "tv_version"));
		rl_detail = (RelativeLayout) findViewById(CommonUtils.getResIdWithId(context, "rl_detail"));
		mHorizontalScrollView = (HorizontalScrollView) findViewById(CommonUtils.getResIdWithId(context,
				"mhsv_horizontalScrollView"));
		webview = (WebView) findViewById(CommonUtils.getResIdWithId(context, "webview"));
		tv_comment_download = (TextView) findViewById(CommonUtils.getResIdWithId(context, "tv_comment_download"));
		// Screenshot items go into this first child because a HorizontalScrollView holds only one
		// direct child.
		mGallery = (LinearLayout) mHorizontalScrollView.getChildAt(0);
		tabPage = (MyTabPage) findViewById(CommonUtils.getResIdWithId(context, "tabpage"));

		connector = new SourceDetailConnector(context);

		// Nothing is downloaded here; the button only shows an install prompt through
		// CommonUtils.tipInatallBoxApk.
		tv_comment_download.setText("下载安装");
		tv_comment_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.tipInatallBoxApk(context, "请先安装超好玩魔盒，在魔盒中进行下载安装。");
			}
		});

		// A missing id falls back to -1, which is still requested, under the key
		// "source_detail_-1".
		sourceID = bundle.getInt("sourceID", -1);
		initData();
	}

	public void initData() {
		cacheName = String.format(name, sourceID);
		source = connector.getSourceDetail(sourceID, cacheName, new ConnectionCallback<SourceInfo>() {

			@Override
			public void result(SourceInfo obj) {
				// Loading is dismissed even on a null result; the detail already shown then stays,
				// and source keeps its earlier value.
				dismissLoading();
				if (obj != null) {
					showSourceDetail(obj);
					source = obj;
				}
			}

		});
		// A non-null return is shown immediately; otherwise the loading indicator covers the wait
		// for the callback.
		if (source != null) {
			showSourceDetail(source);
		} else {
			showLoading();
		}
	}

	private void showSourceDetail(SourceInfo info) {
		rl_detail.setVisibility(View.VISIBLE);
		setRelative_topic_id(info.relative_topic_id);
		// The guard keeps a second call, cached then fresh, from adding a duplicate comment tab;
		// the pager is given this UI, which carries the relative topic id set just above.
		if (tabPage.getPagers().isEmpty())
			tabPage.addTabPage("评论", new SourceCommentPager(tabPage, context, this));
		injectDetail(info);
		mImages = info.images;
		// Cleared first so that a repeated call replaces the screenshots instead of adding a
		// second set; a null or empty array leaves the gallery empty.
		mGallery.removeAllViews();
		if (mImages != null && mImages.length != 0) {
			for (int i = 0; i < mImages.length; i++) {
				View view = mInflater.inflate(
						CommonUtils.getResIdWithLayout(context, "mbox_horizontalscrollview_item"), mGallery, false);
				ImageView img = (ImageView) view.findViewById(CommonUtils.getResIdWithId(context,
						"iv_gallery_item_image"));
				// A tap on a screenshot only shows a toast; no full-size view opens.
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonUtils.toast(context, "请安装超好玩魔盒之后浏览大图");
					}
				});
				ImageLoader.displayImage(img, mImages[i],
						CommonUtils.getResIdWithDrawable(context, "mbox_loadimage_default3"));
				mGallery.addView(view);
			}
		}

		// JavaScript must be on for the script tags in the page below; info.descript goes between
		// them as raw HTML, without escaping.
		webview.getSettings().setJavaScriptEnabled(true);
		// Wraps the description with the statistics scripts
		String cnzz = "<!DOCTYPE html>"
				+ "<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\"><head>" 
				+ "    <meta charset=\"utf-8\" />" 
				+ "    <title></title>" 
				+ "    <style>" 
				+ "body{color:#333;}" 
				+ "</style>" 
				+ "</head>" 
				+ "<body>" 
				+ "    <script>" 
				+ "        var _hmt = _hmt || [];" 
				+ "        (function () {" 
				+ "            var hm = document.createElement(\"script\");" 
				+ "            hm.src = \"//hm.baidu.com/hm.js?YOUR_BAIDU_HM_SITE_ID\";" 
				+ "            var s = document.getElementsByTagName(\"script\")[0];" 
				+ "            s.parentNode.insertBefore(hm, s);" 
				+ "        })();" 
				+ "    </script>"
				+ info.descript
				+ "    <div style=\"display: none;\">" 
				+ "        <script src=\"http://s11.cnzz.com/stat.php?id=YOUR_CNZZ_SITE_ID&web_id=YOUR_CNZZ_SITE_ID\" type=\"text/javascript\"></script>" 
				+ "    </div>" 
				+ "</body></html>";
		
		// info.baseurl is the base against which relative links and images in the description
		// resolve.
		webview.loadDataWithBaseURL(info.baseurl, cnzz, "text/html", "utf-8", null);
	}

	@Override
	public int getID() {
		return AppConstants.FLOAT_BACK;
	}

	public void injectDetail(SourceInfo info) {
		ImageLoader.displayImage(img_icon, info.icon, CommonUtils.getResIdWithDrawable(context, "mbox_loadimage_default"));
		tvName.setText(info.name);
		ratingBar.setProgress(info.stars);
		String filesize = "未知";
		// The literal text "null" counts as an empty size. With 1200 downloads and size "15MB",
		// the label reads "1200次下载 | 15MB"; an empty size shows the unknown label instead.
		if (StringUtils.isNotEmpty(info.filesize) && !info.filesize.equals("null")) {
			filesize = info.filesize;
		}
		setDownLoadCount(String.format("%s次下载 | %s", info.download_count, filesize));
		showVoteInfo(info);
		String type = "";
		// A category matching no case leaves the badge text empty and its background as an earlier
		// call set it.
		switch (info.cat) {
		case AppConstants.Type_Cundang:
			type = " 存 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_cun_bg"));
			break;

		case AppConstants.Type_Hanhua:
			type = " 汉 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_han_bg"));
			break;
		case AppConstants.Type_Pojie:
			type = " 破 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_po_bg"));
			break;
		case AppConstants.Type_Chajian:
			type = " 辅 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_cha_bg"));
			break;
		case AppConstants.Type_XinYou:
			type = " 新 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_xin_bg"));
			break;
		}
		tv_source_type.setText(type);
		// An empty version is shown as "1.0.0".
		if (StringUtils.isEmpty(info.version)) {
			tv_version.setText(String.format(" 版本：%s", "1.0.0"));
		} else {
			tv_version.setText(String.format(" 版本：%s", info.version));
		}
	}

	public void showVoteInfo(SourceInfo info) {
		tv_like_count.setText(info.vote_good_count + "");
		tv_dislike_count.setText(info.vote_bad_count + "");
	}

	public void setDownLoadCount(String downLoadCount) {
		this.tvDownLoadCount.setText(downLoadCount);
	}

	/**
	 * Holds the topic id of the detail last shown; it is zero until showSourceDetail runs.
	 */
	public int getRelative_topic_id() {
		return relative_topic_id;
	}

	public void setRelative_topic_id(int relative_topic_id) {
		this.relative_topic_id = relative_topic_id;
	}

}
