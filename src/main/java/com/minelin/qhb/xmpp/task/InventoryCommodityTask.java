/*
 * Sends an InventoryCommodity GET IQ holding the InventoryCommodity object as JSON,
 * percent-encoded in GBK, plus the token, then calls runTask on the manager. The sender comes from
 * getUser on the manager's connection, so the connection must exist when run executes.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.InventoryCommodity;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class InventoryCommodityTask implements Runnable {

	private XMPPManager mXmppManager;
	private static final String TAG = "InventoryCommodityTask";
	private InventoryCommodity icomm;
	private String token;

	public InventoryCommodityTask(XMPPManager xmp, InventoryCommodity ic, String token) {
		this.mXmppManager = xmp;
		this.icomm = ic;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "InventoryCommodityTask run.....start");

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("InventoryCommodity");
		niq.setToken(token);

		// If encoding throws, the trace is printed and the IQ goes out with this empty message;
		// runTask is still reached.
		String msg = "";
		// 转成json
		Gson mGson = new Gson();
		// 转成gbk格式
		try {
			msg = URLEncoder.encode(mGson.toJson(icomm), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();

	}

}
