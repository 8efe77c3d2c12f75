/*
 * Turns each XMPP Message with a non-blank body into an app broadcast carrying the body text.
 * Other packet types and blank bodies are dropped.
 */
package com.minelin.qhb.xmpp;

import android.content.Intent;
import android.util.Log;

import com.minelin.qhb.utils.Tools;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 接收消息包（Message），作为推送消息转发；NotificationIQ 由 NotificationPacketListener 广播
 */
public class NotificationMessageListener implements PacketListener {
	private final static String TAG = "NotificationMessageListener";
	private final XMPPManager mXMPPManager;

	public NotificationMessageListener(XMPPManager xmppManager) {
		mXMPPManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		if (packet instanceof Message) {
			String body = ((Message) packet).getBody();
			Log.d(TAG, "receive message = " + body);
			// Null, empty and whitespace-only bodies send nothing.
			if (!Tools.isEmptyOrNull(body)) {
				Intent intent = new Intent("com.minelin.qhb.xmpp.PushMessage.back.action");
				intent.putExtra("PUSH_MESSAGE_REPONSE_MODEL", body);
				// Setting the package keeps delivery inside this app; the broadcast goes out
				// through the NotificationService that XMPPManager holds.
				intent.setPackage(mXMPPManager.getmNotificationService().getPackageName());
				mXMPPManager.getmNotificationService().sendBroadcast(intent);
			}
		}
	}
}
