/*
 * Looks up a commodity by bar code. run sends a GET NotificationIQ with id SearchCommodityNo to
 * the logic service, carrying the token and the bar code as a GBK URL-encoded JSON string. It then
 * calls runTask on the manager.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class SearchCommodityNoTask implements Runnable{
	
	private static final String TAG = "SearchCommodityNoTask";
	private XMPPManager mXmppManager;
    private String barCode;
    private String token;
	
	public SearchCommodityNoTask(XMPPManager x,String barcode,String token){
		mXmppManager = x;
		barCode = barcode;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "SearchCommodityNoTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("SearchCommodityNo");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			// toJson quotes the plain string, so 690 12 is sent as %22690+12%22, while a null bar
			// code becomes the unquoted literal null.
			msg = URLEncoder.encode(mGson.toJson(barCode), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();
	}
}
