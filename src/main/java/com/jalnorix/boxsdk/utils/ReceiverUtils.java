/*
 * Registers an anonymous BroadcastReceiver for the given actions, optionally limited to one data
 * scheme, and forwards each broadcast to the callback. The caller must keep the returned receiver
 * to pass to unregisterReceiver later.
 */
package com.jalnorix.boxsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnorix.boxsdk.receiver.BroadcastReceiverCallback;

public class ReceiverUtils {

	/**
	 * 注册广播接收器，每条广播交给callback
	 * @param dataScheme 数据的scheme，如"package"
	 * @param actions 接收的action
	 */
	public static BroadcastReceiver registerReceiver(Context context, final BroadcastReceiverCallback callback,
			String dataScheme, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		if (StringUtils.isNotEmpty(dataScheme)) {
			// With a scheme set, only intents whose data carries that scheme match. Package
			// broadcasts, for example, carry package data, so they arrive only with "package" set
			// here.
			filter.addDataScheme(dataScheme);
		}
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				callback.receiver(context, intent);
			}
		};
		context.registerReceiver(receiver, filter);
		return receiver;
	}
}
