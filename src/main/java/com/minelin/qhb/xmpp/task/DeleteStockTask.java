/*
 * Sends a DelStock bean as a GET IQ with id "DeleteStock", carrying the token and the bean as GBK
 * URL-encoded JSON, then calls the manager's runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.DelStock;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 
 * @函数功能:删除库存(发请求)
 *
 */
public class DeleteStockTask implements Runnable {
	private static final String TAG = "DeleteStockTask";
	/**
	 * Serialized as it stands when run executes, so changes made after construction but before run
	 * are what gets sent.
	 */
	private DelStock bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public DeleteStockTask(XMPPManager xmppManager, DelStock bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "DeleteStockTask run.....start");
		// A new IQ is built on each run, so running the same task twice sends two separate packets
		// with the same id.
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("DeleteStock");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This is the empty string if encoding failed.
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
