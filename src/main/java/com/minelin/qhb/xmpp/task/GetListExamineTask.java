/*
 * Sends an ExamineBean as a GET IQ with id "GetListexamine", the token and a GBK URL-encoded JSON
 * body, then calls runTask on the manager.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ExamineBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class GetListExamineTask implements Runnable {
	private static final String TAG = "GetListExamineTask";
	private ExamineBean bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public GetListExamineTask(XMPPManager xmppManager, ExamineBean bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "GetListExamineTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		// The id is sent with exactly this casing, and every instance uses it.
		niq.setId("GetListexamine");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			// The trace is printed and run carries on with the empty message.
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		// Skipped if any earlier step throws.
		mXmppManager.runTask();
	}
}
