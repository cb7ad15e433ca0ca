/*
 * Host activity that starts the box SDK singleton with the SDK_BOX constant on creation and
 * releases it on destruction, so the SDK lives exactly as long as this activity.
 */
package com.agaming.a2481;

import android.app.Activity;
import android.os.Bundle;

import com.jalnorix.boxsdk.manager.MagicBoxManager;
import com.jalnorix.boxsdk.utils.AppConstants;

/**
 * 游戏的主界面：启动时初始化盒子SDK，销毁时释放
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MagicBoxManager.getInstance().init(this, AppConstants.SDK_BOX);
	}

	@Override
	protected void onDestroy() {
		MagicBoxManager.getInstance().onDestroy();
		super.onDestroy();
	}
}
