/*
 * A list adapter that renders gift rows. Each row shows a title, an end date, a remaining-stock
 * bar with a percent label, a game icon and a fixed claim button. getView inflates a row layout
 * only when no recycled view is offered, and it caches a ListViewItem holder in the view's tag.
 * ListViewItem.setData then fills the row from mlist. The list is held by reference, so changes
 * the caller makes show up after notifyDataSetChanged.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.jalnorix.boxsdk.entity.LiBaoListInfo;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LiBaoFloatingAdapter extends BaseAdapter{
	private Context context = null;
	private List<LiBaoListInfo> mlist = new ArrayList<LiBaoListInfo>();
	private LayoutInflater mInflater;
	private int type; 
	public LiBaoFloatingAdapter(Context mContext, List<LiBaoListInfo> mList, int type) {
		this.context = mContext;
		this.mlist = mList;
		mInflater = LayoutInflater.from(context); 
		this.type = type;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setData(List<LiBaoListInfo> data){
		this.mlist = data;
	}
	
	@Override
	public int getCount() {
		return mlist == null ? 0 :mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist == null ? null :mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return mlist == null ? 0 :position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem listViewItem = null;
		// Holder pattern: the findViewById lookups happen once per inflated row, not on every
		// bind.
		if (convertView == null){
			convertView = mInflater.inflate(CommonUtils.getResIdWithLayout(context, "mbox_adapter_floating_libao_item"), null);
			listViewItem = new ListViewItem(context, convertView); 
			convertView.setTag(listViewItem);
		}else{
			listViewItem = (ListViewItem)convertView.getTag();
		}
		listViewItem.setData(position);
		return convertView;
	}

	public void setSelectView(int position) {
		this.notifyDataSetChanged();
	}

	public class ListViewItem {
		private TextView title,itemEndTime,itemProgressBarNum,itemBtn;
		private ImageView itemImage;
		private ProgressBar itemProgressBar;
		private Context context;

		public ListViewItem(Context context, View v) {
			this.context = context;
			title = (TextView) v.findViewById(CommonUtils.getResIdWithId(context, "itemTitle"));
			itemImage = (ImageView) v.findViewById(CommonUtils.getResIdWithId(context, "itemImage"));
			itemEndTime = (TextView) v.findViewById(CommonUtils.getResIdWithId(context, "itemEndTime"));
			itemProgressBar = (ProgressBar) v.findViewById(CommonUtils.getResIdWithId(context, "itemProgressBar"));
			itemProgressBarNum = (TextView) v.findViewById(CommonUtils.getResIdWithId(context, "itemProgressBarNum"));
			itemBtn = (TextView) v.findViewById(CommonUtils.getResIdWithId(context, "itemBtn"));
		}

		@SuppressWarnings("deprecation")
		private void setData(int position) {
			
			LiBaoListInfo info = mlist.get(position);
			if(info.Game != null ){
				// The game name and the title are joined with no separator.
				title.setText(info.Game.Name + info.Title);
			}else {
				title.setText(info.Title);
			}
						
			String endTimeString = info.EndTime;
			if(!StringUtils.isEmpty(endTimeString)){
			// Keeps only the text before the first "T", so a combined date-time string shows just
			// its date part.
			if(endTimeString.contains("T")) {
				endTimeString = endTimeString.substring(0, endTimeString.indexOf("T"));
			}
			}
			itemEndTime.setText(endTimeString);
			
			// The bar's max is the total count and its progress is the count still available.
			itemProgressBar.setMax(info.AllCount);
			itemProgressBar.setProgress(info.AvailableCount);
			// Integer division truncates; for example 37 available of 120 gives 3700/120 = 30%. A
			// total of 0 stays at 0%, which avoids division by zero.
			int percent = 0;
			if (info.AllCount > 0)
				percent = info.AvailableCount * 100 / info.AllCount;
			// The HTML font tag colors only the number and the percent sign.
			String text_html = "剩<font color=\"#19af60\">" + percent + "%</font>";
			itemProgressBarNum.setText(Html.fromHtml(text_html));

            // Both branches set the image because a recycled row could otherwise keep the previous
            // row's icon.
            if(info.Game != null )
                ImageLoader.displayImage(itemImage, info.Game.Icon, CommonUtils.getResIdWithDrawable(context, "mbox_loadimage_default"));
                else
                itemImage.setImageResource(CommonUtils.getResIdWithDrawable(context, "mbox_loadimage_default"));
			itemBtn.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_main_btn_bg"));
			itemBtn.setText("领取");
		}
	}
}
