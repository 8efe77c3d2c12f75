/*
 * Sends a RecommendedState GET IQ with the RecommendedStateBean as GBK percent-encoded JSON and
 * the token, then calls runTask on the manager. Its log lines use the tag GetMessageTask, so they
 * mix with that task's output.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.RecommendedStateBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class RecommendedStateTask implements Runnable {
	private XMPPManager mXmppManager;

	private static final String TAG = "GetMessageTask";

	private RecommendedStateBean bean;

	private String token;

	public RecommendedStateTask(XMPPManager xmppManager, RecommendedStateBean bean, String token) {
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
		niq.setId("RecommendedState");
		niq.setToken(token);

		// A failed encoding leaves this empty and the IQ is still sent; a null bean is sent as the
		// JSON text null.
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
