/*
 * Contract for passing a received broadcast's context and intent to a listener.
 */
package com.jalnorix.boxsdk.receiver;

import android.content.Context;
import android.content.Intent;

public interface BroadcastReceiverCallback {
	public void receiver(Context context,Intent intent);
}
