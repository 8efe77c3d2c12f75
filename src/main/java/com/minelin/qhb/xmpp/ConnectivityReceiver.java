/*
 * Reacts to connectivity broadcasts by asking the owning NotificationService to connect whenever
 * NetworkReceiver reports a usable network. It keeps no state, so every qualifying broadcast calls
 * connect again.
 */
package com.minelin.qhb.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.minelin.qhb.xmpp.utils.NetworkReceiver;

/**
 * 网络改变时，网络恢复则重新连接XMPP
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private static final String TAG = "ConnectivityReceiver";
	private final NotificationService notificationService;

	public ConnectivityReceiver(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive() action=" + intent.getAction());
		// A lost network does nothing here; only an available one triggers connect.
		if (NetworkReceiver.checkNetwork(context)) {
			notificationService.connect();
		}
	}
}
