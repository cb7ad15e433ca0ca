/*
 * Custom empty-state view: a vertical, centered LinearLayout that inflates its own child layout,
 * finds a tip TextView and an icon ImageView by resource name, and fills the tip from a styled
 * attribute. Callers can then change the message, set visibility and message in one call, or
 * attach one click listener to both the icon and the tip.
 */
package com.jalnorix.boxsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.R;
import com.jalnorix.boxsdk.utils.StringUtils;

/**
 * 缺省页面
 */
public class EmptyDataLayout extends LinearLayout {
	private TypedArray array;
	private TextView tv_tip;
	private ImageView iv_empty_ico;
	
	public EmptyDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, CommonUtils.getResIdWithLayout(context, "mbox_empty_data_layout"), this);
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		
		array=context.obtainStyledAttributes(attrs, R.styleable.mbox_EmptyData);  
		
		// initView must run before drawTip, because drawTip writes into tv_tip. The array is
		// recycled only after drawTip has read it.
		initView();
		drawTip();
		
		array.recycle();
	}
	
	private void drawTip() {
		// Index 0 is the first attribute of the mbox_EmptyData styleable. A null or empty value
		// leaves the inflated layout's text unchanged.
		String tip=array.getString(0);
		if(StringUtils.isNotEmpty(tip))
		{
			tv_tip.setText(tip);
		}
	}

	private void initView() {
		tv_tip=(TextView) findViewById(CommonUtils.getResIdWithId(getContext(), "tv_empty_tip"));
		iv_empty_ico=(ImageView) findViewById(CommonUtils.getResIdWithId(getContext(), "iv_empty_ico"));
	}
	
	public void setMessage(String msg)
	{
		tv_tip.setText(msg);
	}
	
	public void setVisibility(int visibility, String msg)
	{
		setVisibility(visibility);
		setMessage(msg);
	}
	
	public void setIcoOnClickListener(View.OnClickListener clickListener)
	{
		iv_empty_ico.setOnClickListener(clickListener);
		tv_tip.setOnClickListener(clickListener);
	}
}
