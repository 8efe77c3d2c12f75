/*
 * Sends a ReqBusinessBean as a GET IQ with id "GetBusinesses", the token and a GBK URL-encoded
 * JSON body, then calls runTask on the manager.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ReqBusinessBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class GetBusinessesTask implements Runnable {
	private static final String TAG = "GetBusinessesTask";
	/**
	 * Read only when run executes; the task holds the reference, not a snapshot.
	 */
	private ReqBusinessBean bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public GetBusinessesTask(XMPPManager xmppManager, ReqBusinessBean bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "GetBusinessesTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetBusinesses");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			// Non-ASCII characters are written as their GBK bytes with each byte as %XX, so one
			// Chinese character takes two %XX groups.
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
