/*
 * Requests company classes. run serializes the CompanyClassBean with Gson, URL-encodes the JSON in
 * GBK and sends it as the message of a GET NotificationIQ with id SearchCompanyClass and the
 * stored token. The IQ is addressed to the logic service from the connection's user, and runTask
 * on the manager follows the send.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.CompanyClassBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class SearchCompanyClassTask implements Runnable {
	
	private static final String TAG = "SearchCompanyClassTask";
	private XMPPManager mXmppManager;
    private CompanyClassBean nb;
    private String token;
	
   public SearchCompanyClassTask(XMPPManager xm,CompanyClassBean nb,String token){
	   this.mXmppManager = xm;
	   this.nb = nb;
	   this.token = token;
   }

	@Override
	public void run() {
		Log.i(TAG, "SearchCompanyClassTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		// The sender is read from the connection each time run executes, so it names the user at
		// send time, not at construction.
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("SearchCompanyClass");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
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
