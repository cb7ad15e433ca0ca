/*
 * Static helpers shared across the SDK: debug logging gated by AppConstants.isLog, resource id
 * lookup by name, dp to pixel conversion, fire-and-forget HTTP hits, package checks and launches,
 * a dialog and toasts, timestamp formatting, network state, and navigation to the resource detail
 * page through the manager singleton.
 */
package com.jalnorix.boxsdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jalnorix.boxsdk.http.WebRequest2;
import com.jalnorix.boxsdk.manager.MagicBoxManager;
import com.jalnorix.boxsdk.ui.UIGameSourceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	private static final String TAG = "MagicBox";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (AppConstants.isLog) {
			Log.d(tag, msg);
		}
	}

	// ------------------------------ 按名称取资源id
	public static int getResIdWithId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getResIdWithLayout(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getResIdWithDrawable(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	public static int getResIdWithString(Context context, String name) {
		return getResId(context, name, "string");
	}

	public static int getResIdWithAnim(Context context, String name) {
		return getResId(context, name, "anim");
	}

	private static int getResId(Context context, String name, String type) {
		// Names are looked up in the running app's own package. An unknown name yields 0, not an
		// exception, so callers receive 0 silently.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int Dp2Px(Context context, float dp) {
		// Adds 0.5 before truncating so the result rounds to the nearest pixel; 45 dp at density
		// 1.5 gives 67.5 + 0.5, which truncates to 68 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 页面访问统计，后台请求，结果忽略 */
	public static void cnzzStatistics(Context context, final String url) {
		// Uses a bare thread per call and discards the response; a failure shows up only in
		// WebRequest2's log.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new WebRequest2().SyncGet(url);
			}
		}).start();
	}

	/** 是否已安装魔盒 */
	public static boolean isInstallPlayer(Context context) {
		try {
			// Presence is judged only by this package name being installed. A missing package
			// throws NameNotFoundException, which maps to false.
			context.getPackageManager().getPackageInfo("com.jalnorix.player", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startAppsByPackageName(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A package that is not installed or has no launcher entry gives a null intent, and then
		// nothing starts.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/** 提示安装魔盒，确定后安装assets中的安装包 */
	public static void tipInatallBoxApk(final Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(msg)
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AssetsUtils.installAssetsApk(context);
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 秒级时间戳转日期文本 */
	public static String UnixTime2Str(String seconds) {
		// Seconds are scaled to milliseconds and formatted in the device's default time zone.
		// Non-numeric text throws NumberFormatException; "0" formats as 1970-01-01 00:00 in UTC.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
	}

	/** 打开资源详情 */
	public static void gotoDetails(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("sourceID", id);
		// Switches the floating window to UIGameSourceInfo, passing the id under the key
		// "sourceID".
		MagicBoxManager.getInstance().changeUI(UIGameSourceInfo.class, bundle, true);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no network, getActiveNetworkInfo is null, which counts as disconnected.
		return info != null && info.isConnected();
	}
}
