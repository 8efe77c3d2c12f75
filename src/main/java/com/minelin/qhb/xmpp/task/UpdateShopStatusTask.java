/*
 * Sends one shop-status update to the logic service and does not wait for a reply. run() builds a
 * GET NotificationIQ carrying the token, puts the Gson JSON of the ShopStatus bean into it as GBK
 * URL-encoded text, sends it on the manager's connection, and then calls runTask() on that
 * manager.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ShopStatus;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;
import com.minelin.qhb.xmpp.utils.TagUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateShopStatusTask implements Runnable {
	
	private XMPPManager mXmppManager;
	
	private ShopStatus bean;
	private String token;
	
	private static final String TAG ="UpdateShopStatusTask";
	
	

	public UpdateShopStatusTask(XMPPManager mXmppManager,
			ShopStatus bean, String token) {
		super();
		this.mXmppManager = mXmppManager;
		this.bean = bean;
		this.token = token;
	}



	@Override
	public void run() {
		
		
		Log.i(TAG, "UpdateShopStatusTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo(TagUtil.JD_SERVER_MESSAGE_NAME);
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		// This is the same string as TagUtil.UPDATESHOPSTATUS, written as a literal instead of
		// using the constant.
		niq.setId("UpdateShopStatus");
		niq.setToken(token);
		
		String msg="";
		Gson mGson = new Gson();
		try {
			 msg =URLEncoder.encode(mGson.toJson(bean), "gbk");
		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		// This call is reached only after sendPacket returns; an exception from sending skips it.
		mXmppManager.runTask();


	}




}
