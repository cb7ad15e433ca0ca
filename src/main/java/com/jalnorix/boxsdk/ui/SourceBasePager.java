/*
 * A LinearLayout showing one pull-to-refresh list of SourceInfo items from a SourceListConnector.
 * initData runs once: it shows a loading indicator, fills the list from the connector's cache,
 * then refreshes in the background. The refreshed result replaces the cached list only when the
 * ids differ. Pulling from the end loads the next page and appends it, and tapping a row opens
 * details by id. All background work goes through MyAsyncTask.executeProxy.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnorix.boxsdk.entity.SourceInfo;
import com.jalnorix.boxsdk.http.connector.SourceListConnector;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.view.Loading;
import com.jalnorix.boxsdk.view.PullToRefreshBase;
import com.jalnorix.boxsdk.view.PullToRefreshListView;

import java.util.List;

public class SourceBasePager extends LinearLayout {
	private Context context;
	private PullToRefreshListView ptrlv_new;
	private boolean isInit = false;
	private View view;
	private SourceCommonAdapter mNewAdapter;
	private List<SourceInfo> mListNew;
	private SourceListConnector connectorNew;

	public SourceBasePager(Context context, String api, String cache_append) {
		super(context);
		this.context = context;
		setFocusable(true);
		connectorNew = new SourceListConnector(context, api, cache_append);
		initView();
	}

	public void initView() {
		view = View.inflate(context, CommonUtils.getResIdWithLayout(context, "mbox_source_common_page"), this);
		ptrlv_new = (PullToRefreshListView) view.findViewById(CommonUtils.getResIdWithId(context, "ptrlv_common_new"));
		// The labels describe loading more, matching the pull-from-end mode set after refresh.
		initRefreshListView(ptrlv_new);
		setListener();
	}

	public void initData() {
		if (!isInit) {
			isInit = true;
			// If the cache has items, the indicator is dismissed at once. Otherwise it stays until
			// the background refresh finishes.
			Loading.showLoading(context, true);
			mListNew = connectorNew.getCacheGamePlugins();
			if (mListNew.size() > 0) {
				Loading.dismissLoading();
			}
			// The adapter gets mListNew itself, so SyncRefresh can mutate that list in place and
			// just notify.
			mNewAdapter = new SourceCommonAdapter(context, mListNew);
			ptrlv_new.setAdapter(mNewAdapter);
			refreshPlugin(connectorNew);
		}
	}

	private void initRefreshListView(final PullToRefreshListView... ptrlvs) {
		for (PullToRefreshListView ptrlv : ptrlvs) {
			ptrlv.getLoadingLayoutProxy().setReleaseLabel("松开加载更多...");
			ptrlv.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");
			ptrlv.getRefreshableView().setDivider(null);
			ptrlv.getRefreshableView().setDividerHeight(0);
		}
	}

	private void refreshPlugin(final SourceListConnector connector) {
		new MyAsyncTask<Void>() {

			@Override
			protected List<SourceInfo> doInBackground(Void... params) {
				return connector.SyncRefresh();
			}

			protected void onPostExecute(List<SourceInfo> result) {
				Loading.dismissLoading();
				if (result != null) {
					// Pull-up loading is enabled only when the result has at least
					// SourceListConnector.pl items; otherwise the mode set by the layout stays.
					if (result.size() >= SourceListConnector.pl) {
						ptrlv_new.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					SyncRefresh(result, mListNew, mNewAdapter);
				}
			}
		}.executeProxy();
	}

	/**
	 * Counts every pair of new and old items with equal id. For example, old ids 1,2,3 and new ids
	 * 1,2,4 give 2 matches, not 3, so the list is replaced. The same ids in another order count 3
	 * and leave the list, and any other field changes, untouched.
	 */
	private void SyncRefresh(List<SourceInfo> result, List<SourceInfo> mList, SourceCommonAdapter mAdapter) {
		if (result.size() == mList.size()) {
			int i = 0;
			for (SourceInfo newSource : result) {
				for (SourceInfo oldSource : mList) {
					if (newSource.id == oldSource.id) {
						i += 1;
					}
				}
			}
			if (i != result.size()) {
				mList.clear();
				mList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			mList.clear();
			mList.addAll(result);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setListener() {
		ptrlv_new.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoadMore(connectorNew);
			}
		});

		ptrlv_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions include header views, such as the pull-to-refresh header, so
				// they are subtracted to index mListNew.
				position -= ptrlv_new.getRefreshableView().getHeaderViewsCount();
				CommonUtils.gotoDetails(mListNew.get(position).id);
			}
		});
	}

	public void onLoadMore(final SourceListConnector connector) {
		new MyAsyncTask<Void>() {
			@Override
			protected List<SourceInfo> doInBackground(Void... params) {
				return connector.SyncNextPage();
			}

			protected void onPostExecute(List<SourceInfo> result) {
				// Ends the pull animation first, so it stops even when the result is null.
				ptrlv_new.onRefreshComplete();
				if (result != null) {
					if (result.size() > 0) {
						mListNew.addAll(result);
						mNewAdapter.setLists(mListNew);
						mNewAdapter.notifyDataSetChanged();
					} else if (result.size() == 0)
						CommonUtils.toast(context, "没有更多资源");
				}
			}
		}.executeProxy();
	}

	/**
	 * When there is no network, the task is never started and null is returned, and onPostExecute
	 * gets null at once, so the loading dismissal and onRefreshComplete still happen.
	 */
	protected abstract class MyAsyncTask<Params> extends AsyncTask<Params, Void, List<SourceInfo>> {

		/**
		 * execute must be called on the UI thread. When offline, onPostExecute runs synchronously
		 * on the calling thread instead.
		 */
		public final AsyncTask<Params, Void, List<SourceInfo>> executeProxy(Params... params) {
			if (CommonUtils.isNetworkConnected(context)) {
				return super.execute(params);
			}
			onPostExecute(null);
			return null;
		}
	}

}
