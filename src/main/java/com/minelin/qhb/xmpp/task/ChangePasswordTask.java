/*
 * Sends a ChangePasswordBean as a GET IQ with id "ChangePassword" and the token, carrying the bean
 * as GBK URL-encoded JSON, then calls runTask on the manager.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ChangePasswordBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class ChangePasswordTask implements Runnable {
	private static final String TAG = "ChangePasswordTask";
	private ChangePasswordBean bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public ChangePasswordTask(XMPPManager xmppManager, ChangePasswordBean bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "ChangePasswordTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		// This id is fixed and shared by every ChangePasswordTask.
		niq.setId("ChangePassword");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			// Each field Gson serializes goes into the message only URL-encoded. For example
			// {"p":"a b&c"} becomes %7B%22p%22%3A%22a+b%26c%22%7D.
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
