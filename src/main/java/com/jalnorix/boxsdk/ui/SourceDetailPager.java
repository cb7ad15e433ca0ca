/*
 * Shows the detail page of one resource. initData builds the cache key "source_detail_<id>" and
 * asks the connector for the detail. A cached SourceInfo it returns is drawn at once; otherwise a
 * loading view is shown until sourceCallback delivers a result. showSourceDetail stores
 * relative_topic_id in the shared UIGameSourceInfo for SourceCommentPager.initData to read, then
 * fills the header, screenshot strip and description. The download button and screenshot taps only
 * point to the separate player app.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jalnorix.boxsdk.view.Loading;
import com.jalnorix.boxsdk.view.MyRatingBar;
import com.jalnorix.boxsdk.view.MyTabPage;

public class SourceDetailPager extends MyTabPage.BasePager {

	private String cacheName;
	/**
	 * Format for the cache key, e.g. sourceID 42 gives "source_detail_42".
	 */
	private String name = "source_detail_%d";

	/**
	 * The detail last shown, either from the cache or from the callback.
	 */
	public SourceInfo source;
	private SourceDetailConnector connector;
	private UIGameSourceInfo sourceInfoView;
	private int sourceID;
	private String[] mImages;
	private ImageView img_icon;
	private TextView tvName;
	private TextView tvDownLoadCount;
	private TextView tv_like_count;
	private TextView tv_dislike_count;
	private MyRatingBar ratingBar;
	private LinearLayout mGallery;
	private HorizontalScrollView mHorizontalScrollView;
	private LayoutInflater mInflater;
	private TextView tv_source_type;
	private TextView tv_version;
	private TextView tv_descript;
	private TextView tv_comment_download;
	private RelativeLayout rl_detail;
	/**
	 * 初始化资源详情视图
	 * */
	public SourceDetailPager(MyTabPage myTabPage, Context context, int sourceID, UIGameSourceInfo sourceInfoView) {
		myTabPage.super(context);
		this.sourceInfoView = sourceInfoView;
		this.sourceID = sourceID;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.mInflater = inflater;
		view = inflater.inflate(CommonUtils.getResIdWithLayout(context, "mbox_source_detail_page"), null);
		rl_detail =(RelativeLayout) view.findViewById(CommonUtils.getResIdWithId(context, "rl_detail"));
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(CommonUtils.getResIdWithId(context, "mhsv_horizontalScrollView"));
		tv_descript = (TextView) view.findViewById(CommonUtils.getResIdWithId(context, "tv_descript"));
		tv_comment_download = (TextView) view.findViewById(CommonUtils.getResIdWithId(context, "tv_comment_download"));
		ratingBar = (MyRatingBar) view.findViewById(CommonUtils.getResIdWithId(context, "ratingBar"));
		tvName = (TextView) view.findViewById(CommonUtils.getResIdWithId(context, "tv_name"));
		tvDownLoadCount = (TextView) view.findViewById(CommonUtils.getResIdWithId(context, "tv_download_count"));
		tv_like_count = (TextView) view.findViewById(CommonUtils.getResIdWithId(context, "tv_like_count"));
		tv_dislike_count = (TextView) view.findViewById(CommonUtils.getResIdWithId(context, "tv_dislike_count"));
		img_icon = (ImageView) view.findViewById(CommonUtils.getResIdWithId(context, "img_icon"));
		tv_source_type = (TextView) view.findViewById(CommonUtils.getResIdWithId(context, "tv_source_type"));
		tv_version = (TextView) view.findViewById(CommonUtils.getResIdWithId(context, "tv_version"));
		// Screenshots are added to the scroll view's first child, which is expected to be a
		// LinearLayout.
		mGallery = (LinearLayout) mHorizontalScrollView.getChildAt(0);
		connector = new SourceDetailConnector(context);
		tv_comment_download.setText("下载安装");
		tv_comment_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// If the player app is installed it is launched by package name; otherwise the
				// user is prompted to install it.
				if(CommonUtils.isInstallPlayer(context)){
					//启动魔盒
					CommonUtils.startAppsByPackageName(context, "com.jalnorix.player");
				}else{
					//提示安装魔盒
					CommonUtils.tipInatallBoxApk(context, "请先安装超好玩魔盒，在魔盒中进行下载安装。");
				}
			}
		});
		return view;
	}

	/**
	 * May run after a cached detail was already drawn and then redraws with the fresh data. A null
	 * result leaves the screen as it was, but the loading view is still dismissed.
	 */
	private ConnectionCallback<SourceInfo> sourceCallback = new ConnectionCallback<SourceInfo>() {

		@Override
		public void result(SourceInfo result) {
			Loading.dismissLoading();
			if (result != null) {
				showSourceDetail(result);
				source = result;
			}
		}
	};

	@Override
	public void initData() {
		cacheName = String.format(name, sourceID);
		// Returns cached data or null and also takes the callback; non-null data is shown now
		// without waiting.
		source = connector.getSourceDetail(sourceID, cacheName, sourceCallback);
		if (source != null) {
			showSourceDetail(source);
		} else {
			Loading.showLoading(context);
		}
	}

	/**
	 * 显示资源详情
	 * */
	private void showSourceDetail(SourceInfo info) {
		rl_detail.setVisibility(View.VISIBLE);
		// 存储主题，为评论页展示使用
		sourceInfoView.setRelative_topic_id(info.relative_topic_id);
		// 详细信息
		injectDetail(info);
		// 资源截图
		mImages = info.images;
		// Cleared first because showSourceDetail can run twice, once for cached data and once for
		// the callback, and would otherwise duplicate the screenshots.
		mGallery.removeAllViews();
		if (mImages != null && mImages.length != 0) {
			for (int i = 0; i < mImages.length; i++) {
				// Inflated against mGallery for its layout params but not attached, since addView
				// attaches it below.
				View view = mInflater.inflate(CommonUtils.getResIdWithLayout(context, "mbox_horizontalscrollview_item"), mGallery, false);

				ImageView img = (ImageView) view.findViewById(CommonUtils.getResIdWithId(context, "iv_gallery_item_image"));
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.toast(context, "请安装超好玩魔盒之后浏览大图");
					}
				});
				ImageLoader.displayImage(img, mImages[i], CommonUtils.getResIdWithDrawable(context, "mbox_loadimage_default3"));
				mGallery.addView(view);
			}

		}
		// 应用介绍
		tv_descript.setText(Html.fromHtml(info.descript));
	}

	public void injectDetail(SourceInfo info) {
		ImageLoader.displayImage(img_icon, info.icon,CommonUtils.getResIdWithDrawable(context, "mbox_loadimage_default"));
		tvName.setText(info.name);
		ratingBar.setProgress(info.stars);
		String filesize="未知";
		// An empty value or the literal string "null" keeps the "未知" label.
		if(StringUtils.isNotEmpty(info.filesize)&& !info.filesize.equals("null")){
			filesize=info.filesize;
		}
		// Example: download_count 1200 and filesize "15MB" give "1200次下载 | 15MB".
		setDownLoadCount(String.format("%s次下载 | %s", info.download_count,filesize));
		showVoteInfo(info);
		String type="";
		// Same category-to-badge mapping as SourceCommonAdapter: unknown cat values give empty
		// text and no background change.
		switch (info.cat) {
		case AppConstants.Type_Hanhua:
			type=" 汉 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_han_bg"));
			break;
		case AppConstants.Type_Chajian:
			type=" 辅 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_cha_bg"));
			break;
		case AppConstants.Type_Pojie:
			type=" 破 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_po_bg"));
			break;
		case AppConstants.Type_Cundang:
			type=" 存 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_cun_bg"));
			break;
		case AppConstants.Type_XinYou:
			type=" 新 ";
			tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_xin_bg"));
			break;
		default:
			break;
		}
		tv_source_type.setText(type);
		// Falls back to "1.0.0" when StringUtils.isEmpty holds, where the list adapter uses "1.0"
		// only for null.
		if(StringUtils.isEmpty(info.version)){
			tv_version.setText(String.format(" 版本：%s", "1.0.0"));
		}else{
			tv_version.setText(String.format(" 版本：%s", info.version));
		}
	}

	public void showVoteInfo(SourceInfo info) {
		// Appending "" passes the vote counts to the TextViews as text.
		tv_like_count.setText(info.vote_good_count + "");
		tv_dislike_count.setText(info.vote_bad_count + "");

	}

	

	public void setDownLoadCount(String downLoadCount) {
		tvDownLoadCount.setText(downLoadCount);
	}

}
