/*
 * Sends a registration bean to the logic service as one XMPP request and then calls back into the
 * manager. run builds a GET NotificationIQ with the fixed id Registered and the caller's token. It
 * serializes the bean with Gson, URL-encodes the JSON in GBK and sends it over the manager's
 * connection. Only after the packet is sent does it call runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.RegisterBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class  RegisteredTask implements Runnable {
	private static final String TAG = "RegisteredTask";
	private XMPPManager mXmppManager;
	private RegisterBean bean;
	private String token;
	
	public RegisteredTask(XMPPManager xmppManager,RegisterBean bean,String token) {
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "RegisteredTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("Registered");
		niq.setToken(token);
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			// If GBK is unsupported, msg stays empty and the IQ is still sent without a payload.
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
