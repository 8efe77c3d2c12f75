/*
 * Sends a GetVersion GET IQ whose message is the barCode string as a quoted JSON value,
 * percent-encoded in GBK, plus the token, then calls runTask on the manager. The constructor
 * stores its barcode argument in barCode, and log lines use the tag SearchCommodityNoTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class GetVersionTask implements Runnable {

	private XMPPManager mXmppManager;

	private static final String TAG = "SearchCommodityNoTask";

	private String barCode;

	private String token;

	public GetVersionTask(XMPPManager x, String barcode, String token) {
		this.mXmppManager = x;
		this.barCode = barcode;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "SearchCommodityNoTask run.....start");

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetVersion");
		niq.setToken(token);
		String msg = "";

		// 转成json
		Gson mGson = new Gson();
		// 转成gbk格式
		try {
			// A barCode of ab 1 goes out as %22ab+1%22, with the quotes encoded and the space as a
			// plus.
			msg = URLEncoder.encode(mGson.toJson(barCode), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();
	}

}
