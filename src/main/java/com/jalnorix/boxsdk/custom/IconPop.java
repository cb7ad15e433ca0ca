/*
 * Shows a draggable floating icon in a popup window that fades to the mbox_floating_icon_alpha
 * drawable after two seconds without a touch. initView runs from the base constructor: it sizes
 * the window, loads the last saved position and wires the touch and click listeners. A drag moves
 * the window with update, kept inside the screen and below the status bar. Releasing the icon
 * starts scrollToSlide, which animates on the shared handler, saves the final position and
 * restarts the fade timer. A tap reaches the click listener, which sends MSG_Click_Icon to the
 * handler.
 */
package com.jalnorix.boxsdk.custom;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.jalnorix.boxsdk.manager.MagicBoxManager;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.SharedPreferencesUtils;

public class IconPop extends Ipopup {

	/**
	 * None of these fields has an initializer. initView sets them from inside the base
	 * constructor, and an initializer would run after it and overwrite those values.
	 */
	private int mScreenX;
	private int mScreenY;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mTouchSlop;
	private long delayMillis;
	private int preX, preY;
	private int statusBarHeight;
	private int iconSize;
	private Runnable runnable;
	
	public IconPop(Context context, Handler handler) {
		super(context,handler);
	}

	@Override
	public void initView() {
		iconSize = CommonUtils.Dp2Px(context, 45);
		
		mTouchSlop = ViewConfiguration.getTouchSlop();
		delayMillis = 2000;
		
		statusBarHeight = MagicBoxManager.getInstance().statusBarHeight;
		
		runnable = new Runnable() {
			@Override
			public void run() {
				((ImageView)contentView).setImageResource(CommonUtils.getResIdWithDrawable(context, "mbox_floating_icon_alpha"));
			}
		};
		
		setWidth(iconSize);
		setHeight(iconSize);
		contentView = new ImageView(context);
		((ImageView)contentView).setImageResource(CommonUtils.getResIdWithDrawable(context, "mbox_floating_icon"));
		handler.postDelayed(runnable, delayMillis);
		
		
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		
		mScreenX = SharedPreferencesUtils.getInstance(context).getConfig("mScreenX", 320);
		mScreenY = SharedPreferencesUtils.getInstance(context).getConfig("mScreenY", 320);
		
		contentView.setOnTouchListener(new View.OnTouchListener() {
			private int startX, startY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					startX = (int)event.getRawX();
					startY = (int)event.getRawY();
					preX = startX;
					preY = startY;
					
					handler.removeCallbacks(runnable);
					((ImageView)contentView).setImageResource(CommonUtils.getResIdWithDrawable(context, "mbox_floating_icon"));
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int)event.getRawX() - startX;
					int dy = (int)event.getRawY() - startY;
					// The window moves only once the finger is past the touch slop from the last
					// applied point. Smaller moves leave startX and startY where they are, so they
					// add up until one of them crosses the slop.
					if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop){
						mScreenX += dx;
						mScreenY += dy;
						// Keeps the window on screen. With a 1080 px wide screen and a 135 px
						// icon, X stays within 0..945. Y stays between the status bar height and
						// the screen height minus the icon size.
						if(mScreenX < 0){
							mScreenX = 0;
						}
						if(mScreenX > mScreenWidth - iconSize){
							mScreenX = mScreenWidth - iconSize;
						}
						if(mScreenY < statusBarHeight){
							mScreenY = statusBarHeight;
						}
						if(mScreenY > mScreenHeight - iconSize){
							mScreenY = mScreenHeight - iconSize;
						}
						update(mScreenX, mScreenY, -1, -1);
						startX = (int)event.getRawX();
						startY = (int)event.getRawY();
					}
					break;
				case MotionEvent.ACTION_UP:
					scrollToSlide();
					
					preX = (int)event.getRawX() - preX;
					preY = (int)event.getRawY() - preY;
					// preX and preY now hold the total finger travel since touch down. A drag
					// returns true, which consumes the up event so no click fires. A tap returns
					// false and is reported as a click.
					if (Math.abs(preX) > mTouchSlop || Math.abs(preY) > mTouchSlop) {
						return true;
					}
					break;
				}
				
				return false;
			}
		});
		
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MagicBoxManager.MSG_Click_Icon);
			}
		});
	}
	
	protected void scrollToSlide() {
		//scroll to the nearest side
		if(mScreenX <= (mScreenWidth - iconSize)/2){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Moves 50 px every 10 ms. Starting from X = 120, the steps give 70, 20 and
					// then -30, which is clamped to 0 and ends the slide.
					mScreenX -= 50;
					if(mScreenX > 0){
						handler.postDelayed(this, 10);
					}else{
						mScreenX = 0;
						SharedPreferencesUtils.getInstance(context).setConfig("mScreenX", mScreenX);
						SharedPreferencesUtils.getInstance(context).setConfig("mScreenY", mScreenY);
						handler.postDelayed(runnable, delayMillis);
					}
					update(mScreenX, mScreenY, -1, -1);
				}
			}, 0);
		}else{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScreenX += 50;
					if(mScreenX < mScreenWidth - iconSize){
						handler.postDelayed(this, 10);
					}else{
						mScreenX = mScreenWidth - iconSize;
						SharedPreferencesUtils.getInstance(context).setConfig("mScreenX", mScreenX);
						SharedPreferencesUtils.getInstance(context).setConfig("mScreenY", mScreenY);
						handler.postDelayed(runnable, delayMillis);
					}
					update(mScreenX, mScreenY, -1, -1);
				}
			}, 0);
		}
	}
}
