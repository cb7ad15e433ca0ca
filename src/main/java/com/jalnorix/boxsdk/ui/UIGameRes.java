/*
 * Builds a tabbed pager of resource and gift pages from the SDK response kept in the static
 * AppConstants.sdkResponse. init inflates the views and either reuses a stored response or fetches
 * one through SDKConnector; a failed fetch shows a refresh button that retries. Once a response
 * exists, initView sets the floating title, builds one page per "res" or "gift" tag and wires the
 * tab strip. A page loads its data through pageSelect when it is selected, and the first page is
 * loaded during setup.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnorix.boxsdk.entity.TagEntity;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.http.connector.SDKConnector;
import com.jalnorix.boxsdk.http.response.SDKResponse;
import com.jalnorix.boxsdk.manager.FloatTitleManager;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.view.PageStripViewPager;
import com.jalnorix.boxsdk.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class UIGameRes extends BaseUI {

	private PageStripViewPager viewPager;
	private PagerSlidingTabStrip indicator;

	private RelativeLayout layout_bar;
	private LinearLayout layout_btn;

	private SDKConnector sdkCon;

	/**
	 * These tag types decide which page class a tag becomes; a tag of any other type gets neither
	 * a page nor a title.
	 */
	private final String TAG_RES = "res";
	private final String TAG_GIFT = "gift";
	
	MyPagerAdapter adapter;

	public UIGameRes(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	public int getID() {
		return AppConstants.FLOAT_SETTING;
	}

	private void findViews() {
		showInMiddle = (LinearLayout) View.inflate(context,
				CommonUtils.getResIdWithLayout(context, "mbox_float_ui_game_resource"),
				null);
		indicator = (PagerSlidingTabStrip) findViewById(CommonUtils.getResIdWithId(
				context, "indicator"));
		viewPager = (PageStripViewPager) findViewById(CommonUtils.getResIdWithId(
				context, "view_pager"));
		layout_bar = (RelativeLayout) findViewById(CommonUtils.getResIdWithId(context,
				"layout_pro"));
		layout_btn = (LinearLayout) findViewById(CommonUtils.getResIdWithId(context,
				"layout_btn"));


		// Retry path after a failed fetch: the progress bar shows again and the request repeats,
		// while the button row stays until initView or showRefreshButton changes it.
		findViewById(CommonUtils.getResIdWithId(context, "btn_refresh"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						layout_bar.setVisibility(View.VISIBLE);
						getData();
					}
				});

		sdkCon = new SDKConnector(context);
	}

	@Override
	protected void init() {
		findViews();
		initData();
	}

	private void initData() {
		// Because the response is static, a UI created after a successful fetch skips the network
		// and builds its pages at once.
		if (AppConstants.sdkResponse == null) {
			getData();
		} else {
			initView();
		}
	}

	private void showRefreshButton() {
		layout_bar.setVisibility(View.GONE);
		layout_btn.setVisibility(View.VISIBLE);
	}

	private void getData() {
		if (sdkCon == null) {
			sdkCon = new SDKConnector(context);
		}

		sdkCon.getSDK(new ConnectionCallback<SDKResponse>() {
			@Override
			public void result(SDKResponse response) {
				// A null response counts as failure and leaves the refresh button showing;
				// otherwise the response is stored for later instances before the pages are built.
				if (response == null) {
					showRefreshButton();
				} else {
					AppConstants.sdkResponse = response;
					initView();
				}
			}
		}, AppConstants.SDK_TYPE);
	}

	private void initView() {
		layout_bar.setVisibility(View.GONE);
		layout_btn.setVisibility(View.GONE);
		// initView reads the static response directly, so it must run only after that field is
		// set.
		FloatTitleManager.getInstance().changeTitle(AppConstants.sdkResponse.title);

		showSlidingView();
		
		// With one page the tab strip is hidden; with zero pages it stays visible.
		if(listViews.size() == 1) {
			indicator.setVisibility(View.GONE);
		}
	}

	private void showSlidingView() {
		initValues();
		adapter = new MyPagerAdapter(listViews);
		viewPager.setAdapter(adapter);
		// Pages load only through pageSelect, so page 0 is loaded here by hand; the check keeps
		// get(0) off an empty list.
		if (!listViews.isEmpty())
			pageSelect(0);
		
		indicator.setViewPager(viewPager);
	}
	
	private List<View> listViews;
	private void initValues() {
		listViews = new ArrayList<View>();

		if (AppConstants.sdkResponse != null) {
			for (TagEntity tag : AppConstants.sdkResponse.tag) {
				if (tag.type.equals(TAG_RES)) {
					listViews.add(new SourceBasePager(context, tag.url,
							tag.name));
				} else if (tag.type.equals(TAG_GIFT)) {
					listViews.add(new ChildViewLibao(context, tag.url));
				}
			}

			// The listener sits on the tab strip, which is handed the pager in showSlidingView;
			// every selection calls the page's initData again.
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int state) {
				}

				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				public void onPageSelected(int position) {
					pageSelect(position);
				}
			});
		}
	}
	
	private void pageSelect(int position) {
		if (listViews.get(position) instanceof SourceBasePager) {
			((SourceBasePager) listViews.get(position)).initData();
		} else if (listViews.get(position) instanceof ChildViewLibao) {
			((ChildViewLibao) listViews.get(position)).initData();
		}
	}

	/**
	 * Serves the prebuilt views directly: each view is its own key, added to the pager when
	 * instantiated and removed when destroyed, yet kept in the list so it can be added again.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;
		public String[] TITLES;
		
		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		/**
		 * Titles come from the same tags, filtered by the same two types in the same order as
		 * initValues, so TITLES[i] matches page i. Tags res "A", other "X", gift "B" give pages
		 * [A, B] and TITLES {"A", "B"}.
		 */
		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
			if(AppConstants.sdkResponse!=null&&AppConstants.sdkResponse.tag!=null){
				TITLES = new String[mListViews.size()];
				
				int i = 0;
				for (TagEntity tag : AppConstants.sdkResponse.tag) {
					if (tag.type.equals(TAG_RES) || tag.type.equals(TAG_GIFT)) {
						TITLES[i] = tag.name;
						i++;
					}
				}
			}else{
				TITLES = new String[0];
			}

		}

		@Override
		public void destroyItem(View view, int position, Object obj) {
			((ViewPager) view).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(mListViews.get(position));
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

	}

	@Override
	protected void setListener() {

	}

}
