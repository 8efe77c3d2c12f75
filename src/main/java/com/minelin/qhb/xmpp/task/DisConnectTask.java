/*
 * Disconnects the manager's XMPP connection if it is connected and calls the manager's runTask.
 * When built with isReturn true, it also broadcasts the logout-back intent through the manager's
 * notification service.
 */
package com.minelin.qhb.xmpp.task;

import android.content.Intent;
import android.util.Log;

import com.minelin.qhb.xmpp.XMPPManager;

public class DisConnectTask implements Runnable{
    private final static String TAG = "DisConnectTask";

	private XMPPManager mXmppManager;
	private boolean isReturn; //断开后是否发送退出返回广播的标识
	
	public DisConnectTask(XMPPManager mXmppManager, boolean isReturn){
	    this.mXmppManager = mXmppManager;
	    this.isReturn = isReturn;
	}

    @Override
    public void run() {
		if(mXmppManager.isConnected()){
			Log.i(TAG, "DisConnection()... run()");
			mXmppManager.getmConnection().removePacketListener(
					mXmppManager.getmNotificationPacketListener());
			mXmppManager.getmConnection().disconnect();
		}
		// Called whether or not a connection existed, and before the broadcast.
		mXmppManager.runTask();
		if(isReturn){
		    // Receivers get this broadcast only if they register for this exact action string.
		    Intent intent = new Intent("com.qianhong.logout.back.action");
		    mXmppManager.getmNotificationService().sendBroadcast(intent);
		}
	}
}
