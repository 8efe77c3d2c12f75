/*
 * Turns an AddCommodityBean into JSON, URL-encodes it as GBK and sends it as a GET IQ with the
 * fixed id "AddCommodity" and the token, over the manager's connection, then calls the manager's
 * runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.AddCommodityBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 
 * @函数功能:添加商品
 *
 */
public class AddCommodityTask implements Runnable {
	private static final String TAG = "AddCommodityTask";
	private AddCommodityBean bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public AddCommodityTask(XMPPManager xmppManager, AddCommodityBean bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "AddCommodityTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("AddCommodity");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			// Default Gson leaves null bean fields out. URLEncoder then percent-encodes the JSON,
			// so {"a":1} becomes %7B%22a%22%3A1%7D, and non-ASCII characters become their GBK
			// bytes.
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
