/*
 * Sends a raw barcode string as a GET IQ with id "GetBarCode" and the token, then calls the
 * manager's runTask. Unlike the bean tasks, its body is a JSON string literal.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 
 * @函数功能:扫码获取商品信息
 *
 */
public class GetBarCodeTask implements Runnable {
	private static final String TAG = "GetBarCodeTask";
	private String barCode;
	private XMPPManager mXmppManager;
	private String token;
	
	public GetBarCodeTask(XMPPManager xmppManager, String barcode, String token){
		this.mXmppManager = xmppManager;
		this.barCode = barcode;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "GetBarCodeTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetBarCode");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			// Gson quotes the string, so barcode 123 becomes "123" with the quotes and then
			// %22123%22, and a null barcode becomes the text null.
			msg = URLEncoder.encode(mGson.toJson(barCode) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		// Reached only after sendPacket returns normally.
		mXmppManager.runTask();
	}
}
