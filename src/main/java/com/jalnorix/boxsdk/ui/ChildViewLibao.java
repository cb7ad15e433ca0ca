/*
 * A LinearLayout that shows a paged, pull-to-refresh list of gift entries loaded through
 * LiBaoListConnector2 for the given api. initData requests page 0 once. Pull-down resets to page 0
 * and pull-up requests the current page. Every response goes to MyConnectionCallback, which clears
 * on page 0, appends, advances the page, and calls notifyAdapter to switch between the empty state
 * and the list. Tapping a row opens UILiBaoInfo with the row's Id in the bundle under "libaoId".
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnorix.boxsdk.entity.LiBaoListInfo;
import com.jalnorix.boxsdk.entity.LiBaoListJson;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.http.connector.LiBaoListConnector2;
import com.jalnorix.boxsdk.manager.MagicBoxManager;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.view.EmptyDataLayout;
import com.jalnorix.boxsdk.view.PullToRefreshBase;
import com.jalnorix.boxsdk.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChildViewLibao extends LinearLayout {
	private View view;
	private Context context;
	protected boolean isInit = false;
	private PullToRefreshListView listView;
	private LiBaoListConnector2 libaoCon;
	private List<LiBaoListInfo> liBaoListInfos = new ArrayList<LiBaoListInfo>();
	private LiBaoFloatingAdapter adapter;
	/**
	 * Index of the next page to request; it advances only after a non-empty response.
	 */
	private int page;
	private RelativeLayout layout_bar;
	private EmptyDataLayout layout_empty;
	private String api;
	
	public ChildViewLibao(Context context,String api) {
		super(context);
		this.context = context;
		this.api = api;
		initView();
	}

	private void initView() {
		// Inflating with this as root attaches the layout to this view, so view refers to this
		// layout itself.
		view = View.inflate(context, CommonUtils.getResIdWithLayout(context, "mbox_floating_gift"), this);
		layout_empty = (EmptyDataLayout)view.findViewById(CommonUtils.getResIdWithId(context, "empty_layout"));
		layout_bar = (RelativeLayout)view.findViewById(CommonUtils.getResIdWithId(context, "layout_pro"));
		libaoCon = new LiBaoListConnector2(context,api);
		listView = (PullToRefreshListView) view.findViewById(CommonUtils.getResIdWithId(context, "libao_listview"));
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("libaoId", ((LiBaoListInfo)parent.getItemAtPosition(position)).Id);
				MagicBoxManager.getInstance().changeUI(UILiBaoInfo.class, bundle, true);
			}
		});
		// The adapter holds this same list object, so the callback's in-place clear and addAll
		// become visible on notify.
		adapter = new LiBaoFloatingAdapter(context, liBaoListInfos, 0);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new MyRefresh());
	}

	public void initData() {
		// Only the first call fetches; later calls leave the loaded list alone.
		if (!isInit) {
			isInit = true;
			page = 0;
			libaoCon.getLibaoList(page, new MyConnectionCallback());
		}
	}
	
	private void notifyAdapter(){
		layout_bar.setVisibility(View.GONE);
		if(liBaoListInfos.size() == 0){
			layout_empty.setVisibility(View.VISIBLE,"暂无礼包");
			listView.setVisibility(View.GONE);
		}else{
			layout_empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if(adapter == null){
				adapter = new LiBaoFloatingAdapter(context, liBaoListInfos, 0);
				listView.setAdapter(adapter);
			}else {
				adapter.setData(liBaoListInfos);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public View getView() {
		return view;
	}
	
	/**
	 * A null result or null List only hides the progress bar and completes the refresh. The list is
	 * not updated.
	 */
	class MyConnectionCallback implements ConnectionCallback<LiBaoListJson>{

		@Override
		public void result(LiBaoListJson result) {
			layout_bar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			if (result != null && result.List != null) {
				// Page 0 replaces the list. For example, 10 items at page 0 clears the list, adds
				// 10 and moves page to 1. An empty reply at page 2 toasts "no more", and page
				// stays 2, so the next pull-up asks for page 2 again.
				if (page == 0) {
					liBaoListInfos.clear();
				} else if (page > 0 && result.List.size() == 0) {
					CommonUtils.toast(context, "没有更多数据");
				}
				if(result.List.size() > 0)
					page++;
				liBaoListInfos.addAll(result.List);
				notifyAdapter();
			}
		}
	}
	
	class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The old rows stay visible until the page-0 reply arrives and clears them.
			page = 0;
			libaoCon.getLibaoList(page, new MyConnectionCallback());
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			libaoCon.getLibaoList(page, new MyConnectionCallback());
		}
		
	}
}
