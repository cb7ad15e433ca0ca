/*
 * Lazily created singleton that hosts the floating panel inside an Activity. init(Activity, int)
 * stores the activity, loads SDK data and schedules a task that shows an IconPop once the window
 * has focus, unless CommonUtils.isInstallPlayer reports true. The handler's two messages switch
 * between the icon popup and a MainPop. Screens are BaseUI subclasses that are built by
 * reflection, cached by class name in UICACHE and swapped into the container given to setMiddle.
 * HISTORY acts as a back stack whose front is the current screen, and every switch notifies
 * observers with the new screen's id.
 */
package com.jalnorix.boxsdk.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fedorvlasov.lazylist.ImageLoader;
import com.jalnorix.boxsdk.custom.IconPop;
import com.jalnorix.boxsdk.custom.Ipopup;
import com.jalnorix.boxsdk.custom.MainPop;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.http.connector.SDKConnector;
import com.jalnorix.boxsdk.http.response.SDKResponse;
import com.jalnorix.boxsdk.receiver.BroadcastReceiverCallback;
import com.jalnorix.boxsdk.ui.BaseUI;
import com.jalnorix.boxsdk.ui.UIGameRes;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.InitUtils;
import com.jalnorix.boxsdk.utils.ReceiverUtils;
import com.jalnorix.boxsdk.utils.SharedPreferencesUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;

/**
 * 主管理器的单例类
 * 
 * 
 */
public class MagicBoxManager extends Observable {
	private static MagicBoxManager mMagicBoxManager = null;

	private MagicBoxManager() {
	}

	public static MagicBoxManager getInstance() {
		if (mMagicBoxManager == null) {
			mMagicBoxManager = new MagicBoxManager();
		}
		return mMagicBoxManager;
	}
	/**
	 * The Activity from init; it supplies resources, preferences, popups and the receiver
	 * registration.
	 */
	private Activity context;
	private LinearLayout container;
	/**
	 * Anchor for both popups and source of the status bar measurement.
	 */
	private View mDecorView;
	/**
	 * mainPop is built on the first MSG_Click_Icon and reused afterwards; iconPop is rebuilt each
	 * time the show-icon task succeeds.
	 */
	private Ipopup mainPop, iconPop;

	private BroadcastReceiver receiver;

	/**
	 * Must be called before changeUI or goBack, which both clear and refill this container.
	 */
	public void setMiddle(LinearLayout container) {
		this.container = container;
	}

	public Handler getHandler() {
		return handler;
	}

	/** 状态栏的高度 */
	public int statusBarHeight;
	/** handler的消息 */
	/** 点击icon消息 */
	public final static int MSG_Click_Icon = 0;
	/** 切换播放器状态的消息 */
	public final static int MSG_change_show_floaticon = 1;
	/** 主handler */
	private Handler handler = new Handler() {
		// MSG_Click_Icon hides the icon and shows the main popup; MSG_change_show_floaticon does
		// the reverse.
		public void handleMessage(Message msg) {
			if (msg == null)
				return;
			switch (msg.what) {
			case MSG_Click_Icon:
				iconPop.dismiss();
				if (null == mainPop) {
					mainPop = new MainPop(context, handler);
				}
				showPop(mainPop);
				break;
			case MSG_change_show_floaticon:
				showPop(iconPop);
				mainPop.dismiss();
				break;
			}
		}
	};

	/** 显示图标的任务，窗口未获得焦点时延迟重试 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!CommonUtils.isInstallPlayer(context)) {
				// While the window lacks focus the task reposts itself every 500 ms rather than
				// showing a popup yet.
				if (!context.hasWindowFocus()) {
					handler.postDelayed(this, 500);
				} else {
					iconPop = new IconPop(context, handler);
					showPop(iconPop);
					// 0 means not yet measured: the visible frame's top offset is taken once, on
					// the first successful show.
					if (statusBarHeight == 0) {
						Rect frame = new Rect();
						mDecorView.getWindowVisibleDisplayFrame(frame);
						statusBarHeight = frame.top;
					}
				}
			}
		}
	};

	/**
	 * 初始化方法
	 * @param activity 初始化的activity
	 * @param type sdk类型
	 */
	public void init(Activity activity, int type) {
		// Set before init(activity), which passes SDK_TYPE to getSDK.
		AppConstants.SDK_TYPE = type;
		// Order matters: initReceiver registers against the context that init(activity) sets.
		init(activity);
		initReceiver();
	}

	/**
	 * 内部初始化，由init(Activity, int)调用
	 * @param activity 初始化的activity
	 */
	private void init(Activity activity) {
		context = activity;
		AppConstants.PACKAGENAME=context.getPackageName();
		ImageLoader.getInstance().init(context);
		FloatTitleManager.getInstance().init(activity);
		mDecorView = activity.getWindow().getDecorView();
		SDKConnector sdkCon = new SDKConnector(context);
		// getSDK both returns a value and calls back; each path stores only a non-null result, so
		// whichever arrives fills AppConstants.sdkResponse and a null leaves the previous value.
		SDKResponse res = sdkCon
				.getSDK(new ConnectionCallback<SDKResponse>() {

					@Override
					public void result(SDKResponse result) {
						if (result != null)
							AppConstants.sdkResponse = result;
					}

				}, AppConstants.SDK_TYPE);
		if (res != null) {
			AppConstants.sdkResponse = res;
		}
		InitUtils.initForum(context, false);
		handler.postDelayed(runnable, 500);
	}

	/** 初始化广播接收器 */
	private void initReceiver() {
		receiver = ReceiverUtils.registerReceiver(context,
				new BroadcastReceiverCallback() {

					@Override
					public void receiver(Context context, Intent intent) {
						// Package broadcasts carry a package: URI, whose scheme-specific part is
						// the package name.
						Uri uri = intent.getData();
						String packageName = uri.getSchemeSpecificPart();
						if ("com.jalnorix.player".equals(packageName)) {
							String action = intent.getAction();
							if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
								// Installing the player tears the panel down.
								MagicBoxManager.getInstance().onDestroy();
							} else if (action
									.equals(Intent.ACTION_PACKAGE_REMOVED)) {
								// Removing the player reschedules the show-icon task, which shows
								// the icon again once isInstallPlayer reports false.
								handler.postDelayed(runnable, 500);
							}
						}
					}
				}, "package", Intent.ACTION_PACKAGE_ADDED,
				Intent.ACTION_PACKAGE_REMOVED);
	}

	/**
	 * The icon is placed from the top-left corner at the saved mScreenX/mScreenY, defaulting to
	 * 320,320; the main popup is centred; any other popup type is ignored.
	 */
	public void showPop(PopupWindow pop) {
		if (pop instanceof IconPop) {
			pop.showAtLocation(
					mDecorView,
					Gravity.LEFT | Gravity.TOP,
					SharedPreferencesUtils.getInstance(context).getConfig(
							"mScreenX", 320),
					SharedPreferencesUtils.getInstance(context).getConfig(
							"mScreenY", 320));
		} else if (pop instanceof MainPop) {
			pop.showAtLocation(mDecorView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 获取当前的程序名
	 * 
	 * @return 程序名
	 */
	public String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageManager.getApplicationLabel(applicationInfo).toString();
	}

	/**
	 * Hides both popups, empties the cache and history and clears currentUI, so the next changeUI
	 * rebuilds its screen. It also cancels a pending show-icon task. unregisterReceiver throws
	 * when the receiver is not registered, and that exception is swallowed here.
	 */
	public void onDestroy() {
		if (null != iconPop && iconPop.isShowing()) {
			iconPop.dismiss();
		}
		if (null != mainPop && mainPop.isShowing()) {
			mainPop.dismiss();
		}

		MagicBoxManager.UICACHE.clear();
		HISTORY.clear();
		currentUI = null;
		handler.removeCallbacks(runnable);
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception ex) {

		}
	}

	

	/**
	 * Static, so cached screens are shared by class name until onDestroy clears them.
	 */
	public static Map<String, BaseUI> UICACHE = new HashMap<String, BaseUI>();
	private BaseUI currentUI;
	public LinkedList<String> HISTORY = new LinkedList<String>();

	public void changeUI(Class<? extends BaseUI> targetClazz) {
		changeUI(targetClazz, null);
	}

	public void changeUI(Class<? extends BaseUI> targetClazz, Bundle bundle) {
		changeUI(targetClazz, bundle, false);
	}

	/**
	 * The bundle only reaches a newly constructed screen; a cached one keeps its old bundle unless
	 * isReload drops the cache entry first. Asking for the screen already shown returns early, so
	 * HISTORY gets no duplicate front entry.
	 */
	public void changeUI(Class<? extends BaseUI> targetClazz, Bundle bundle,
			boolean isReload) {
		if (isReload && UICACHE.containsKey(targetClazz.getName())) {
			UICACHE.remove(targetClazz.getName());
		}
		if (currentUI != null && currentUI.getClass() == targetClazz) {
			return;
		}

		BaseUI targetUI = null;
		String key = targetClazz.getName();
		HISTORY.addFirst(key);
		if (UICACHE.containsKey(key)) {
			targetUI = UICACHE.get(key);
		} else {
			try {
				// Each target needs a public (Context, Bundle) constructor; getConstructor finds
				// only public ones, and any failure ends in the RuntimeException below.
				Constructor<? extends BaseUI> constructor = targetClazz
						.getConstructor(Context.class,
								Bundle.class);
				targetUI = constructor.newInstance(context, bundle);
				UICACHE.put(key, targetUI);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (targetUI == null) {
			throw new RuntimeException("目标界面创建失败，检查目标界面的构造方法");
		} else {
			// The old screen is paused before its view is removed, and the new one is resumed
			// after its view is added.
			if (currentUI != null) {
				currentUI.onPause();
			}

			container.removeAllViews();
			View child = targetUI.getChild();
			container.addView(child);
			targetUI.onResume();
			currentUI = targetUI;
			changeTitle();
		}

	}

	// 改变标题
	private void changeTitle() {
		// Observable.notifyObservers does nothing unless setChanged was called first.
		super.setChanged();
		super.notifyObservers(currentUI.getID());
		container.invalidate();

	}

	// 界面返回
	public boolean goBack() {
		// Example: HISTORY [B, A] drops B, shows cached A and returns true. [A] drops A, finds the
		// stack empty, shows the icon popup and returns false. An empty stack reloads UIGameRes
		// and returns false.
		if (HISTORY.size() > 0) {
			HISTORY.removeFirst();
			if (HISTORY.size() > 0) {

				String key = HISTORY.getFirst();

				BaseUI targetUI = UICACHE.get(key);
				if (targetUI != null) {
					currentUI.onPause();

					container.removeAllViews();
					View child = targetUI.getChild();
					container.addView(child);
					targetUI.onResume();
					currentUI = targetUI;
					changeTitle();
				} else {
					// changeUI puts the key back at the front.
					HISTORY.removeFirst();
					try {
						changeUI((Class<? extends BaseUI>) Class
								.forName(key));
					} catch (ClassNotFoundException e) {
						changeUI(UIGameRes.class);
						e.printStackTrace();
					}

				}

				return true;
			} else {
				handler.sendEmptyMessage(MagicBoxManager.MSG_change_show_floaticon);
			}
		} else {
			changeUI(UIGameRes.class, null, true);
		}
		return false;
	}
}
