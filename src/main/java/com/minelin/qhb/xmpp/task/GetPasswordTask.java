/*
 * Runs a password request over the XMPP connection. run builds a GET IQ carrying the token,
 * JSON-encodes the bean, percent-encodes it in GBK and sends it, then calls runTask on the
 * manager. Its log lines use the tag SearchOrderListTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ChangePasswordBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * Sends a GetPassword GET IQ. The bean field holds the ChangePasswordBean, and that bean is
 * what gets serialized.
 */
public class GetPasswordTask implements Runnable {
	private XMPPManager mXmppManager;
	private static final String TAG = "SearchOrderListTask";
	private ChangePasswordBean bean;
	private String token;

	public GetPasswordTask(XMPPManager x, ChangePasswordBean bean, String token) {
		this.mXmppManager = x;
		this.bean = bean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "SearchOrderListTask run.....start");

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetPassword");
		niq.setToken(token);
		// If GBK is unsupported, the catch only prints the trace, and this empty string is what
		// gets sent.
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
