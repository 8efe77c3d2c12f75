/*
 * Packs a Verifycode bean into a GET IQ with id "AddVerifycode". The bean becomes JSON, the JSON
 * is URL-encoded as GBK, and the result is set as the IQ message before the packet is sent and the
 * manager's runTask is called.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.Verifycode;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 
 * @函数功能:添加确认码
 *
 */
public class AddVerifyCodeTask implements Runnable {
	private static final String TAG = "AddVerifyCodeTask";
	private Verifycode bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public AddVerifyCodeTask(XMPPManager xmppManager, Verifycode bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "AddVerifyCodeTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("AddVerifycode");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			// A space in a bean value comes out as '+', and a double quote as %22.
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		// Called from the thread running this task, after the send.
		mXmppManager.runTask();
	}
}
