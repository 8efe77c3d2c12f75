/*
 * Fetches one company by id. run builds a GET NotificationIQ with id SearchCompany, the caller's
 * token and the id as a GBK URL-encoded JSON string. It sends the IQ to the logic service from the
 * connection's user and then calls runTask on the manager.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class SearchCompanyTask implements Runnable {
	
	private static final String TAG = "SearchCompanyTask";
	private XMPPManager mXmppManager;
    private String id;
    private String token;
	
	public SearchCompanyTask(XMPPManager x, String id, String token) {
		mXmppManager = x;
		this.id = id;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "SearchCompanyTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("SearchCompany");
		niq.setToken(token);
		// 上传的数据
		String msg = "";
		Gson mGson = new Gson();

		try {
			// The id is wrapped in JSON quotes before encoding, so 42 goes out as %2242%22.
			msg = URLEncoder.encode(mGson.toJson(id), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();
	}
}
