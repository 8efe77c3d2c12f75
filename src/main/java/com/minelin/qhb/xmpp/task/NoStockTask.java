/*
 * Sends a Nostock GET IQ carrying the token and the Reqnostock object as JSON percent-encoded in
 * GBK, then calls runTask on the manager. The message falls back to an empty string if encoding
 * fails, and the IQ is sent either way.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.Reqnostock;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class NoStockTask implements Runnable {

	private XMPPManager mXmppManager;

	private static final String TAG = "NoStockTask";

	private Reqnostock nb;

	private String token;

	public NoStockTask(XMPPManager xm, Reqnostock nb, String token) {
		this.mXmppManager = xm;
		this.nb = nb;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "NoStockTask run.....start");

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		// The sender is the connection's current user, so the account the request belongs to
		// depends on the login state when run executes.
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("Nostock");
		niq.setToken(token);
		String msg = "";
		// 转成json
		Gson mGson = new Gson();
		// 转成gbk格式
		try {
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();
	}

}
