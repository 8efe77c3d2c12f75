/*
 * Sends an IndexCommodity GET IQ to a fixed server entity, from the connection's user, carrying
 * the token and the ICommodityBean as GBK percent-encoded JSON, then calls runTask on the manager.
 * The packet is only handed to the connection, and no response is read here.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ICommodityBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class IndexCommodityTask implements Runnable {

	private XMPPManager mXmppManager;
	private static final String TAG = "IndexCommodityTask";
	private ICommodityBean icommodityBean;
	private String token;

	public IndexCommodityTask(XMPPManager xmp, ICommodityBean icBean, String token) {
		this.mXmppManager = xmp;
		this.icommodityBean = icBean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "IndexCommodityTask run.....start");

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("IndexCommodity");
		niq.setToken(token);

		String msg = "";
		// 转成json
		Gson mGson = new Gson();
		// 转成gbk格式
		try {
			// Each non-ASCII GBK character becomes two percent-escaped bytes, for example 中 as
			// %D6%D0.
			msg = URLEncoder.encode(mGson.toJson(icommodityBean), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();

	}

}
