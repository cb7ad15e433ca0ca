/*
 * An adapter for a list of Replay comments, built on MyBaseAdapter, which supplies context and
 * lists. Every row is disabled, so the list gives rows no click or selection handling. getView
 * caches a ViewHolder in the row tag and fills it with the author nickname and avatar, the body as
 * plain text and a formatted update time. When votes exist, it also shows the first vote as a
 * rating and a number.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.jalnorix.boxsdk.entity.Replay;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.view.MyRatingBar;

import java.util.List;

public class SourceCommentAdapter extends MyBaseAdapter<Replay>{
	static class ViewHolder {
		ImageView civ_pic;
		TextView tv_nickname;
		TextView tv_content;
		TextView tv_time;
		TextView tv_score;
		MyRatingBar ratingBar;
	}
	
	public SourceCommentAdapter(Context context,List<Replay> list) {
		super(context, list);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
    public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(context,CommonUtils.getResIdWithLayout(context, "mbox_source_comment_item"), null);
			mHolder.tv_nickname = (TextView)convertView.findViewById(CommonUtils.getResIdWithId(context, "tv_nickname"));
			mHolder.tv_content  = (TextView)convertView.findViewById(CommonUtils.getResIdWithId(context, "tv_content"));
			mHolder.tv_time 	= (TextView)convertView.findViewById(CommonUtils.getResIdWithId(context, "tv_time"));
			mHolder.tv_score    = (TextView)convertView.findViewById(CommonUtils.getResIdWithId(context, "tv_score"));
			mHolder.ratingBar   = (MyRatingBar)convertView.findViewById(CommonUtils.getResIdWithId(context, "ratingBar"));
			mHolder.civ_pic     = (ImageView)convertView.findViewById(CommonUtils.getResIdWithId(context, "civ_pic"));
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		Replay replay = lists.get(position);

		mHolder.tv_nickname.setText(replay.Author.Nickname);
        
        ImageLoader.displayImage(mHolder.civ_pic, replay.Author.Avatar, CommonUtils.getResIdWithDrawable(context, "mbox_loadimage_default"));
        
        // The author Id is stored as the tag on the nickname and avatar views, so code holding
        // either view can read the author without the position.
        mHolder.tv_nickname.setTag(replay.Author.Id);
        mHolder.civ_pic.setTag(replay.Author.Id);
		
		// fromHtml parses the markup, and toString drops all styling, keeping only the text.
		mHolder.tv_content.setText(Html.fromHtml(replay.Body).toString());
		mHolder.tv_time.setText(CommonUtils.UnixTime2Str(replay.LastUpdateTimeStamp));
		
		// A null or empty VoteInfo hides both views. The else branch must set VISIBLE again
		// because a recycled row may have been hidden. Only element 0 is used: a first vote of 4
		// sets progress 4 and text "4".
		if(replay.VoteInfo == null || replay.VoteInfo.length == 0){
			mHolder.ratingBar.setVisibility(View.GONE);
			mHolder.tv_score.setVisibility(View.GONE);
		}else {
			mHolder.ratingBar.setVisibility(View.VISIBLE);
			mHolder.tv_score.setVisibility(View.VISIBLE);
			mHolder.ratingBar.setProgress(replay.VoteInfo[0]);
			mHolder.tv_score.setText(replay.VoteInfo[0]+"");
		}
		return convertView;
	}
}
