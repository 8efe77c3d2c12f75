/*
 * Sends one legal-person update to the logic service and returns without waiting for a reply.
 * run() builds a GET NotificationIQ with a fixed id and the caller's token, turns the bean into
 * JSON with Gson, URL-encodes that JSON as GBK into the message, sends the packet on the manager's
 * connection, then calls runTask() on the same manager.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.UpdateLegalpersonBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;
import com.minelin.qhb.xmpp.utils.TagUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateLegalPersonTask implements Runnable {
	
	private XMPPManager mXmppManager;
	
	private UpdateLegalpersonBean bean;
	private String token;
	
	private static final String TAG ="UpdateLegalPersonTask";
	
	

	public UpdateLegalPersonTask(XMPPManager mXmppManager,
			UpdateLegalpersonBean bean, String token) {
		super();
		this.mXmppManager = mXmppManager;
		this.bean = bean;
		this.token = token;
	}



	@Override
	public void run() {
		
		
		Log.i(TAG, "UpdateLegalPersonTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo(TagUtil.JD_SERVER_MESSAGE_NAME);
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		// This literal equals TagUtil.UPDATELEGALPERSON, including its lower-case tail, but does
		// not reference the constant, so a change to one must be copied to the other.
		niq.setId("Updatelegalperson");
		niq.setToken(token);
		
		String msg="";
		Gson mGson = new Gson();
		// If GBK is unsupported, the stack trace is printed, msg stays empty, and the packet is
		// still sent with an empty message.
		try {
			 msg =URLEncoder.encode(mGson.toJson(bean), "gbk");
		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();


	}




}
