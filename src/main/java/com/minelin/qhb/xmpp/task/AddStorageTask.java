/*
 * Sends an AddStorageBean to qianhong.logic.qianhongapp as a GET IQ with id "AddStorage", carrying
 * the token and the bean as GBK URL-encoded JSON, then calls the manager's runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.AddStorageBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 
 * @函数功能:添加入库单
 *
 */
public class AddStorageTask implements Runnable {
	private static final String TAG = "AddStorageTask";
	private AddStorageBean bean;
	private XMPPManager mXmppManager;
	private String token;
	
	public AddStorageTask(XMPPManager xmppManager, AddStorageBean bean, String token){
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "AddStorageTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("AddStorage");
		// The token travels as its own IQ field beside the message, not inside the encoded JSON.
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			msg = URLEncoder.encode(mGson.toJson(bean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		// Runs only after sendPacket returns; an exception anywhere above skips it.
		mXmppManager.runTask();
	}
}
