/*
 * Base list adapter that backs item count and lookup with a replaceable list and leaves row views
 * to subclasses; item ids are simply the positions.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类实现getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> lists;

	public MyBaseAdapter(Context context, List<T> lists) {
		this.context = context;
		this.lists = lists;
	}

	public void setLists(List<T> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing. setLists does not refresh the view
		// itself, so callers must notify the adapter afterwards.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
