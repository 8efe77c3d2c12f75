/*
 * Uploads a NumBean for the SaveProduct operation. run fills a GET NotificationIQ addressed to the
 * logic service, with the connection's user as sender and the stored token. It attaches the bean's
 * Gson JSON after GBK URL encoding, sends it on the manager's connection and then calls runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.NumBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class SaveProductTask implements Runnable {
	
	private static final String TAG = "SaveProductTask";
	private XMPPManager mXmppManager;
    private NumBean nb;
    private String token;
	
    public SaveProductTask(XMPPManager xm,NumBean nb,String token){
	   this.mXmppManager = xm;
	   this.nb = nb;
	   this.token = token;
   }

	@Override
	public void run() {
		Log.i(TAG, "SaveProductTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("SaveProduct");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			// Chinese text in the JSON becomes two percent escapes per character, because GBK
			// stores such characters in two bytes each.
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();
	}

}
