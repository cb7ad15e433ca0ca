/*
 * Plain ViewPager subclass with only the layout-inflation constructor; it changes no behaviour.
 */
package com.jalnorix.boxsdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 与PagerSlidingTabStrip配合使用的ViewPager
 */
public class PageStripViewPager extends ViewPager {

	public PageStripViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
