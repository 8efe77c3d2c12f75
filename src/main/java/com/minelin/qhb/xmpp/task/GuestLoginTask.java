/*
 * Logs the shared connection in anonymously if it is not yet authenticated, then calls runTask on
 * the manager and fires the NotificationService pre-process listener once. On an XMPPException it
 * still calls runTask, but it neither marks nor fires the listener, and no broadcast is sent.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.XMPPManager;

import org.jivesoftware.smack.XMPPException;

public class GuestLoginTask implements Runnable {

	private XMPPManager mXmppManager;

	private static final String TAG = GuestLoginTask.class.getSimpleName();

	public GuestLoginTask(XMPPManager mXmppManager) {
		this.mXmppManager = mXmppManager;
	}

	@Override
	public void run() {

		try {
			Log.i(TAG, "GuestLoginTask run.....start");

			if (!mXmppManager.getmConnection().isAuthenticated()) {
				mXmppManager.getmConnection().loginAnonymously();
			}

			Log.i(TAG, "openfire guest login success......");

			mXmppManager.runTask();

			if (NotificationService.mPreProccessListener != null && !NotificationService.mPreProccessListener.isAlreadyDone) {
				// The flag is set before the callback, so a later successful login, from here or
				// from LoginTask, does not fire it again.
				NotificationService.mPreProccessListener.isAlreadyDone = true;
				NotificationService.mPreProccessListener.preProccessDone();
			}

			Log.i(TAG, "GuestLoginTask run.....end");
		} catch (XMPPException e) {

			e.printStackTrace();
			mXmppManager.runTask();

		}

	}

}
