/*
 * Shows one gift package whose id comes from the bundle key "libaoId". init sets the layout, binds
 * the views, then getData asks LiBaoInfoConnector for the package. A non-null return is shown at
 * once, and the callback later fills the views with its result or shows a toast on failure.
 * setViewData fills the icon, title, remaining-share bar and points line, then reveals the content
 * layout. The footer button only shows an install prompt.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.jalnorix.boxsdk.entity.LiBaoInfo;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.http.connector.LiBaoInfoConnector;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;

public class UILiBaoInfo extends BaseUI {
	private LiBaoInfoConnector libaoConnector;
	private int libaoId;

	private LinearLayout layout_libaoinfo;
	private ProgressBar progressBar_libaoinfo;
	private TextView progressBarNum_libaoinfo, text_libaoinfo_name, text_libaoinfo_info, text_libaoinfo_jifen,
			text_libaoinfo_needbindphone;
	private ImageView img_libaoinfo_icon;
	private Button btn_libao_foot;
	private LiBaoInfo liBaoInfo;

	public UILiBaoInfo(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	public int getID() {
		return AppConstants.FLOAT_BACK;
	}

	@Override
	protected void init() {
		setContentView(CommonUtils.getResIdWithLayout(context, "mbox_ui_libao_info"));
		libaoConnector = new LiBaoInfoConnector(context);
		// -1 stands in when the bundle lacks the key, and it is still passed to the connector.
		libaoId = bundle.getInt("libaoId", -1);
		InitView();
		getData();
	}

	private void InitView() {
		layout_libaoinfo = (LinearLayout) findViewById(CommonUtils.getResIdWithId(context, "layout_libaoinfo"));
		progressBar_libaoinfo = (ProgressBar) findViewById(CommonUtils.getResIdWithId(context,
				"ProgressBar_libaoinfo"));
		progressBarNum_libaoinfo = (TextView) findViewById(CommonUtils.getResIdWithId(context,
				"ProgressBarNum_libaoinfo"));
		img_libaoinfo_icon = (ImageView) findViewById(CommonUtils.getResIdWithId(context, "img_libaoinfo_icon"));
		text_libaoinfo_name = (TextView) findViewById(CommonUtils.getResIdWithId(context, "text_libaoinfo_name"));
		text_libaoinfo_info = (TextView) findViewById(CommonUtils.getResIdWithId(context, "text_libaoinfo_info"));
		text_libaoinfo_jifen = (TextView) findViewById(CommonUtils.getResIdWithId(context, "text_libaoinfo_jifen"));
		text_libaoinfo_needbindphone = (TextView) findViewById(CommonUtils.getResIdWithId(context,
				"text_libaoinfo_needbindphone"));
		btn_libao_foot = (Button) findViewById(CommonUtils.getResIdWithId(context, "btn_libao_foot"));
	}

	private void getData() {
		// Both the returned value and the callback result feed setViewData, so the views may be
		// filled twice.
		liBaoInfo = libaoConnector.getLiBaoInfo(libaoId, new ConnectionCallback<LiBaoInfo>() {
			@Override
			public void result(LiBaoInfo obj) {
				// The field is overwritten even with null, so a failed callback discards an
				// earlier value while the views keep showing it.
				dismissLoading();
				liBaoInfo = obj;
				if (liBaoInfo != null) {
					setViewData(liBaoInfo);
				} else {
					CommonUtils.toast(context, "获取礼包详情失败，请检查网络");
				}
			}
		});
		if (liBaoInfo == null) {
			showLoading();
		} else {
			setViewData(liBaoInfo);
		}
	}

	private void setViewData(LiBaoInfo libaoInfo) {
		ImageLoader.getInstance().displayImage(liBaoInfo.Game.Icon, img_libaoinfo_icon,
				CommonUtils.getResIdWithDrawable(context, "mbox_loadimage_default"));
		text_libaoinfo_name.setText(liBaoInfo.Game.Name + liBaoInfo.Title);
		text_libaoinfo_info.setText(liBaoInfo.Details);
		// Max is the total and progress the available count, so the bar shows the share not yet
		// claimed.
		progressBar_libaoinfo.setMax(liBaoInfo.AllCount);
		progressBar_libaoinfo.setProgress(liBaoInfo.AvailableCount);
		int percent = 0;
		// Integer percentage of what remains, guarded against a zero total: 50 of 200 gives 25, 1
		// of 3 gives 33 after truncation, and a total of 0 gives 0.
		if(liBaoInfo.AllCount>0){
			percent = liBaoInfo.AvailableCount*100/liBaoInfo.AllCount;
		}
		String text_html = "剩<font color=\"#19af60\">" + percent + "%</font>";
		progressBarNum_libaoinfo.setText(Html.fromHtml(text_html));

		// Made visible again first because this method can run twice, and status 4 hides the line
		// with INVISIBLE, which keeps its space in the layout.
		text_libaoinfo_jifen.setVisibility(View.VISIBLE);
		if (liBaoInfo.StatusCode == 4) {
			text_libaoinfo_jifen.setVisibility(View.INVISIBLE);
		} else {
			text_libaoinfo_jifen.setText(Html.fromHtml("领取资格：<font color=\"#19af60\">" + liBaoInfo.PointNeeded
					+ "积分</font>"));
		}

		text_libaoinfo_needbindphone.setText("安装魔盒领取该礼包");
		setfootBtn(liBaoInfo);

		// The content layout appears only after every field above is filled.
		layout_libaoinfo.setVisibility(View.VISIBLE);
	}

	private void setfootBtn(LiBaoInfo libaoInfo) {
		// Every package gets the same install-prompt button, whatever its status.
		btn_libao_foot.setVisibility(View.VISIBLE);

		btn_libao_foot.setText("安装魔盒领取");
		btn_libao_foot.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_main_btn_bg"));

		btn_libao_foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.tipInatallBoxApk(context, "请先安装超好玩魔盒，在魔盒中领取该礼包。");
			}
		});
	}
}
