/*
 * Base class for the SDK's popups. The constructor sets wrap-content size and a transparent
 * background, then calls initView, which must assign contentView, and finally installs that view
 * as the window content.
 */
package com.jalnorix.boxsdk.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class Ipopup extends PopupWindow {

	protected Context context;
	protected View contentView;
	protected Handler handler;
	
	public Ipopup(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		initView();
		
		setContentView(contentView);
	}

	public abstract void initView();
}
