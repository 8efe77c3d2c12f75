/*
 * Sends a Feedback object as a GET IQ with the fixed id "AddFeedback", the token and a GBK
 * URL-encoded JSON body, then calls runTask on the manager once the packet has been handed to the
 * connection.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.Feedback;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class AddFeedBackTask implements Runnable {
	private static final String TAG = "AddFeedBackTask";
	private Feedback feedback;
	private XMPPManager mXmppManager;
	private String token;
	
	public AddFeedBackTask(XMPPManager xmppManager, Feedback feedback, String token){
		this.mXmppManager = xmppManager;
		this.feedback = feedback;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "AddFeedBackTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("AddFeedback");
		niq.setToken(token);
		// Stays empty if the GBK charset lookup fails, so the IQ is still sent, with an empty
		// message.
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			msg = URLEncoder.encode(mGson.toJson(feedback) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		// Reached only if every step above returned without throwing.
		mXmppManager.runTask();
	}
}
