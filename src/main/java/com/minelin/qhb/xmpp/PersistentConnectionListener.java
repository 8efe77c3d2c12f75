/*
 * Connection callbacks for the XMPP session; only an error close takes action, and the other
 * callbacks only log. An error close logs out the current account and sends the jump broadcast
 * that fits the cause.
 */
package com.minelin.qhb.xmpp;

import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

public class PersistentConnectionListener implements ConnectionListener
{

	private final static String TAG = "PersistentConnectionListener";
	private final XMPPManager mXMPPManager;

	public PersistentConnectionListener(XMPPManager xmppManager)
	{
		this.mXMPPManager = xmppManager;
	}

	@Override
	public void connectionClosed()
	{
		Log.i(TAG, "connectionClosed()...");
	}

	@Override
	public void connectionClosedOnError(final Exception e)
	{
		Log.w(TAG, "connectionClosedOnError() happened..." + e.getMessage());
		try
		{
			// A conflict error message first broadcasts the login-conflict action to the service's
			// Context, then logs out and sends the jump-first broadcast.
			if ("stream:error (conflict)".equals(e.getMessage()))
			{
				Intent intent = new Intent("com.minelin.qhb.xmpp.ACTION_LOGIN_CONFLICT");
				mXMPPManager.getmNotificationService().sendBroadcast(intent);
				mXMPPManager.logouCurrentAccount(true);
				mXMPPManager.sendJumpFirstBoradcast();
			}
			else
			{
				// Any other error logs out and sends the jump-show broadcast; exceptions thrown
				// while doing so are printed.
				mXMPPManager.logouCurrentAccount(true);
				mXMPPManager.sendJumpShowBoradcast();
			}
		} catch (Exception e2)
		{
			e2.printStackTrace();
		}
	}

	@Override
	public void reconnectingIn(int seconds)
	{
		Log.d(TAG, "reconnectingIn()...");
	}

	@Override
	public void reconnectionFailed(Exception e)
	{
		Log.i(TAG, "reconnectionFailed()...");
	}

	@Override
	public void reconnectionSuccessful()
	{
		Log.i(TAG, "reconnectionSuccessful()...");
	}

}
