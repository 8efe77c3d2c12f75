/*
 * Sends a ShopBean as a GET IQ with id "GetCategory", carrying the token and the bean as GBK
 * URL-encoded JSON, then calls the manager's runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ShopBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class GetCategoryTask implements Runnable {
	private static final String TAG = "GetCategoryTask";
	private ShopBean bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public GetCategoryTask(XMPPManager xmppManager, ShopBean bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "GetCategoryTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetCategory");
		niq.setToken(token);
		// Starts empty so that, if encoding throws, the IQ still goes out with an empty message.
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		// Called after the send whenever no exception escapes, and never before it.
		mXmppManager.runTask();
	}
}
