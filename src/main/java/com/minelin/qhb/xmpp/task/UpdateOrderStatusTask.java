/*
 * Sends one order-status update to the logic service and returns without waiting for a reply.
 * run() fills addressing from the manager's connection, the fixed id and the token. It stores the
 * bean as GBK URL-encoded Gson JSON in the message, sends the packet, then calls runTask() on the
 * manager.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.OrderStatusBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;
import com.minelin.qhb.xmpp.utils.TagUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateOrderStatusTask implements Runnable {
	
	private XMPPManager mXmppManager;
	
	private OrderStatusBean bean;
	private String token;
	
	private static final String TAG ="UpdateOrderStatusTask";
	
	

	public UpdateOrderStatusTask(XMPPManager mXmppManager,
			OrderStatusBean bean, String token) {
		super();
		this.mXmppManager = mXmppManager;
		this.bean = bean;
		this.token = token;
	}



	@Override
	public void run() {
		
		
		Log.i(TAG, "UpdateOrderStatusTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo(TagUtil.JD_SERVER_MESSAGE_NAME);
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		// This has the same value as TagUtil.UPDATEORDERSTATUS but is written out here, so the two
		// have to be kept identical by hand.
		niq.setId("UpdateOrderStatus");
		niq.setToken(token);
		
		String msg="";
		Gson mGson = new Gson();
		try {
			 // For example, a JSON quote becomes %22 and a space becomes +, so the message carries
			 // only URL-safe characters.
			 msg =URLEncoder.encode(mGson.toJson(bean), "gbk");
		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();


	}




}
