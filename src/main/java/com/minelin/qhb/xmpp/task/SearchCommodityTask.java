/*
 * Sends a commodity id to the logic service in a GET NotificationIQ with id SearchCommodity and
 * the caller's token. The id is serialized by Gson and URL-encoded in GBK. runTask on the manager
 * is called once the packet has been handed to the connection.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class SearchCommodityTask implements Runnable{
	
	private static final String TAG = "SearchCommodityTask";
	private XMPPManager mXmppManager;
    private String commodityId;
    private String token;
	
	public SearchCommodityTask(XMPPManager x,String commodityId,String token){
		mXmppManager = x;
		this.commodityId = commodityId;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "SearchCommodityTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("SearchCommodity");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			// The commodity id goes out as a quoted JSON string, e.g. abc 1 becomes "abc 1", then
			// %22abc+1%22, since URLEncoder turns spaces into plus signs.
			msg = URLEncoder.encode(mGson.toJson(commodityId), "gbk");
		} catch (UnsupportedEncodingException e) {
			// On an unsupported charset the stack trace is printed and msg stays empty, so an IQ
			// with an empty message is still sent.
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();
	}
}
