/*
 * Keeps one AddNoStockBean and token per instance. run does all the work on whichever thread
 * executes it, using the manager's live connection both for the sender address and for sending,
 * and ends by calling the manager's runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.AddNoStockBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * Sends the AddNoStockBean as a GET IQ whose fixed id is "Addnostock", with the token and a
 * GBK URL-encoded JSON body.
 */
public class AddNoStockTask implements Runnable {
	private static final String TAG = "AddNoStockTask";
	private AddNoStockBean bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public AddNoStockTask(XMPPManager xmppManager, AddNoStockBean bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "AddNoStockTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		// The sender is the connection's current user, so run expects a connection that already
		// has one.
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		// The casing is sent exactly as written, and every AddNoStockTask uses this same id.
		niq.setId("Addnostock");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
