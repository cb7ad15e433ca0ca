/*
 * Shows a topic's comments in a list that loads older pages when pulled up from the bottom.
 * initView inflates the layout and installs the pull listener. initData reads the topic id from
 * the shared UIGameSourceInfo and fetches the first page of count comments. It then sets ef, the
 * starting floor for the next request. Each pull appends the next page to mList and lowers ef by
 * count, stopping at zero.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jalnorix.boxsdk.entity.Replay;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.http.connector.SourceDetailConnector;
import com.jalnorix.boxsdk.http.response.CommentListResponse;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.view.EmptyDataLayout;
import com.jalnorix.boxsdk.view.Loading;
import com.jalnorix.boxsdk.view.MyTabPage;
import com.jalnorix.boxsdk.view.PullToRefreshBase;
import com.jalnorix.boxsdk.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SourceCommentPager extends MyTabPage.BasePager{

	private UIGameSourceInfo sourceInfoView;
	private PullToRefreshListView ptrlv;
	private SourceCommentAdapter mAdapter;
	private List<Replay> mList;
	/**
	 * Starting floor sent with the next pull-up request; it is set in initData and lowered by
	 * count after each page.
	 */
	private int ef;
	private int relative_topic_id;
	/**
	 * Becomes true once ef has been clamped to zero; it is read before ef is updated on the
	 * following pull.
	 */
	private boolean isLast;
	private EmptyDataLayout empty_layout;
	private SourceDetailConnector connector;
	private int count;
	
	public SourceCommentPager(MyTabPage myTabPage, Context context,UIGameSourceInfo sourceInfoView) {
		myTabPage.super(context);
		this.sourceInfoView=sourceInfoView;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(CommonUtils.getResIdWithLayout(context, "mbox_source_comment_page"), null);
		ptrlv=(PullToRefreshListView) view.findViewById(CommonUtils.getResIdWithId(context, "ptrlv_comment_list"));
		empty_layout=(EmptyDataLayout) view.findViewById(CommonUtils.getResIdWithId(context, "empty_layout"));
		// Only pulling at the bottom of the list is enabled; initData may later switch this to
		// DISABLED.
		ptrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//上拉加载
		// 设置PullRefreshListView上拉加载时的加载提示  
        ptrlv.getLoadingLayoutProxy().setReleaseLabel("松开加载更多...");  
        ptrlv.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");  
        setListener();
		return view;
	}

	@Override
	public void initData() {
		// Reads the topic id that UIGameSourceInfo.showSourceDetail stores in sourceInfoView, so
		// the detail must be shown first. Also creates connector and mList, which the pull
		// listener uses.
		Loading.showLoading(context);
		// Page size for every request, and also the step by which ef moves down.
		count = 20;
		relative_topic_id=sourceInfoView.getRelative_topic_id();
		connector = new SourceDetailConnector(context);
		// The first page passes Integer.MAX_VALUE as its starting floor, where later pages pass
		// ef.
		connector.getSourceComment(relative_topic_id, Integer.MAX_VALUE, count, new ConnectionCallback<CommentListResponse>() {

			@Override
			public void result(CommentListResponse result) {
				
				Loading.dismissLoading();
				if (result != null && result.List != null && result.List.size() != 0) {
					mList=result.List;
					mAdapter=new SourceCommentAdapter(context, mList);
					ptrlv.setAdapter(mAdapter);
					ptrlv.setVisibility(View.VISIBLE);
					empty_layout.setVisibility(View.GONE);
					//下一页的起始楼层为首条楼层-count
					if(mList.get(mList.size()-1).Floor==0){
						mList.remove(mList.size()-1);
						ptrlv.setMode(PullToRefreshBase.Mode.DISABLED);
					}else{
						if(1==mList.get(mList.size()-1).Floor){
							ptrlv.setMode(PullToRefreshBase.Mode.DISABLED);
						}else{
							ef=mList.get(0).Floor-count;
						}
					}
				}else {
					// A null or empty result still installs an empty list and adapter, and shows
					// the empty message instead.
					mList = new ArrayList<Replay>();
					mAdapter=new SourceCommentAdapter(context, mList);
					ptrlv.setAdapter(mAdapter);
					ptrlv.setMode(PullToRefreshBase.Mode.DISABLED);
					empty_layout.setVisibility(View.VISIBLE);
					empty_layout.setMessage("暂时无评论");
				}
			}
		});
		
	}
	
	private void setListener(){
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				connector.getSourceComment(relative_topic_id, ef, count, new ConnectionCallback<CommentListResponse>() {

					@Override
					public void result(CommentListResponse result) {
						// Called first so the pull indicator closes whether or not data arrived.
						ptrlv.onRefreshComplete();
						// The request is still sent after the last page; only the toast is shown
						// for it.
						if (!isLast) {
							if (result != null && result.List != null && result.List.size() != 0) {
								mList.addAll(result.List);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							CommonUtils.toast(context, "没有更多评论");
						}
						//取下一页内容
						ef=ef-count;
						ef=ef>0?ef:0;
						isLast=ef==0;
					}
				});
				
			}
		});
		
	}

	
}
