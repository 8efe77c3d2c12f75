/*
 * Phone data-state listener that the service registers for LISTEN_DATA_CONNECTION_STATE; its state
 * callback only passes the state on to the superclass.
 */
package com.minelin.qhb.xmpp;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;

public class PhoneStateChangeListener extends PhoneStateListener
{

	public static final String tag = PhoneStateChangeListener.class
			.getSimpleName();
	private final NotificationService notificationService;
	private boolean isNeedRe = false;

	public PhoneStateChangeListener(NotificationService notificationService)
	{
		this.notificationService = notificationService;
	}

	@Override
	public void onDataConnectionStateChanged(int state)
	{
		super.onDataConnectionStateChanged(state);
	}

	/**
	 * Maps a TelephonyManager data state to its constant name; any other value gives
	 * DATA_<UNKNOWN>.
	 */
	private String getState(int state)
	{
		String s;
		switch (state)
		{
		case TelephonyManager.DATA_DISCONNECTED:
			s = "DATA_DISCONNECTED";
			break;
		case TelephonyManager.DATA_CONNECTING:
			s = "DATA_CONNECTING";
			break;
		case TelephonyManager.DATA_CONNECTED:
			s = "DATA_CONNECTED";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			s = "DATA_SUSPENDED";
			break;
		default:
			s = "DATA_<UNKNOWN>";
			break;
		}
		return s;
	}

	/**
	 * Resets the XMPP session on the service's executor. A live connection is disconnected and
	 * cleared first; in both cases a connect is queued and runTask is called. Exceptions are
	 * printed.
	 */
	private void resetConnection()
	{
		Log.i(tag, "Ready to resetConnection...");
		try
		{
			XMPPConnection connection = NotificationService.getmXMPPManager()
					.getmConnection();
			if (connection != null && connection.isConnected())
			{
				NotificationService.getmXMPPManager().disconnect();
				NotificationService.getmXMPPManager().setmConnection(null);
				notificationService.connect();
				NotificationService.getmXMPPManager().runTask();
			}
			else
			{
				notificationService.connect();
				NotificationService.getmXMPPManager().runTask();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
