/*
 * Sends an order-form query: a GET IQ with id GetOrderform whose message is the ReqOrderformBean
 * turned into JSON and percent-encoded as GBK, plus the caller's token. After the send it calls
 * runTask on the manager, so the manager regains control whether or not encoding succeeded.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ReqOrderformBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class GetOrderFormTask implements Runnable {
	private XMPPManager mXmppManager;

	private static final String TAG = "GetOrderFormTask";

	private ReqOrderformBean bean;

	private String token;

	public GetOrderFormTask(XMPPManager xmppManager, ReqOrderformBean bean, String token) {
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "GetOrderFormTask run.....start");

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetOrderform");
		niq.setToken(token);
		String msg = "";
		// 转成json
		Gson mGson = new Gson();
		// 转成gbk格式
		try {
			// For example {"id":"a b"} becomes %7B%22id%22%3A%22a+b%22%7D: quotes, braces and
			// colons are escaped, and a space turns into a plus sign.
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();
	}

}
