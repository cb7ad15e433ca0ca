package com.jalnorix.boxsdk.custom;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalnorix.boxsdk.manager.FloatTitleManager;
import com.jalnorix.boxsdk.manager.MagicBoxManager;
import com.jalnorix.boxsdk.ui.UIGameRes;
import com.jalnorix.boxsdk.utils.CommonUtils;

/**
 * Focusable main panel popup; the back key steps back through MagicBoxManager.
 */
public class MainPop extends Ipopup {

	public MainPop(Context context, Handler handler) {
		super(context, handler);
	}
	
	@Override
	public void initView() {
		
		setFocusable(true);
		setOutsideTouchable(true);
		// Replaces the transparent background that Ipopup set.
		setBackgroundDrawable(null);
		
		// Since Android 6 the popup wraps this view in a frame that closes the window on back or on a
		// touch outside; back goes to the key listener first, and touches outside are kept from it.
		// In touch mode nothing takes focus by itself, so the view takes it with the window's.
		contentView = new FrameLayout(context) {
			@Override
			public boolean dispatchKeyEventPreIme(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					return dispatchKeyEvent(event);
				return super.dispatchKeyEventPreIme(event);
			}

			@Override
			public void onWindowFocusChanged(boolean hasWindowFocus) {
				super.onWindowFocusChanged(hasWindowFocus);
				if (hasWindowFocus)
					requestFocus();
			}
		};
		View.inflate(context, CommonUtils.getResIdWithLayout(context, "mbox_float_frame"), (ViewGroup) contentView);
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_DOWN
						&& (event.getX() < 0 || event.getY() < 0 || event.getX() >= v.getWidth() || event.getY() >= v.getHeight());
			}
		});
		LinearLayout container = (LinearLayout)contentView.findViewById(CommonUtils.getResIdWithId(context, "float_mainframe"));
		MagicBoxManager.getInstance().setMiddle(container);
		
		// The title manager is bound to the view and registered before the first changeUI call, so
		// it can see that change.
		FloatTitleManager.getInstance().init(contentView);
		MagicBoxManager.getInstance().addObserver(FloatTitleManager.getInstance());
		MagicBoxManager.getInstance().changeUI(UIGameRes.class, null, true);
		
		// Focus in touch mode lets the view receive key events, which the back handling needs.
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_BACK){
						MagicBoxManager.getInstance().goBack();
					}
				}
				// Every key is consumed, so the popup's own key handling never sees back.
				return true;
			}
		});
	}
}
