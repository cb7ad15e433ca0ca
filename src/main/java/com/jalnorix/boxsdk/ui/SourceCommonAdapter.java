/*
 * Binds SourceInfo items to list rows, showing icon, name, category badge, version and star
 * rating. Inflated rows are reused: their child views are looked up once and kept in a ViewHolder
 * stored as the row's tag. The three-argument constructor can hide the download area on every row
 * this adapter binds.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.jalnorix.boxsdk.entity.SourceInfo;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.view.CircleImageView;
import com.jalnorix.boxsdk.view.MyRatingBar;

import java.util.List;

/**
 * 通用资源列表适配器
 * */
public class SourceCommonAdapter extends MyBaseAdapter<SourceInfo> {

	/**
	 * Defaults to showing the download area; only the three-argument constructor changes it.
	 */
	private boolean isShowDown=true;

	public SourceCommonAdapter(Context context, List<SourceInfo> lists) {
		super(context, lists);
		
	}
	public SourceCommonAdapter(Context context, List<SourceInfo> lists,boolean isShow) {
		super(context, lists);
		isShowDown=isShow;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row is inflated and its children looked up once; a recycled row gets the same
		// references back from its tag.
		if(convertView==null){
			mHolder = new ViewHolder();
			convertView=View.inflate(context, CommonUtils.getResIdWithLayout(context, "mbox_adapter_source_common_item"), null);
			mHolder.img_icon=(CircleImageView) convertView.findViewById(CommonUtils.getResIdWithId(context, "img_icon"));
			mHolder.tv_game_name=(TextView) convertView.findViewById(CommonUtils.getResIdWithId(context, "tv_game_name"));
			mHolder.ll_type=(LinearLayout) convertView.findViewById(CommonUtils.getResIdWithId(context, "ll_type"));
			mHolder.tv_source_type=(TextView) convertView.findViewById(CommonUtils.getResIdWithId(context, "tv_source_type"));
			mHolder.tv_version=(TextView) convertView.findViewById(CommonUtils.getResIdWithId(context, "tv_version"));
			mHolder.ratingBar=(MyRatingBar) convertView.findViewById(CommonUtils.getResIdWithId(context, "ratingBar"));
			mHolder.tv_operate=(TextView) convertView.findViewById(CommonUtils.getResIdWithId(context, "tv_download_operate"));
			mHolder.ll_operate=(LinearLayout) convertView.findViewById(CommonUtils.getResIdWithId(context, "ll_download_operate"));
			mHolder.iv_operate=(ImageView) convertView.findViewById(CommonUtils.getResIdWithId(context, "iv_download_operate"));
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The item at this position, read from the list passed to the constructor.
		SourceInfo source=lists.get(position);
		
		ImageLoader.displayImage(mHolder.img_icon, source.icon,CommonUtils.getResIdWithDrawable(context, "mbox_loadimage_default"));
		mHolder.tv_game_name.setText(source.name);
		String type="";
		// Each AppConstants.Type_ value of cat maps to a one-character badge and its background. Any
		// other value leaves the label empty and sets no background.
		switch (source.cat) {
		case AppConstants.Type_Hanhua:
			type=" 汉 ";
			mHolder.tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_han_bg"));
			break;
		case AppConstants.Type_Chajian:
			type=" 辅 ";
			mHolder.tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_cha_bg"));
			break;
		case AppConstants.Type_Pojie:
			type=" 破 ";
			mHolder.tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_po_bg"));
			break;
		case AppConstants.Type_Cundang:
			type=" 存 ";
			mHolder.tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_cun_bg"));
			break;
		case AppConstants.Type_XinYou:
			type=" 新 ";
			mHolder.tv_source_type.setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_ic_home_xin_bg"));
			break;
		default:
			break;
		}
		// Visibility is set in both branches on every bind, so a recycled row never keeps a stale
		// state.
		if(isShowDown){
			mHolder.ll_operate.setVisibility(View.VISIBLE);
		}else{
			mHolder.ll_operate.setVisibility(View.GONE);
		}
		// Set even when cat matched no case, so a recycled row's earlier badge text is replaced
		// with an empty one.
		mHolder.tv_source_type.setText(type);
		// Only a null version falls back to "1.0"; any other string, empty included, is shown as
		// given.
		if(source.version==null){
			mHolder.tv_version.setText(String.format(" 版本：%s", "1.0"));
		}else{
			mHolder.tv_version.setText(String.format(" 版本：%s", source.version));
		}
		// stars is passed straight through as the bar's progress.
		mHolder.ratingBar.setProgress(source.stars);
		
		return convertView;
	}


	/**
	 * Holds the child views of one row so binding skips repeated findViewById calls.
	 */
	static class ViewHolder {  
		  
        CircleImageView img_icon;  //图标
  
        LinearLayout ll_type;
        
        TextView tv_game_name;
        
        TextView tv_source_type;
        
        TextView tv_operate;
        
        LinearLayout ll_operate;
        
        ImageView iv_operate;
        
        TextView tv_version;
        
        MyRatingBar ratingBar;
        

    }  
	
	
}
