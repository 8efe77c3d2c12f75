/*
 * Thread that keeps reconnecting and running the manager's task until the manager reports it is
 * authenticated or the thread is interrupted.
 */
package com.minelin.qhb.xmpp;

import android.util.Log;

public class ReconnectionThread extends Thread
{

	private final XMPPManager xmppManager;

	private int waiting;

	ReconnectionThread(XMPPManager xmppManager)
	{
		this.xmppManager = xmppManager;
		this.waiting = 0;
	}

	@Override
	public void run()
	{
		try
		{
			while (!isInterrupted()
					&& !xmppManager.isAuthenticated())
			{
				Log.i(LOGTAG, "Trying to reconnect in " + waiting()
						+ " seconds");
				// The wait is read before waiting is incremented, so the first attempt waits 10 s.
				Thread.sleep(waiting() * 1000L);
				xmppManager.connect();
				xmppManager.runTask();
				waiting++;
			}
		} catch (final InterruptedException e)
		{
			xmppManager.getHandler().post(new Runnable() {
				public void run()
				{
					xmppManager.getmConnectionListener().reconnectionFailed(e);
				}
			});
		}
	}
	
	/**
	 * Maps the attempt counter to seconds: 0–7 gives 10, 8–13 gives 60, 14–20 gives 300, and
	 * anything above 20 gives 600. For example, waiting 9 gives 60 s.
	 */
	private int waiting()
	{
		return waiting > 20 ? 10 * 60 : waiting > 13 ? 5 * 60
				: waiting > 7 ? 60 : 10;
	}
	
    private static final String LOGTAG = ReconnectionThread.class.getSimpleName();
}
