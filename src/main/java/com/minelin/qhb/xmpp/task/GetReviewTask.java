/*
 * Asks for the review of one order. run sends a GET IQ with id GetReview and the token, whose
 * message is the orderId string as JSON, GBK percent-encoded, then calls runTask on the manager.
 * Unlike the bean tasks, the payload is a single JSON string value rather than an object.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class GetReviewTask implements Runnable {

	private XMPPManager mXmppManager;

	private static final String TAG = "GetReviewTask";

	private String orderId;

	private String token;

	public GetReviewTask(XMPPManager xmppManager, String orderId, String token) {
		this.mXmppManager = xmppManager;
		this.orderId = orderId;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "GetReviewTask run.....start");

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetReview");
		niq.setToken(token);

		// Stays empty if GBK is unsupported, and the IQ is sent regardless, before runTask.
		String msg = "";
		// 转成json
		Gson mGson = new Gson();
		// 转成gbk格式
		try {
			// Gson writes a String as a quoted JSON literal, so abc goes out as %22abc%22. A null
			// orderId is sent as null.
			msg = URLEncoder.encode(mGson.toJson(orderId), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();
	}

}
