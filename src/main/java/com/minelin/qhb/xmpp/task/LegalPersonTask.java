/*
 * Sends a GET IQ with id Legalperson carrying the token and the LegalpersonBean as GBK
 * percent-encoded JSON, then calls runTask on the manager. The steps match the other request tasks
 * here; only the id and the serialized object differ.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.LegalpersonBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class LegalPersonTask implements Runnable {
	private XMPPManager mXmppManager;

	private static final String TAG = "LegalPersonTask";

	private LegalpersonBean bean;

	private String token;

	public LegalPersonTask(XMPPManager xmppManager, LegalpersonBean bean, String token) {
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "LegalPersonTask run.....start");

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("Legalperson");
		niq.setToken(token);
		String msg = "";
		// 转成json
		Gson mGson = new Gson();
		// 转成gbk格式
		try {
			// Gson skips null fields by default, so unset bean fields are absent from the JSON
			// rather than sent as null.
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();
	}

}
