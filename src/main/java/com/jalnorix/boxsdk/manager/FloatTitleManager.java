/*
 * Lazily created singleton that drives the floating panel's title bar: a title text and back,
 * setting and close buttons. init(Context) must run before init(View), because every view lookup
 * resolves its resource id through the stored context. init(View) finds the views, shows the
 * application name and attaches click handlers that all delegate to MagicBoxManager. As an
 * Observer, update receives a screen id and switches between the home layout, with the setting
 * button shown, and the inner layout, with the back button shown.
 */
package com.jalnorix.boxsdk.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.boxsdk.ui.UIAbout;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 标题界面的单例管理器
 * 
 */
public class FloatTitleManager implements Observer {
	public static FloatTitleManager instance = null;
	private TextView title;
	private Context context;
	private ImageView float_back, float_close, float_setting;

	private FloatTitleManager() {
	};

	public static FloatTitleManager getInstance() {
		if (instance == null) {
			instance = new FloatTitleManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Needs the context from init(Context); without it the resource id lookups run against a null
	 * context.
	 */
	public void init(final View v) {
		title = (TextView) v.findViewById(CommonUtils.getResIdWithId(context,
				"float_title"));
		title.setText(MagicBoxManager.getInstance().getApplicationName());
		float_back = (ImageView) v.findViewById(CommonUtils.getResIdWithId(
				context, "float_back"));
		float_setting = (ImageView) v.findViewById(CommonUtils.getResIdWithId(
				context, "float_setting"));
		float_close = (ImageView) v.findViewById(CommonUtils.getResIdWithId(
				context, "float_close"));
		setListner();
	}

	private void setListner() {
		// 返回
		float_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MagicBoxManager.getInstance().goBack();
			}
		});
		// 设置
		float_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MagicBoxManager.getInstance().changeUI(UIAbout.class);
			}
		});
		// 关闭
		float_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the message that makes MagicBoxManager show the icon popup again and
				// dismiss the main popup.
				MagicBoxManager.getInstance().getHandler()
						.sendEmptyMessage(MagicBoxManager.MSG_change_show_floaticon);
			}
		});
	}

	/**
	 * true hides back and shows setting; false does the reverse, so exactly one of the two buttons
	 * is visible.
	 */
	public void showHomeTitle(boolean isHomePage) {
		float_back.setVisibility(isHomePage ? View.GONE : View.VISIBLE);
		float_setting.setVisibility(isHomePage ? View.VISIBLE : View.GONE);
	}

	public void changeTitle(String title) {
		this.title.setText(title);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			// data is the screen id passed by MagicBoxManager.changeTitle; parsing its string form
			// means a non-numeric value throws NumberFormatException.
			int id = Integer.parseInt(data.toString());
			switch (id) {
			case AppConstants.FLOAT_SETTING:
				showHomeTitle(true);
				break;
			case AppConstants.FLOAT_BACK:
				showHomeTitle(false);
				break;
			// Any other id leaves both buttons as they are.
			default:
				break;
			}
		}
	}
}
