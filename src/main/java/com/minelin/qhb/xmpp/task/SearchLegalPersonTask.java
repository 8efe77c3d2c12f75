/*
 * Sends a legal-person lookup. The id becomes a quoted JSON string, is URL-encoded in GBK and is
 * carried with the token in a GET NotificationIQ whose id, Searchlegalperson, is lower case after
 * the first letter. After sending on the manager's connection, run calls runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class SearchLegalPersonTask  implements Runnable{


	private static final String TAG = "SearchLegalPersonTask";
	private String token;
	private String id;
	private XMPPManager mXmppManager;
		
    public SearchLegalPersonTask(XMPPManager x,String id,String token){
	   this.mXmppManager = x;
	   this.id = id;
	   this.token = token;
    }

	@Override
	public void run() {
		Log.i(TAG, "SearchLegalPersonTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("Searchlegalperson");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			// An empty id still sends two escaped quotes, %22%22, not an empty message.
			msg = URLEncoder.encode(mGson.toJson(id), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();
	}

}
