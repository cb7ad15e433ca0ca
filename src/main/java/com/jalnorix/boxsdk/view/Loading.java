/*
 * Shows one shared loading dialog through static methods, so every caller works on the same
 * dialog, text view, timer and saved context. showLoading creates the dialog lazily, sets its
 * text, and arms a 30-second timeout that dismisses it and shows an error toast. It then applies
 * the back-key rule. dismissLoading clears the dialog, text view and timer together, and its
 * overloads also toast through the context saved by the last showLoading. The dismiss listener set
 * in setLoadingIsOperate sends a user-closed dialog back into the same cleanup.
 */
package com.jalnorix.boxsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.agaming.a2481.R;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载等待框
 */
public class Loading {

	private static TextView tv_msg = null;
	private static MyDialog dialog=null;
	private static Context context;
	private static Timer timer;
	/**
	 * Only the overloads that take errorTxt assign this, and nothing here clears it, so a value
	 * from an earlier call still applies to later timeouts.
	 */
	private static String err_message;
	private final static int overtime=30*1000;//超时30秒
	
	public static void showLoading(Context mContext) {
		showLoading(mContext, "", true);
	}
	
	public static void showLoading(Context mContext, int txtId) {
		showLoading(mContext, mContext.getString(txtId), true);
	}
	
	public static void showLoading(Context mContext, String msg, String errorTxt) {
		err_message=errorTxt;
		showLoading(mContext, msg, true);
	}

	public static void showLoading(Context mContext, String msg) {
		showLoading(mContext, msg, true);
	}
	
	/**
	 * 请谨慎设置isOperate参数是否为false的情况<br>
	 * 如果多线程多处同时调用，并 isOperate = false <br>
	 * 此时A线程调用dismiss，会dismiss所有线程设置的loading
	 * @param mContext
	 * @param isOperate 是否可操作解禁（按返回键解禁）
	 */
	public static void showLoading(Context mContext, boolean isOperate) {
		showLoading(mContext, "", isOperate);
	}
	
	public static void showLoading(Context mContext, int txtId, boolean isOperate) {
		showLoading(mContext, mContext.getString(txtId), isOperate);
	}
	
	public static void showLoading(Context mContext, String msg, String errorTxt, boolean isOperate) {
		err_message=errorTxt;
		showLoading(mContext, msg, isOperate);
	}
	
	/**
	 * 请谨慎设置isOperate参数是否为false的情况<br>
	 * 如果多线程多处同时调用，并 isOperate = false <br>
	 * 此时A线程调用dismissLoading()，会dismiss所有线程设置的loading
	 * @param mContext
	 * @param msg
	 * @param isOperate 是否可操作（是否可以按后退键解禁）
	 */
	public static void showLoading(Context mContext, String msg, boolean isOperate) {
		//保存上下文，供dismissLoading后的提示使用
		context = mContext;
		try {
			if (dialog == null) {
				// Constructing MyDialog also assigns tv_msg, which the next lines need. When a
				// dialog is reused, the old timer is cancelled so the timeout restarts with a full
				// 30 seconds.
				dialog = new MyDialog(mContext);
			}else{ // 已有loading时取消旧的超时timer
				if(timer != null){
					timer.cancel();
					timer=null;
				}
			}
			if (!StringUtils.isEmpty(msg)) {
				tv_msg.setText(msg);
			} else {
				tv_msg.setText(mContext.getString(CommonUtils.getResIdWithString(mContext, "mbox_later")));
			}
			//超时自动dismissLoading
			Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					dismissLoading();
					CommonUtils.toast(mContext, StringUtils.isEmpty(err_message) ? "操作超时" : err_message);
				};
			};
			// 避免timer被多次初始化
			if(timer == null){
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Skips the timeout if dismissLoading already cleared the dialog before
						// the 30 seconds ran out.
						if(dialog!=null){
							handler.sendEmptyMessage(0);
						}
					}
				}, overtime);
			}
			dialog.show();
			//设置此loading是否可点击后退
			setLoadingIsOperate(isOperate);
		} catch (Exception e) {
			// 显示失败（如上下文已销毁）时丢弃旧对话框，下次重建
			dismissLoading();
		}
	}
	
	/**
	 * loading框设置完之后修改文字
	 * @param message
	 */
	public static void setMessage(String message){
		if(null != tv_msg) {
			tv_msg.setText(message);
		}
	}
	
	public static void dismissLoading() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
		// The fields are reset even when dismiss throws, so the next showLoading builds a fresh
		// dialog and text view.
		dialog = null;
		tv_msg = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public static void dismissLoading(String msg){
		dismissLoading();
		// The saved context is cleared after one toast, so a second call shows nothing until
		// showLoading saves a context again.
		if(context != null){
			CommonUtils.toast(context, msg);
			context = null;
		}
	}
	
	public static void dismissLoading(int id){
		dismissLoading();
		if(context!=null){
			CommonUtils.toast(context, context.getString(id));
			context=null;
		}
	}
	
	/**
	 * 设置loading是否可操作做解禁
	 */
	public static void setLoadingIsOperate(boolean isOperate){
		if(dialog != null && dialog.isShowing() ){
			dialog.setBackKeyDownIsDismiss(isOperate);
			
			//对话框关闭时同步清理状态（关闭的是当前对话框时）
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The parameter shadows the static field, so this compares it against the
					// current Loading.dialog. Closing an older dialog therefore does not clear a
					// newer one.
					if (dialog == Loading.dialog)
						dismissLoading();
				}
				
			});
		}
	}
	
	
	static class MyDialog extends Dialog{
		private boolean isDismiss=true;
		private LayoutInflater inflater;
		private View view;
		private WindowManager.LayoutParams lp;

		/**
		 * Writes the outer static tv_msg, which ties the text view to whichever dialog was built
		 * last.
		 */
		public MyDialog(Context context) {
			super(context, R.style.mbox_Dialog);
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(CommonUtils.getResIdWithLayout(context, "mbox_loading_dialog"), null);
			tv_msg = (TextView) view.findViewById(CommonUtils.getResIdWithId(context, "loading_tv_msg"));
			
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(view);
			setOutIsClick();
		}
		
		/**
		 * 设置点击外部是否关闭，并调整窗口居中、无背景变暗
		 * @return
		 */
		public MyDialog setOutIsClick() {
			try {
				// isDismiss controls both touch-outside cancelling here and back-key handling in
				// dispatchKeyEvent.
				this.setCanceledOnTouchOutside(isDismiss);
				lp = getWindow().getAttributes();
				lp.gravity = Gravity.CENTER;
				// 背景不变暗
				lp.dimAmount = 0;
				lp.alpha = 1f; // 全显示
				getWindow().setAttributes(lp);
			} catch (Exception e) {
			}
			return this;
		}
		
		/**
		 * 设置点击取消是否可以disMiss
		 * @param isDismiss
		 * @return
		 */
		public MyDialog setBackKeyDownIsDismiss(boolean isDismiss) {
			this.isDismiss = isDismiss;
			setOutIsClick();
			return this;
		}
		
		@Override  
		public boolean dispatchKeyEvent(KeyEvent event) {
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
					&& (event.getAction() == KeyEvent.ACTION_DOWN ) ) {
				// When isDismiss is false the back press is consumed, so the dialog stays open
				// until dismissLoading or the timeout closes it.
				if(!isDismiss){
					return true;
				}else{
					return super.dispatchKeyEvent(event);
				}
			}else{
				return super.dispatchKeyEvent(event);
			}
		}
	}
}
