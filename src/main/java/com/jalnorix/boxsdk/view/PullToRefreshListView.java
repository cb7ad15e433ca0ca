/*
 * ListView version of the refresh container. It creates a plain ListView and forwards the adapter
 * and the item click listener to it.
 */
package com.jalnorix.boxsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉/上拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = refreshableView.getChildAt(0);
		// The list is ready at the start when it has no rows, or when its first row is fully
		// visible at the top padding.
		return first == null
				|| (refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int count = refreshableView.getChildCount();
		View last = refreshableView.getChildAt(count - 1);
		// With no children, getChildAt(-1) returns null, so an empty list is ready at both ends.
		// Otherwise the last adapter item must be shown with its bottom inside the bottom padding.
		return last == null || (refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
				&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom());
	}
}
