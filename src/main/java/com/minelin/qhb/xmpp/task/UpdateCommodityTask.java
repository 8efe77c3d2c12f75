/*
 * Sends an UpdateCommodityBean for the UpdateCommodity operation in a GET NotificationIQ addressed
 * to the logic service. The IQ carries the connection's user as sender, the stored token, and the
 * bean's Gson JSON URL-encoded in GBK as its message. runTask on the manager is called after the
 * packet is sent.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.UpdateCommodityBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateCommodityTask implements Runnable {
	private static final String TAG = "UpdateCommodityTask";
	private XMPPManager mXmppManager;
	private UpdateCommodityBean bean;
	private String token;
	
	/**
	 * The bean is kept by reference and serialized only in run, so changes made to it before run
	 * executes are what get sent.
	 */
	public UpdateCommodityTask(XMPPManager x,UpdateCommodityBean bean,String token) {
		mXmppManager = x;
		this.bean = bean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "UpdateCommodityTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("UpdateCommodity");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();
	}
}
