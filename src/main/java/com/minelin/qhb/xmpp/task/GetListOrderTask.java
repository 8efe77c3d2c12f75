/*
 * Sends a ReqOrderBean as a GET IQ with id "GetListOrder", the token and a GBK URL-encoded JSON
 * body, then calls the manager's runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ReqOrderBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class GetListOrderTask implements Runnable {
	private static final String TAG = "GetListOrderTask";
	private ReqOrderBean bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public GetListOrderTask(XMPPManager xmppManager, ReqOrderBean bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "GetListOrderTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetListOrder");
		// The token is set as given, so a null token reaches the IQ unchanged.
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			// URLEncoder turns braces, quotes, ':' and ',' into %XX escapes such as %3A and %2C,
			// so JSON punctuation never appears literally in the message.
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
