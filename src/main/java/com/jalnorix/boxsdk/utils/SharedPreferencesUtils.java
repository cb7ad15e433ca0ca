/*
 * Thin wrapper over the private "mbox_config" preferences file. getInstance builds a new wrapper
 * on each call, but every instance reads and writes the same store.
 */
package com.jalnorix.boxsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息的读写
 */
public class SharedPreferencesUtils {
	private SharedPreferences preferences;

	private SharedPreferencesUtils(Context context) {
		preferences = context.getSharedPreferences("mbox_config", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtils getInstance(Context context) {
		return new SharedPreferencesUtils(context);
	}

	public int getConfig(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public String getConfig(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setConfig(String key, int value) {
		// apply() writes to disk in the background, but readers of this store see the new value at
		// once.
		preferences.edit().putInt(key, value).apply();
	}
}
