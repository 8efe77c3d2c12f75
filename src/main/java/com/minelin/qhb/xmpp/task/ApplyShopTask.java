/*
 * Sends an ApplyBean as a GET IQ with id "Applyshop", the caller's token and a GBK URL-encoded
 * JSON body, then calls the manager's runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ApplyBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class ApplyShopTask implements Runnable {
	private static final String TAG = "ApplyShopTask";
	private ApplyBean bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public ApplyShopTask(XMPPManager xmppManager, ApplyBean bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "ApplyShopTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		// getmConnection is called twice in run, here and for the send, so both calls need to
		// yield a usable connection.
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("Applyshop");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			// A new Gson is built on each run, and with default settings any null fields of the
			// bean are left out of the JSON.
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
