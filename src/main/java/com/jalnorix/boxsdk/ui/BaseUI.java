/*
 * Abstract base for a panel shown in the middle of a host view. The constructor stores the context
 * and bundle and reports a stats hit named after the concrete class. It then inflates a shared
 * loading overlay and calls init() and setListener(), in that order. showInMiddle is set only by
 * setContentView, so that must run before findViewById, getChild, showLoading or dismissLoading.
 * getChild sizes that root and the overlay by screen orientation, and only does so while the root
 * has no layout params yet.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnorix.boxsdk.utils.CommonUtils;

public abstract class BaseUI implements View.OnClickListener {

	protected ViewGroup   showInMiddle;
	protected Context     context;
	protected Bundle	  bundle;
	private View loadingView;

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

    protected LayoutInflater inflater;

    public BaseUI(Context ctx,Bundle bundle) {
		context = ctx;
		this.bundle=bundle;
		inflater=LayoutInflater.from(context);
		// getSimpleName is the runtime subclass name, so each concrete panel reports under its own
		// path.
		CommonUtils.cnzzStatistics(context, "http://stats.example/api/sdk/" + this.getClass().getSimpleName());
		
		loadingView = inflater.inflate(CommonUtils.getResIdWithLayout(context, "mbox_my_loading"), null);
		// Tapping the overlay removes it, so the user can clear a stuck loading state by hand.
		loadingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissLoading();
				
			}
		});
		// init() runs inside this constructor, before any subclass field initializers have run, so
		// subclass fields set in their declarations are still default values here.
		init();
        setListener();
	}
	
    protected void setListener(){
        
    }
	protected abstract void init();

	public abstract int getID();
	
	public View getChild() {
		// Sizing happens only once; later calls return the root unchanged.
		if (showInMiddle.getLayoutParams() == null) {
			Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息  
			int orientation = mConfiguration.orientation;	//获取屏幕方向  
			LinearLayout.LayoutParams params = null;
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Landscape gives 380dp wide by 75% of screen height, for example 1080 px tall gives
			// 810 px.
			if(orientation == Configuration.ORIENTATION_LANDSCAPE ){						//横屏   
				params = new LinearLayout.LayoutParams(
						CommonUtils.Dp2Px(context, 380),  (int)(metrics.heightPixels*.75));
			}else if(orientation == Configuration.ORIENTATION_PORTRAIT){	//竖屏   
				params = new LinearLayout.LayoutParams(
						(int)(metrics.widthPixels * .95),CommonUtils.Dp2Px(context, 320));
			}
			showInMiddle.setLayoutParams(params);
			// The overlay gets the same params so it covers the same area as the panel.
			loadingView.setLayoutParams(params);
		}
		return showInMiddle;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	protected void setContentView(int layoutID){
		showInMiddle = (LinearLayout)View.inflate(context, layoutID, null);
	}
	
	protected View findViewById(int viewID){
		return showInMiddle.findViewById(viewID);
	}
	
	/**
	 * The overlay is inserted as the first child. A view can have only one parent, so calling this
	 * twice without dismissLoading throws.
	 */
	protected void showLoading(){
		showInMiddle.addView(loadingView, 0);
	}
	
	protected void dismissLoading(){
		showInMiddle.removeView(loadingView);
	}
	
	public void onResume(){}
	
	public void onPause(){}
}
