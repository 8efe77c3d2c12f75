/*
 * Builds a GET IQ with id GetMessage, addressed to a fixed server entity and sent from the
 * connection's current user, and sends it with the token and the ReqMessBean as GBK
 * percent-encoded JSON. runTask is called on the manager once the packet is handed to the
 * connection, and no reply is read here.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ReqMessBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class GetMessageTask implements Runnable {

	private XMPPManager mXmppManager;

	private static final String TAG = "GetMessageTask";

	private ReqMessBean bean;

	private String token;

	public GetMessageTask(XMPPManager xmppManager, ReqMessBean bean, String token) {
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "GetMessageTask run.....start");

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetMessage");
		niq.setToken(token);

		// If GBK encoding is unsupported this stays empty, and the IQ is still sent with an empty
		// message.
		String msg = "";
		// 转成json
		Gson mGson = new Gson();
		// 转成gbk格式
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
