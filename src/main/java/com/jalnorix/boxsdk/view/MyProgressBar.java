/*
 * Custom spinner view that inflates its layout, sets a background from its styled attribute or a
 * default drawable, and rotates itself with an endlessly repeating animation. A Timer fires every
 * 60 seconds and, through a Handler on the constructing thread, clears and restarts the animation.
 * Detaching from the window cancels that timer.
 */
package com.jalnorix.boxsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义等待框
 */
public class MyProgressBar extends LinearLayout {
	private final static int NO_VALUE = -1;
	private TypedArray mArray;
	private Timer timer;
	private Context context;
	
	/**
	 * Period in milliseconds: 60 * 1000 = 60000. It is used as both the first delay and the repeat
	 * interval.
	 */
	private final int zhouqi=60*1000;
	
	public MyProgressBar(Context context, AttributeSet attr) {
		super(context, attr);
		
		inflate(context, CommonUtils.getResIdWithLayout(context, "mbox_myprogressbar"), this);

		mArray = context.obtainStyledAttributes(attr, R.styleable.mbox_MyProgressBar);
		this.context = context;
		
		drawProgressBar();
		
		rotate();
		
		timer=new Timer();
		// The handler runs the restart on the constructor's thread, since the TimerTask itself
		// runs on the Timer's background thread.
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				MyProgressBar.this.clearAnimation();
				rotate();
			};
		};
		
		TimerTask task=new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		
		timer.schedule(task, zhouqi,zhouqi);
		
		mArray.recycle();
	}

	
	private Animation animation;
	private void rotate() {
		animation =
				AnimationUtils.loadAnimation(getContext(), CommonUtils.getResIdWithAnim(context, "mbox_loading_dialog_round"));
		//旋转相关参数自行设置  
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		//开启动画  
		startAnimation(animation);
	}
	
	/**
	 * 设置等待框的背景
	 */
	private void drawProgressBar() {
		// Index 0 is the first attribute of mbox_MyProgressBar. NO_VALUE (-1) is the default, so
		// -1 marks the attribute as absent.
		int background = mArray.getResourceId(0, NO_VALUE);
		
		//background
		if (background != NO_VALUE) {
			//使用属性中指定的背景
			setBackgroundResource(background);
			
		}else{
			//使用默认背景
			setBackgroundResource(CommonUtils.getResIdWithDrawable(context, "mbox_loading_black"));
		}
	}
	
	/**
	 * 脱离窗口时停止定时器
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		//避免这个过程中，发送一次空消息情况的发生
		if(null != timer) {
			timer.cancel();
			timer = null;
		}
	}
	
}//end
