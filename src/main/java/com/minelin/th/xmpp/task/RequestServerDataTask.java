/*
 * Builds a GET IQ request to a fixed logic-server address, carrying the interface name, a token
 * and an optional JSON payload. It sends the request over the manager's connection and then calls
 * runTask on the manager.
 */
package com.minelin.th.xmpp.task;

import android.text.TextUtils;
import android.util.Log;

import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 
 * 请求后台数据
 */
public class RequestServerDataTask implements Runnable {
	private static final String TAG = RequestServerDataTask.class
			.getSimpleName();
	/**
	 * 请求接口名字
	 */
	private String interfaceName;
	/**
	 * json数据字符串
	 */
	private String jsonString;
	/**
	 * 传送到服务器的数据
	 */
	private String token;
	private XMPPManager mXmppManager;

	public RequestServerDataTask(XMPPManager mXmppManager, String jsonString,
			String interfaceName, String token) {
		this.mXmppManager = mXmppManager;
		this.jsonString = jsonString;
		this.token = token;
		this.interfaceName = interfaceName;
	}

	@Override
	public void run() {
		Log.i(TAG, "ready to request setver interface is: " + interfaceName);

		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("logic.server.example");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			// The interface name doubles as the IQ id, and XMPP replies echo that id back.
			niq.setId(interfaceName);
			niq.setToken(token);
			// Null or empty JSON leaves the message unset. Otherwise the JSON is URL-encoded from
			// its GBK bytes, so a space becomes "+".
			if (!TextUtils.isEmpty(jsonString)) {
				String msg = URLEncoder.encode(jsonString, "gbk");
				niq.setMessage(msg);
			}
			mXmppManager.getmConnection().sendPacket(niq);

			// Reached only after the send; an encoding failure skips both the send and runTask.
			mXmppManager.runTask();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
