/*
 * Horizontal strip of equal-width text tabs built from a ViewPager's adapter titles. setViewPager
 * takes over the pager's page-change listener and keeps the selected tab in step with the current
 * page. It forwards every event to the listener given to setOnPageChangeListener, which may be set
 * before or after. Tabs are built only once, so if the adapter's count changes, setViewPager must
 * be called again.
 */
package com.jalnorix.boxsdk.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签，点击切换页面，当前页标签选中（颜色见mbox_tab_text）
 */
public class PagerSlidingTabStrip extends LinearLayout {
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegateListener;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already on the pager, so outside listeners must go through
		// the delegate instead.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (delegateListener != null)
					delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			public void onPageSelected(int position) {
				markTab(position);
				if (delegateListener != null)
					delegateListener.onPageSelected(position);
			}

			public void onPageScrollStateChanged(int state) {
				if (delegateListener != null)
					delegateListener.onPageScrollStateChanged(state);
			}
		});
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// The pager must already have an adapter; a null adapter throws here.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(getResources().getColorStateList(
					getResources().getIdentifier("mbox_tab_text", "color", getContext().getPackageName())));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 shares the strip evenly, so three tabs each take a third.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		markTab(pager.getCurrentItem());
	}

	private void markTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}
