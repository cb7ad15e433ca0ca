/*
 * A BaseUI screen that only shows the about layout and reports AppConstants.FLOAT_BACK as its ID.
 */
package com.jalnorix.boxsdk.ui;

import android.content.Context;
import android.os.Bundle;

import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;

/**
 * 关于页面
 */
public class UIAbout extends BaseUI{

	public UIAbout(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void init() {
		setContentView(CommonUtils.getResIdWithLayout(context, "mbox_ui_about"));
	}

	@Override
	public int getID() {
		return AppConstants.FLOAT_BACK;
	}

}
