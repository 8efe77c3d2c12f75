package com.minelin.qhb.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * Sends keyword as a quoted JSON string under id SearchOrderList, then calls runTask.
 */
public class SearchOrderListTask implements Runnable{
	
	private static final String TAG = "SearchOrderListTask";
	private XMPPManager mXmppManager;
    private String keyword;
    private String token;
	
	public SearchOrderListTask(XMPPManager x,String keyword,String token){
		mXmppManager = x;
		this.keyword = keyword;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "SearchOrderListTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("SearchOrderList");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			// keyword is quoted by toJson: 123 becomes "123", then %22123%22 after encoding. An
			// encoding failure sends an empty message.
			msg = URLEncoder.encode(mGson.toJson(keyword), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();
	}
}
