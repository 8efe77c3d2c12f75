/*
 * Submits an UpdateShopBean as the payload of a GET NotificationIQ with id UpdateApplyshop. run
 * sets the logic service as recipient, the connection's user as sender and the caller's token. It
 * stores the bean's Gson JSON, URL-encoded in GBK, as the message, sends the packet and calls
 * runTask on the manager.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.UpdateShopBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateApplyshopTask implements Runnable{
	private static final String TAG = "UpdateApplyshopTask";
	private XMPPManager mXmppManager;
	private UpdateShopBean bean;
	private String token;
	
	public UpdateApplyshopTask(XMPPManager xmppManager,UpdateShopBean bean,String token) {
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "UpdateApplyshopTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("UpdateApplyshop");
		niq.setToken(token);
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			// Gson writes the bean's fields as a JSON object, leaving out fields that are null,
			// before the whole text is percent-encoded.
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
